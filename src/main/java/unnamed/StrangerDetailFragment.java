/*
 * Shows a stranger's profile from the fragment's extras: avatar, name, origin, a block for
 * answering their request, an action button and up to three recent messages from FriendCache.
 * bindListeners registers with FriendCache once per view build, and onDestroy unregisters.
 * Friend-change events reload the messages or hide the request block. When request 41002 succeeds,
 * the stranger is marked accepted and the friendship is recorded in the cache; when 41003
 * succeeds, the sent reply is recorded as a message. Errors are mapped by status code to a dialog,
 * button changes or toasts. ActionButtonController derives the action button from the accepted and
 * requester flags.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.common.widget.CircleImageView;
import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

import java.util.List;

/**
 * 陌生人详情页Fragment
 *
 */
public class StrangerDetailFragment extends LoadTimeFragment implements RequestManager.RequestListener, FriendChangeListener {
    /**
     * Logo
     */
    private View headerView = null;
    private CircleImageView avatarView = null;
    private TextView nameView = null;
    /**
     * 同意操作
     */
    private View requestActionView = null;
    private Button acceptButton = null;
    /**
     * 来源
     */
    private View originView = null;
    private TextView originText = null;
    /**
     * 发送消息
     */
    private ActionButtonController actionButtons = null;
    /**
     * 近期消息
     */
    private LinearLayout recentMessagesLayout = null;
    /**
     * 其他
     */
    private TextView profileView = null;
    private TextView infoView = null;
    /**
     * 将要显示的陌生人信息
     */
    StrangerInfo strangerInfo = null;
    Handler handler = null;
    /**
     * onRequestFinished(boolean) dismisses this dialog only while it is showing, and shows the
     * failure toast only in that case.
     */
    LoadingDialog loadingDialog = null;

    /**
     * Attached to the accept button in bindListeners.
     */
    private android.view.View.OnClickListener acceptClickListener = new InputDialogClickListener(this);
    Runnable loadTask = new RefreshRunnable2(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View lookups and listener binding happen only on the first build. bindStrangerInfo below
        // runs on every call, so the extras are re-read each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_stranger_info, null);
            headerView = rootView.findViewById(R.id.im_item_single_chat_data);
            avatarView = (CircleImageView) rootView.findViewById(R.id.im_item_chat_logo);
            nameView = (TextView) rootView.findViewById(R.id.im_item_chat_name);
            requestActionView = rootView.findViewById(R.id.im_item_chat_detail_request_action);
            acceptButton = (Button) rootView.findViewById(R.id.im_item_chat_detail_request_action_reply);
            recentMessagesLayout = (LinearLayout) rootView.findViewById(R.id.im_item_chat_detail_reccent_msgs);
            originText = ((TextView) rootView.findViewById(R.id.im_item_chat_detail_origin));
            originView = rootView.findViewById(R.id.im_item_chat_detail_origin_view);
            Button sendMessage = (Button) rootView.findViewById(R.id.im_item_chat_detail_send_message_btn);
            actionButtons = new ActionButtonController(sendMessage);
            profileView = ((TextView) rootView.findViewById(R.id.im_item_chat_detail_profile));
            infoView = ((TextView) rootView.findViewById(R.id.auth_info));
            bindListeners();
        }
        bindStrangerInfo();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with addListener in bindListeners so the cache stops calling back into this
        // fragment.
        FriendCache.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void bindListeners() {
        handler = new Handler();
        if (infoView != null) {
            infoView.setText(R.string.friend_auth_info);
        }
        if (profileView != null) {
            profileView.setClickable(true);
            // The profile row and the header each get their own HomepageClickListener for the same
            // fragment.
            profileView.setOnClickListener(new HomepageClickListener(this));
        }
        if (headerView != null) {
            headerView.setClickable(true);
            headerView.setOnClickListener(new HomepageClickListener(this));
        }

        if (acceptButton != null) {
            acceptButton.setOnClickListener(acceptClickListener);
        }

        // Registration happens once per view build, since bindListeners runs only while rootView
        // is null.
        FriendCache.getInstance().addListener(this);
    }

    private void bindStrangerInfo() {
        Bundle extras = getExtras();
        if (extras != null) {
            // An existing object is reused, and every field below is overwritten from the extras.
            if (strangerInfo == null) {
                strangerInfo = new StrangerInfo();
            }

            // Missing keys fall back to -1 for the id and false for the two flags; missing strings
            // come back null.
            strangerInfo.ucid = extras.getLong("stranger_uid", -1);
            strangerInfo.logoUrl = extras.getString("stranger_logo");
            strangerInfo.name = extras.getString("stranger_nickname");
            strangerInfo.origin = extras.getString("stranger_orign");
            strangerInfo.setAccepted(extras.getBoolean("stranger_accepted", false));
            strangerInfo.setRequester(extras.getBoolean("stranger_is_requester", false));

            // Broadcasts a notification change for this id with biz type 3 on every bind.
            broadcastNotificationChange(strangerInfo.ucid, 3);
        }

        if (avatarView != null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_avatar4)
                    .showImageOnFail(R.drawable.default_avatar4).cacheOnDisk(true)
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            ImageLoader.getInstance().displayImage(strangerInfo.logoUrl, avatarView, options);
        }

        if (nameView != null) {
            // An empty or null name hides the name view instead of showing blank text.
            if (TextUtils.isEmpty(strangerInfo.name)) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(strangerInfo.name);
            }
        }

        if (!TextUtils.isEmpty(strangerInfo.origin)) {
            originView.setVisibility(View.VISIBLE);
            originText.setText(StrangerInfo.getOriginText(strangerInfo.origin));
        } else {
            originView.setVisibility(View.GONE);
        }

        // The answer block is hidden once the stranger is accepted and shown otherwise.
        if (strangerInfo.isAccepted()) {
            if (requestActionView != null) {
                requestActionView.setVisibility(View.GONE);
            }
        } else {
            if (requestActionView != null) {
                requestActionView.setVisibility(View.VISIBLE);
            }
        }

        // Each setter refreshes the button, so its state settles after the second call. Accepted
        // gives send message; not accepted but requester gives reply; neither hides the button.
        actionButtons.setAccepted(strangerInfo.isAccepted());
        actionButtons.setRequester(strangerInfo.isRequester());

        loadRecentMessages();
    }

    /**
     * Rebuilds the recent-message rows from FriendCache for the signed-in user and this stranger.
     * An empty or null list returns before removeAllViews, leaving any rows already shown.
     */
    private void loadRecentMessages() {
        if (recentMessagesLayout != null) {
            int uid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
            List<FriendMessage> messages = FriendCache.getInstance().getRecentMessages(uid, strangerInfo.ucid);
            if (messages == null || messages.size() == 0) {
                return;
            }
            // At most the first three list entries are used; for example, five messages give a
            // count of 3 and two give a count of 2.
            int maxRecentCount = 3;
            if (messages.size() <= maxRecentCount) {
                maxRecentCount = messages.size();
            }

            Resources resources = this.getActivity().getResources();
            recentMessagesLayout.removeAllViews();
            String myName = resources.getString(R.string.myself);
            // Walks the chosen entries backwards, so with a count of 3 the rows appear as entries
            // 2, 1, 0. Entries with empty text add no row, so fewer rows may show.
            for (int i = maxRecentCount - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(messages.get(i).msg)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = (int) resources.getDimension(R.dimen.im_chat_detail_recet_msgs_bottom_margin);
                    TextView textView = new TextView(this.getActivity());
                    textView.setTextColor(resources.getColor(R.color.text_gray_light_cc));
                    // The size is applied in pixels, since getDimensionPixelSize has already
                    // converted the dimension.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.im_chat_detail_recet_msgs_text_size));
                    // The prefix is the localized self label for messages sent by the signed-in
                    // user and the stranger's name for all others, each followed by a colon.
                    String sender = messages.get(i).fromId == uid ? myName + ":" : strangerInfo.getName() + ":";
                    String message = sender + messages.get(i).msg;
                    textView.setText(message);
                    recentMessagesLayout.addView(textView, params);
                }
            }
        }
    }

    @Override
    public void onFriendChanged(int type, FriendMessage message) {
        // Types 3 and 4 reload the messages when the stranger is the sender or receiver. Type 5
        // hides the answer block only when the stranger sent it, and other types are ignored.
        switch (type) {
            case 3:
            case 4:
                if (message.fromId == strangerInfo.ucid || message.toId == strangerInfo.ucid) {
                    loadRecentMessages();
                }
                break;
            case 5:
                if (message.fromId == strangerInfo.ucid) {
                    hideRequestAction();
                }
                break;
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // When type 41002 succeeds, accepted is set, the answer block is hidden, the pair is
        // marked as friends in FriendCache, and a stat keyed by the origin is recorded.
        if (request.getRequestType() == 41002) {
            actionButtons.setAccepted(true);
            hideRequestAction();
            long uid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
            FriendCache.getInstance().setFriend(uid, strangerInfo.ucid, true);
            StatManager.getInstance().addStatWithAllValues("addfriendsuccess",
                    StrangerInfo.getStatKey(strangerInfo.origin),
                    "",
                    "");
        } else if (request.getRequestType() == 41003) {
            // 记录消息
            FriendMessage message = new FriendMessage();
            // The reply text stored on the request under "msg" is saved as a message from the
            // signed-in user to the stranger, stamped with the current time.
            message.fromId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
            message.toId = strangerInfo.ucid;
            message.msg = request.getString("msg");
            message.timestamp = System.currentTimeMillis();
            long uid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
            FriendCache.getInstance().addMessage(uid, message);
            // Dismisses the loading dialog without the failure toast.
            onRequestFinished(false);
            StatManager.getInstance().addStatWithAllValues("replyfriendreqsuccess",
                    "yzxxxqy_all",
                    null,
                    null);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                               String message) {
        if (request.getRequestType() == 41002) {
            handleError(statusCode, message);
        } else if (request.getRequestType() == 41003) {
            // For a reply, status 5004003 hides the answer block and closes quietly; any other
            // status closes with the failure toast.
            if (statusCode == 5004003) {
                hideRequestAction();
                onRequestFinished(false);
            } else {
                onRequestFinished(true);
            }
        }
    }

    private void handleError(int requestError, String stateDesp) {
        // The dialog needs an activity, so without one this error is dropped. Its positive button
        // only dismisses, while the negative button, labelled withdraw, runs SendDetailCallback.
        if (requestError == 5004004) {
            if (this.getActivity() == null) {
                return;
            }
            new CustomDialog.Builder(this.getActivity())
                    .setFooterVisible(false)
                    .setMessage(getString(R.string.friend_seat_full))
                    .setNegativeButtonVisible(true)
                    .clearPositiveButton(true)
                    .setPositiveButton(getString(R.string.IKnow))
                    .setNegativeButton(getString(R.string.withdraw_friend))
                    .setPositiveDismiss()
                    .setNegativeListener(new SendDetailCallback(this))
                    .create().show();
        } else if (requestError == 5004002) {
            // The disabled requested state lasts until the next setAccepted or setRequester, whose
            // refresh re-enables the button.
            actionButtons.showPending();
            if (requestActionView != null) {
                requestActionView.setVisibility(View.GONE);
            }
            Toast.makeText(this.getActivity(), R.string.friend_reqested_hint, Toast.LENGTH_LONG).show();
        } else if (requestError == 5004006) {
            Toast.makeText(this.getActivity(), R.string.friend_auth_failed_hint, Toast.LENGTH_LONG).show();
        } else if (requestError == 5004003) {
            hideRequestAction();
        } else {
            // Fallback text is the server message, or a generic hint if that is empty; an
            // unavailable network replaces either with the network hint.
            if (TextUtils.isEmpty(stateDesp)) {
                stateDesp = BrivoViaClientApplication.getAppInstance().getString(R.string.request_common_error_hint);
            }

            boolean isNetworkUnavailable = NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE;
            if (isNetworkUnavailable) {
                stateDesp = BrivoViaClientApplication.getAppInstance().getString(R.string.request_network_error_hint);
            }

            BrivoViaClientApplication.getAppInstance().showToast(stateDesp);
        }
    }

    /**
     * Derives the bottom button from two flags. Accepted wins as state 1, otherwise requester
     * gives state 2, otherwise state 3 hides the button. The state field is package-visible, and
     * DetailActionClickListener is bound to this controller.
     */
    class ActionButtonController {
        final StrangerDetailFragment outer = StrangerDetailFragment.this;
        private boolean accepted = false;
        private boolean requester = false;
        private Button button = null;
        int state = 1;
        private android.view.View.OnClickListener clickListener = new DetailActionClickListener(this);

        public ActionButtonController(Button button) {
            this.button = button;
            this.button.setOnClickListener(clickListener);
        }

        public void setAccepted(boolean accepted) {
            this.accepted = accepted;
            refresh();
        }

        public void showPending() {
            this.button.setEnabled(false);
            this.button.setText(R.string.friend_reqested);
        }

        public void setRequester(boolean requester) {
            this.requester = requester;
            refresh();
        }

        private void refresh() {
            // Re-enabling first undoes showPending's disable on every refresh; state 3 hides the
            // button but leaves its text unchanged.
            if (!button.isEnabled()) {
                button.setEnabled(true);
            }
            if (accepted) {
                state = 1;
            } else if (requester) {
                state = 2;
            } else {
                state = 3;
            }

            switch (state) {
                case 1:
                    button.setVisibility(View.VISIBLE);
                    button.setText(R.string.friend_send_message);
                    break;
                case 2:
                    button.setVisibility(View.VISIBLE);
                    button.setText(R.string.friend_reply);
                    break;
                case 3:
                    button.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Also marks accepted, so the button switches to send message whenever the answer block is
     * hidden.
     */
    private void hideRequestAction() {
        actionButtons.setAccepted(true);
        if (requestActionView != null) {
            requestActionView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the loading dialog exists and is showing; the failure toast appears only
     * together with that dismissal.
     */
    public void onRequestFinished(boolean hasError) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDialog();
            if (hasError) {
                app.showToastRes(R.string.request_failure);
            }
        }
    }

    /**
     * Sends an implicit broadcast carrying the id and biz type under "id" and "bizType";
     * getActivity must be non-null, as it is during onCreateView.
     */
    private void broadcastNotificationChange(long id, int bizType) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putInt("bizType", bizType);
        intent.putExtras(bundle);
        intent.setAction("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.MODIFY_NOTIFICATION");
        getActivity().sendBroadcast(intent);
    }
}
