/*
 * Confirm callback for the old-apk dialog: the positive button does nothing, and the negative one
 * retags the task's stat info and restarts the download with the task no longer marked old.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

class OldApkDialogListener implements ConfirmDialog2.ConfirmCallback {
    final OldApkDialogTask parent;
    OldApkDialogListener(OldApkDialogTask parent) {
        this.parent = parent;
    }
    @Override
    public void onPositive(boolean fromDetail) {
    }

    @Override
    public void onNegative(boolean fromDetail) {
        //start download
        try {
            Object info = this.parent.task.getStatInfo();
            if (info != null && info instanceof JSONArray) {
                JSONArray jsonInfo = (JSONArray)this.parent.task.getStatInfo();
                JSONArray jsonInfo2 = null;
                // An empty stat array makes getJSONObject(0) throw; this is only logged, and the
                // download is not restarted.
                String sa1 = jsonInfo.getJSONObject(0).optString("a1", "");
                // The copy is made by reparsing the JSON text and then set back, so the original
                // object stays unchanged; a1 becomes xqy_jbts if it started with xqy, else
                // lb_jbts.
                jsonInfo2 = new JSONArray(jsonInfo.toString());
                if (sa1.startsWith("xqy"))
                    jsonInfo2.getJSONObject(0).put("a1", "xqy_jbts");
                else
                    jsonInfo2.getJSONObject(0).put("a1", "lb_jbts");
                this.parent.task.setStatInfo(jsonInfo2);
            } else if (info != null && info instanceof JSONObject) {
                JSONObject jsonInfo = (JSONObject)this.parent.task.getStatInfo();
                JSONObject jsonInfo2 = null;
                String sa1 = jsonInfo.optString("a1", "");
                jsonInfo2 = new JSONObject(jsonInfo.toString());
                if (sa1.startsWith("xqy"))
                    jsonInfo2.put("a1", "xqy_jbts");
                else
                    jsonInfo2.put("a1", "lb_jbts");
                this.parent.task.setStatInfo(jsonInfo2);
            }

            // Clearing the old flag first stops tryStartDownloadAsync from showing the dialog
            // again on this restart.
            this.parent.task.setOld(false);
            DownloadTaskHelper.startDownloadTaskWithObserver(this.parent.webView, this.parent.task, this.parent.addQueue, this.parent.callback, this.parent.activity);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
