/*
 * Runs the screen where a user writes and sends a friend request to a stranger passed in the
 * extras under "base_info". The send button leads to a trimmed-empty check and then a permission
 * check. That check's AddFriendCheckCallback calls back into sendFriendRequest, which runs the
 * apply request with this fragment as listener. When request type 40012 finishes, the fragment
 * hides the loading indicator, toasts, leaves the screen and records a stat. An error on it toasts
 * the server message or a fallback. A separate support check through FriendCheckCallback2 may
 * reveal the status view.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.common.widget.ClearEditText;
import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

/**
 * 添加好友申请页Fragment
 *
 */
public class AddFriendRequestFragment extends LoadTimeFragment
        implements View.OnClickListener, RequestManager.RequestListener, MessageListener {
    /**
     * Request message input; its trimmed text is used both for the emptiness check and as the text
     * that is sent.
     */
    private ClearEditText searchInput;
    private View statusView;
    /**
     * Target of the request, read once from the extras; the send path and the stats read its ucid
     * and origin.
     */
    private StrangerInfo strangerInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only on the first call; a later call with rootView kept skips this
        // block, so the extras are not read again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_friend_request, null);
            rootView.findViewById(R.id.imh_title_back).setOnClickListener(this);
            Button sendSearchButton = (Button) rootView.findViewById(R.id.imh_title_action);
            sendSearchButton.setOnClickListener(this);
            sendSearchButton.setText(R.string.add_friend_send);
            statusView = rootView.findViewById(R.id.im_new_friend_status);
            TextView title = (TextView) rootView.findViewById(R.id.imh_title_text);
            title.setText(R.string.new_friend_request);
            searchInput = (ClearEditText) rootView.findViewById(R.id.im_new_friend_message_input);
            searchInput.setMaxLength(30);
            searchInput.setSingleLine(false);
            searchInput.setHint("");
            JsonUtils2.init(getActivity());
            // A null stranger skips both the support check and the prefilled message.
            strangerInfo = getExtras().getParcelable("base_info");
            if (strangerInfo != null) {
                FriendManager.getInstance(app)
                        .checkImSupport(strangerInfo.getUcid(), new FriendCheckCallback2(this));
                // The prefill is the intro string followed directly by the signed-in user's name,
                // with no separator; selecting all lets the first keystroke replace it.
                StringBuffer message = new StringBuffer()
                        .append(app.getString(R.string.im_add_friend_intro))
                        .append(app.getUserInfo().getUserCenterInfo().userInfo.userName);
                searchInput.setText(message.toString());
                searchInput.selectAllText();
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View src) {
        // The keyboard is hidden for every click before dispatch, including back.
        hideKeyboard();
        switch (src.getId()) {
            case R.id.imh_title_back:
                goBack();
                break;
            case R.id.imh_title_action:
                submitRequest();
                break;
        }
    }

    private void checkRequestAllowed() {
        // The loading indicator stays up through the permission check and the apply request.
        // AddFriendCheckCallback's failure path, onRequestError and the 40012 case of
        // onRequestFinished hide it.
        showLoading(R.string.add_friend_loading, true);
        FriendManager.getInstance(app).
                checkAddPermission(getBaseActivity(), new AddFriendCheckCallback(this));
    }

    private boolean isInputEmpty() {
        return TextUtils.isEmpty(searchInput.getText().trim());
    }

    private void submitRequest() {
        if (isInputEmpty()) {
            app.showToastRes(R.string.friend_request_message_not_null);
        } else {
            checkRequestAllowed();
        }
    }

    /**
     * Called from AddFriendCheckCallback.onSuccess after the permission check; the stat uses the
     * origin's stat key with empty extra values.
     */
    final void sendFriendRequest() {
        String message = searchInput.getText().trim();
        app.getRequestManager().execute(
                ApiRequestFactory.createApplyFriendRequest(strangerInfo.getUcid(), message, strangerInfo.getOrigin()),
                this);
        StatManager.getInstance().addStatWithAllValues("btn_addfriendreqsend",
                StrangerInfo.getStatKey(strangerInfo.getOrigin()),
                "",
                "");
    }

    final void showStatusView() {
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            default:
                break;
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // A result that arrives after the view is gone or the fragment is detached is dropped
        // without touching the UI.
        if (rootView == null || !isAttached()) {
            return;
        }
        switch (request.getRequestType()) {
            case 40012:
                hideLoading();
                app.showToastRes(R.string.friend_request_sented);
                goBack();
                StatManager.getInstance().addStatWithAllValues("addfriendreqsuccess",
                        StrangerInfo.getStatKey(strangerInfo.getOrigin()),
                        "",
                        "");
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                               String message) {
        switch (request.getRequestType()) {
            case 40012:
                hideLoading();
                if (TextUtils.isEmpty(message)) {
                    app.showToastRes(R.string.friend_request_error_hint);
                } else {
                    app.showToast(message);
                }
                break;
        }
    }
}
