/*
 * Checks candidate API hosts before new flex parameters are saved. applyChanges sends one check
 * request per host key in the change set and counts them in pendingCount. Each success or error
 * callback counts down, and a failed check first drops its key from the changes and restores that
 * key's entry in the parameter list. When the count reaches zero, the remaining changes are
 * applied to FlexParams and reported to the listener, and the list is saved to preferences.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlexParamUpdater implements RequestManager.RequestListener {
    private ParamLoader listener;
    private JSONArray paramsList;
    /**
     * Pending changes keyed by parameter name. Failed checks remove keys from it, so at saving
     * time it holds only accepted host changes plus any other keys it came with.
     */
    private JSONObject changes;
    /**
     * Number of check requests whose callback has not yet arrived; saving happens when this count
     * reaches zero.
     */
    private int pendingCount = 0;

    public FlexParamUpdater(ParamLoader listener, JSONArray paramsList, JSONObject changes) {
        this.paramsList = paramsList;
        this.changes = changes;
        this.listener = listener;
    }

    /**
     * Returns whether any host change was sent for checking; a parse error keeps the result reached so far.
     */
    public boolean applyChanges() {
        boolean updated = false;
        try {
            String bizHost = changes.has("native_domain_biz") ?
                    changes.getString("native_domain_biz") : null;
            // Example: changes holding only biz and log send two requests and leave pendingCount
            // at 2.
            if (bizHost != null) {
                requestBizHost(bizHost);
                updated = true;
                pendingCount++;
            }

            String sysHost = changes.has("native_domain_sys") ?
                    changes.getString("native_domain_sys") : null;
            if (sysHost != null) {
                requestSysHost(sysHost);
                updated = true;
                pendingCount++;
            }

            String notifyHost = changes.has("native_domain_notify") ?
                    changes.getString("native_domain_notify") : null;
            if (notifyHost != null) {
                requestNotifyHost(notifyHost);
                updated = true;
                pendingCount++;
            }

            String checkHost = changes.has("native_domain_check") ?
                    changes.getString("native_domain_check") : null;
            if (checkHost != null) {
                requestCheckHost(checkHost);
                updated = true;
                pendingCount++;
            }

            String logHost = changes.has("native_domain_log") ?
                    changes.getString("native_domain_log") : null;
            if (logHost != null) {
                requestLogHost(logHost);
                updated = true;
                pendingCount++;
            }

            String statHost = changes.has("native_domain_stat") ?
                    changes.getString("native_domain_stat") : null;
            if (statHost != null) {
                requestStatHost(statHost);
                updated = true;
                pendingCount++;
            }
        } catch (JSONException e) {
            Logger.error("Flex#check changeJson# exception:" + e);
        }
        // When this returns false no request was sent, so no callback arrives and persistChanges
        // is never reached through this object.
        return updated;
    }

    private void persistChanges() {
        // If every check failed, the changes object is empty and nothing is applied or saved.
        if (changes.length() > 0) {
            FlexParams.updateParams(changes);
            listener.notifyChange(changes.toString());

            SharedPreferences.Editor e = BrivoViaClientApplication.getAppInstance().getPreferences().edit();
            // The parameter list is saved as a whole, including entries restored by
            // markKeyUpdated, and commit writes synchronously.
            e.putString("pref_flex_client_param", paramsList.toString());
            e.commit();
        }
    }

    private void requestBizHost(String host) {
        // Each check uses its own request type, which onRequestError maps back to a key: 6101 biz,
        // 6201 sys, 6301 notify, 6302 check, 6401 log, 6501 stat.
        BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createVoteScoreRequest6101(host), this);
    }

    private void requestSysHost(String host) {
        BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createNewCommentRequest6201(host), this);
    }

    private void requestNotifyHost(String host) {
        BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createReplyTopicRequest6301(host), this);
    }

    private void requestCheckHost(String host) {
        BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createNewTopicRequest6302(host), this);
    }

    private void requestLogHost(String host) {
        BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createSubjectRequest6401(host), this);
    }

    private void requestStatHost(String host) {
        BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createCommentRequest6501(host), this);
    }

    private void markKeyUpdated(String key) {
        // Drops the rejected host from the pending changes, then resets the matching list entry to
        // the value FlexParams holds now, or removes the entry's value when FlexParams holds none.
        changes.remove(key);
        if (paramsList != null) {
            JSONObject item;
            String itemKey;
            int count = paramsList.length();
            for (int i = 0; i < count; i++) {
                try {
                    item = paramsList.getJSONObject(i);
                    itemKey = item.getString("key");
                    // Only the first entry with this key is updated; an entry whose key can't be
                    // read is logged and skipped.
                    if ((itemKey != null) && itemKey.equals(key)) {
                        if (FlexParams.getParam(key) != null) {
                            item.put("value", FlexParams.getParam(key));
                        } else {
                            item.remove("value");
                        }
                        break;
                    }
                } catch (JSONException e) {
                    Logger.error("Flex#needCheck Json format is wrong# exception:" + e);
                }
            }
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        pendingCount--;
        if (pendingCount == 0) {
            persistChanges();
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        // A request type that matches no case removes no key but still counts down.
        switch (request.getRequestType()) {
            case 6101:
                markKeyUpdated("native_domain_biz");
                break;
            case 6201:
                markKeyUpdated("native_domain_sys");
                break;
            case 6301:
                markKeyUpdated("native_domain_notify");
                break;
            case 6302:
                markKeyUpdated("native_domain_check");
                break;
            case 6401:
                markKeyUpdated("native_domain_log");
                break;
            case 6501:
                markKeyUpdated("native_domain_stat");
                break;
        }

        // Example: with biz and log pending, a log error removes the log key; after the biz
        // success the count reaches zero and only the biz host is saved.
        pendingCount--;
        if (pendingCount == 0) {
            persistChanges();
        }
    }
}
