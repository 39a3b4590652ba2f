/*
 * Keeps the arguments of a confirm click until the user answers the confirm dialog. The positive
 * answer runs the delegate's executeSubmitRequest with them. The negative answer does nothing, and
 * the checked flag is ignored both ways.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * 提交确认回调
 */
class SubmitConfirmListener implements ConfirmDialog2.ConfirmCallback {
    final GamePickDelegate delegate;
    final RequestManager.RequestListener requestListener;
    final View view;
    final SelectableListAdapter state;

    SubmitConfirmListener(GamePickDelegate delegate, RequestManager.RequestListener requestListener, View view, SelectableListAdapter state) {
        this.delegate = delegate;
        this.requestListener = requestListener;
        this.view = view;
        this.state = state;
    }

    @Override
    public void onPositive(boolean checked) {
        delegate.executeSubmitRequest(requestListener, view, state);
    }

    @Override
    public void onNegative(boolean checked) {
    }
}
