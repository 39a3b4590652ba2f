/*
 * Builds the result state for a user-name update from a combined user-center response. The outer
 * response must succeed with data. The nested entry under the UPDATE_USER_NAME ordinal key then
 * supplies the code and message returned as "result_state_info".
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.net.model.ResultState;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameUpdateOperation extends UserCenterCombineOperation {

    @Override
    protected Bundle buildResult(ServerResponse serverResponse) throws WrappedException {

        Bundle bodyBundle = new Bundle();
        // The outer code and message are only a starting value. They are replaced by the nested
        // entry's, and each path that skips the replacement throws.
        ResultState result = new ResultState();
        result.code = serverResponse.getCode();
        result.msg = serverResponse.getMsg();

        if (!serverResponse.isSuccessWithData()) {
            throw new WrappedException("UpdateUserNameOperation error, code : " + serverResponse.getCode() + ", msg : " + serverResponse.getMsg());
        }

        try {
            JSONObject object = new JSONObject(serverResponse.getData().toString());
            // For example, if UPDATE_USER_NAME had ordinal 1, its sub-response would sit under key
            // "1".
            JSONObject optJSONObject = object.optJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.UPDATE_USER_NAME.ordinal()));
            if (optJSONObject != null) {
                ServerResponse updateUserNameResp = new ServerResponse(optJSONObject.toString());
                result = new ResultState();
                result.code = updateUserNameResp.getCode();
                result.msg = updateUserNameResp.getMsg();
            } else {
                throw new WrappedException("UpdateUserNameOperation error, no msg");
            }
        } catch (JSONException e) {
            // The JSON error is logged and rethrown with its message, so callers still receive a
            // WrappedException.
            Logger.error(e);
            throw new WrappedException("UpdateUserNameOperation error, JSONException：" + e.getMessage());
        }

        bodyBundle.putParcelable("result_state_info", result);

        return bodyBundle;
    }
}
