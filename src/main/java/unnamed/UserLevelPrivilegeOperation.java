/*
 * Fetches the privileges for one user level and returns them as a UserLevelPrivilegeInfo
 * parcelable under "privilegeInfo". execute sends the requested level, and parseResponse, the base
 * class hook, parses the returned data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.usercenter.UserLevelPrivilegeInfo;

import org.json.JSONObject;

public class UserLevelPrivilegeOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCacheable(true);
        task.setForceRefresh(true);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject objData = new JSONObject();
            // If level is missing, the error is logged and the request is still sent without a
            // data object.
            objData.put("level", request.getInt("level"));
            requestJson.setData(objData);
        } catch (Exception e) {
            Logger.logError(e);
        }
        Logger.debug(requestJson.toString());

        task.setBody(requestJson.toString());
        HttpClient2.HttpResult result = task.execute();
        Logger.debug(result.body);
        return super.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();
        if(response.isSuccessWithData()) {
            JSONObject json = (JSONObject)response.getData();
            if(json != null){
                UserLevelPrivilegeInfo privilegeInfo = UserLevelPrivilegeInfo.parseLevelPrivilege(json);
                bundle.putParcelable("privilegeInfo", privilegeInfo);
            }
        }
        // Only a failed reply throws; a successful reply without data returns an empty bundle.
        if(!response.isSuccess()) {
            throw new WrappedException();
        }
        return bundle;
    }
}
