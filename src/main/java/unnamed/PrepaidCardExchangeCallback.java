/*
 * On a successful assignment it toasts success and has the adapter's DataRefresher reload the
 * list; onFailure does nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class PrepaidCardExchangeCallback implements RequestCallback
{
    final PrepaidCardAdapter adapter;

    PrepaidCardExchangeCallback(PrepaidCardAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(Object result)
    {
        BrivoViaClientApplication.getAppInstance().showToastRes(R.string.prize_assign_success);
        adapter.listener.reload();
    }

    @Override
    public void onFailure(int retCode, String msg)
    {
    }

}
