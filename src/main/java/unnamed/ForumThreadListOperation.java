/*
 * Loads one page of a forum's thread list. execute puts gameId, the optional fid and type filter,
 * and page and size into a signed request. parseResponse unpacks the reply's urlList, forum, page
 * info, threads and thread types into parcelables and tags each thread with its page number. A
 * reply without success and data raises a WrappedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.Forum;
import app.velritia.cn.model.parcel.forum.Theme;
import app.velritia.cn.model.parcel.forum.Type;
import app.velritia.cn.model.parcel.forum.UrlList;

import java.util.ArrayList;

import org.json.JSONObject;

public class ForumThreadListOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());

        CachedRequestTask task = new CachedRequestTask(context, url, request);

        task.setCommonParams(true);
        task.setSigned(true);

        ClientRequestJson json = ApiUtils.getClientInfo(context);

        try {
            JSONObject data = new JSONObject();
            data.put("gameId", request.getLong("gameId"));
            // An fid of 0 counts as absent, so it is left out of the body.
            if (request.getInt("fid") != 0) {
                data.put("fid", request.getInt("fid"));
            }
            // typeId and typeType are sent together or not at all; an empty typeType drops both,
            // even when typeId is set.
            int typeId = request.getInt("typeId");
            String typeType = request.getString("typeType");
            // -9999 marks an unset type
            if (!TextUtils.isEmpty(typeType) && typeId != -9999) {
                data.put("typeId", typeId);
                data.put("typeType", typeType);
            }
            json.setData(data);
            json.setPage(request.getInt("page"), request.getInt("size"), "");
        } catch (Exception e) {
            // A failure here is only logged, and the request is still sent with whatever fields
            // were set before it.
            Logger.logException(e);
        }

        task.setBody(json.toString());
        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle result = new Bundle();
        if (response.isSuccessWithData()) {
            JSONObject dataJson = (JSONObject) response.getData();
            // A success with null data gives an empty bundle, not an error.
            if (dataJson != null) {
                result.putParcelable("urlList", UrlList.parse(dataJson.optJSONObject("urlList")));
                result.putParcelable("forum", Forum.parse(dataJson.optJSONObject("forum")));
                PageInfo uniPage = PageInfo.parse(response.getPage());
                result.putParcelable("page", uniPage);
                ArrayList<Theme> themeList = Theme.parse(dataJson.optJSONArray("threadList"));
                if (themeList != null) {
                    for (Theme theme : themeList) {
                        // Each theme is tagged with the page it came from; with currPage 3, every
                        // theme in this reply gets pageNum 3.
                        theme.pageNum = uniPage.currPage;
                    }
                }
                result.putParcelableArrayList("threadList", themeList);
                result.putParcelableArrayList("typeList", Type.parse(dataJson.optJSONArray("typeList")));
            }
        } else {
            throw new WrappedException();
        }

        return result;
    }
}
