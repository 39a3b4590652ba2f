/*
 * Sends one paged guild group list request for a ucId through the app's request manager, and the
 * caller's listener receives the result.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * Guild group info's requester.
 *
 */
public class GroupInfoRequester {

    /**
     * 通过帮会ucIds查找帮会群ID.
     * @param ucId uc id.
     */
    public void fetchGroupInfo(long ucId,
            RequestManager.RequestListener callback) {
        // A ucId of zero or less sends nothing, so the listener is never called.
        if (ucId > 0) {
            Request request = ApiRequestFactory.createGuildGroupListPagedRequest(ucId, 2, 0, 0);

            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, callback);
        }
    }
}
