/*
 * Confirms a successful prepaid-card assignment with a toast and reloads the adapter's data;
 * failures do nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class PrepaidCardCallback implements RequestCallback {

    final PrepaidCardsAdapter adapter;

    PrepaidCardCallback(PrepaidCardsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Object data) {
        BrivoViaClientApplication.getAppInstance().showToastRes(R.string.guild_gift_allot_action_success);
        // Reaches the adapter's package-visible refresher, so the list reloads from the server and
        // does not patch the row that changed.
        adapter.refresher.reload();
    }

    @Override
    public void onFailure(int errCode, String errMsg) {

    }
}
