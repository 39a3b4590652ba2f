/*
 * Runs one gift search at a time in the background and lets callers poll its outcome as a JSON
 * status string. search cancels any running task and replaces it. The new task posts the parsed
 * parameters and, when done, stores a status string that getSearchResult reads under the same
 * lock. Status 0 means no search has started, 1 that the task has not finished, -1 a failure and 2
 * success, with the response under result.
 */
package unnamed;

import android.os.AsyncTask;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftSearchManager {
    /**
     * Guarded by searchLock and replaced on every search.
     */
    private static GiftSearchTask searchTask;
    private static final Object searchLock = new Object();

    static class GiftSearchTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * Volatile so a reader outside the task's completion callback sees the latest string.
         */
        private volatile String result;
        private String url;
        private JSONObject params = null;

        @Override // android.os.AsyncTask
        protected JSONObject doInBackground(String[] args) {
            return requestSearch(args);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(JSONObject searchResult) {
            storeResult(searchResult);
        }

        /**
         * netParam must be a JSON object holding data and page objects, e.g.
         * {"data":{...},"page":{...}}; if it does not parse, params stays null and the search ends
         * with -1.
         */
        public GiftSearchTask(String url, String netParam) {
            this.url = url;
            try {
                this.params = new JSONObject(netParam);
            } catch (JSONException e) {
                Logger.log(e);
            }
            this.result = "{\"status\":1}";
        }

        protected JSONObject requestSearch(String... params) {
            // unparsable search parameters are reported as a failed search
            if (this.params == null) {
                return null;
            }
            try {
                return HttpHelper.postJson(this.params.getJSONObject("data"), this.params.getJSONObject("page"), BrivoViaClientApplication.getAppInstance(), this.url);
            } catch (JSONException e) {
                Logger.log(e);
                return null;
            }
        }

        /**
         * A null result from the request or from bad parameters becomes -1; otherwise the response
         * is wrapped as {"result":...,"status":2}.
         */
        protected void storeResult(JSONObject result) {
            if (result == null) {
                this.result = "{\"status\":-1}";
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", result);
                    jsonObject.put("status", 2);
                } catch (JSONException e) {
                    Logger.log(e);
                }
                this.result = jsonObject.toString();
            }
            Logger.log("%s onPostExecute searchResult: %s", "Gift#", this.result);
        }
    }

    public static String getSearchResult() {
        String result;
        synchronized (searchLock) {
            if (searchTask != null) {
                Logger.log("%s getSearchResult: %s", "Gift#", searchTask.result);
                result = searchTask.result;
            } else {
                Logger.log("%s getSearchResult: %s", "Gift#", "{\"status\":0}");
                result = "{\"status\":0}";
            }
        }
        return result;
    }

    public static void search(String url, String netParam) {
        synchronized (searchLock) {
            Logger.log("%s search netParam: %s, url: %s", "Gift#", netParam, url);
            if (searchTask != null) {
                // After cancel(true) the old task's onPostExecute does not run, and searchTask now
                // points at the new task anyway.
                searchTask.cancel(true);
            }
            searchTask = new GiftSearchTask(url, netParam);
            searchTask.execute(new String[0]);
        }
    }
}
