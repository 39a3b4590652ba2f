/*
 * Shows a success toast after a voucher assignment and reloads the voucher list; failures are
 * silent.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class VoucherAssignCallback implements RequestCallback {

    final GuildVouchersAdapter adapter;

    VoucherAssignCallback(GuildVouchersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Object data) {
        BrivoViaClientApplication.getAppInstance().showToastRes(R.string.guild_gift_allot_action_success);
        // Reloading goes through the adapter's package-visible refresher, so the remaining counts
        // come fresh from the server.
        adapter.refresher.reload();
    }

    @Override
    public void onFailure(int errCode, String errMsg) {

    }
}
