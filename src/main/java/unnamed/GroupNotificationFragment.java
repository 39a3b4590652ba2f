/*
 * Shows the detail page for one group notification passed in the "group_notification" extra. On
 * the first view creation it fills in the logo, title, body text, quoted extra text, a line naming
 * who handled it, tips and, for type 1 notifications, either an action button or a handled status.
 * Names inside the text become clickable spans whose LinkTarget tells NotificationLinkListener
 * whether to open a user page or a group page. Tapping the action button sends the request through
 * GroupNotifier, and NotificationHandleCallback then updates actionButton, statusView and the
 * notification's fields.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

public class GroupNotificationFragment extends BaseGroupFragment implements View.OnClickListener {

    /**
     * Null when the extra is missing; then only the title bar is set up, and the panel and action
     * listeners are never attached.
     */
    GroupNotification notification;

    /**
     * Package-private, like statusView, so NotificationHandleCallback can hide the button and show
     * the status once the request has an answer.
     */
    Button actionButton;

    TextView statusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and kept in rootView, so the notification is read and the views filled only
        // on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_material_group2_notification, container, false);

            notification = (GroupNotification) getExtras().getSerializable("group_notification");
            if (notification != null) {
                //初始化群徽标
                ImageView logoView = (ImageView) findView(R.id.group_logo);
                // With no logo URL a local image is used: subType 1 gets the user image, every
                // other subType the group logo.
                if (TextUtils.isEmpty(notification.logoUrl)) { // 使用默认头像填充
                    if (notification.subType == 1) {
                        logoView.setImageResource(R.drawable.action_bar_user_bg);
                    } else {
                        logoView.setImageResource(R.drawable.default_group_logo);
                    }
                } else { // 从网络加载头像
                    // These options are built per page; the logo falls back to the default logo on
                    // an empty URL or a failed load.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_logo)
                            .showImageOnFail(R.drawable.default_logo).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
                    ImageLoader.getInstance().displayImage(notification.logoUrl, logoView, options);
                }
                // The panel opens the user page for subType 1 and the group page otherwise,
                // matching the logo choice above.
                findView(R.id.notification_panel).setOnClickListener(this);

                //初始化消息标题
                TextView titleView = (TextView) findView(R.id.nofication_title);
                titleView.setText(notification.title);

                //初始化消息内容
                NotificationLinkListener espl = new NotificationLinkListener();
                TextView notificationTextView = (TextView) findView(R.id.notification_text);

                // The link covers the last occurrence of the group name in the text.
                if (notification.text.lastIndexOf(notification.groupName) != -1) {
                    // The group name is tried first; the user name is linked only when the group
                    // name is absent. Kind 2 marks a group link. For the text "Alice invited you
                    // to Cats" with group name "Cats", lastIndexOf gives 21 and the span covers 21
                    // to 25.
                    LinkTarget target = new LinkTarget(2, notification.groupId); // kind 群span
                    SpannableString builder = new SpannableString(notification.text);
                    int start = notification.text.lastIndexOf(notification.groupName);
                    builder.setSpan(new ClickableTagSpan<LinkTarget>(target, espl), start,
                            start + notification.groupName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Without LinkMovementMethod the TextView does not pass taps to the clickable
                    // span.
                    notificationTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    notificationTextView.setText(builder);
                    // Announces the group link with the handler as sender, the group as target and
                    // bizType 2.
                    sendModifyBroadcast(notification.handlerId, notification.groupId, 2);
                } else if (notification.text.indexOf(notification.userName) != -1) {
                    // Unlike the group name, the user name is linked at its first occurrence; kind
                    // 1 marks a user link.
                    LinkTarget target = new LinkTarget(1, notification.userId); // kind 用户span
                    SpannableString builder = new SpannableString(notification.text);
                    int start = notification.text.indexOf(notification.userName);
                    builder.setSpan(new ClickableTagSpan<LinkTarget>(target, espl), start, start + notification.userName.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    notificationTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    notificationTextView.setText(builder);
                } else {
                    notificationTextView.setText(notification.text);
                }

                //初始化附加消息
                if(!TextUtils.isEmpty(notification.extraText)){
                    TextView extraTextView = (TextView) findView(R.id.extra_text);
                    extraTextView.setVisibility(View.VISIBLE);
                    // The extra text is shown between left and right curly double quotation marks.
                    extraTextView.setText("\u201c"+notification.extraText+"\u201d");
                }

                // 初始化操作者信息
                if (!TextUtils.isEmpty(notification.handlerName) && notification.handlerId != BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid()) {
                    // This line is shown only when a handler name is present and the handler is
                    // not the signed-in user, whose ucid comes from the application's user info.
                    LinkTarget target = new LinkTarget(1, notification.handlerId); // kind 用户span
                    SpannableString sp = new SpannableString(getResources().getString(R.string.notification_deal_info,
                            notification.handlerName));
                    int length = notification.handlerName.length();
                    int sl = sp.length();
                    // The span covers the last handlerName.length() characters, so the name must
                    // sit at the very end of the notification_deal_info format. If the text comes
                    // out as "Handled by Bob" (14 characters), the span covers 11 to 14.
                    sp.setSpan(new ClickableTagSpan<LinkTarget>(target, espl), sl - length, sl, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    TextView handleNotice = (TextView) findView(R.id.deal_notice);
                    handleNotice.setMovementMethod(LinkMovementMethod.getInstance());
                    handleNotice.setVisibility(View.VISIBLE);
                    handleNotice.setText(sp);
                    // Announces the handler link with bizType 1, using the same sender and target
                    // ids as the group broadcast.
                    sendModifyBroadcast(notification.handlerId, notification.groupId, 1);
                }

                //初始化操作提示信息
                if (!TextUtils.isEmpty(notification.tips)) {
                    TextView tipsView = (TextView) findView(R.id.nofication_tips);
                    tipsView.setText(notification.tips);
                    tipsView.setVisibility(View.VISIBLE);
                }

                //初始化处理状态
                actionButton = (Button) findView(R.id.nofication_action);
                statusView = (TextView) findView(R.id.handled_status);
                // Only type 1 notifications get the button or the status. valid 1 shows the
                // button, valid 2 shows the done text, and any other value, such as the 3 set by
                // NotificationHandleCallback, shows the unsuccessful text.
                if (notification.type == 1) {
                    if (notification.valid == 1) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setOnClickListener(this);
                    } else {
                        statusView.setVisibility(View.VISIBLE);
                        if (notification.valid == 2) {
                            statusView.setText(getResources().getString(R.string.handled_done));
                        } else {
                            statusView.setText(getResources().getString(R.string.handled_unsuccess));
                        }
                    }
                }
            }

            // Wired even when the notification is missing, so the page can always be left.
            findView(R.id.back_button).setOnClickListener(this);

            TextView titleBar = (TextView) findView(R.id.title_bar_center_text);
            titleBar.setText(getResources().getString(R.string.title_notification_detail));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                goBack();
                break;

            case R.id.nofication_action:
                if (notification != null) {
                    // Re-checks for null because the notification field is only filled on the
                    // first view creation.
                    GroupNotifier.getInstance().sendRequest(getActivity(), notification,
                            new NotificationHandleCallback(this));
                }
                break;

            case R.id.notification_panel:
                // This listener is attached only when the notification is non-null. Each branch
                // counts its own key before navigating.
                if(notification.subType == 1){
                    StatManager.getInstance().incrementCount("detail_homepage`yzqxxxqy_rk``");
                    UserNavigator.openUserPage(String.valueOf(notification.userId), 4, null);
                }else{

                    StatManager.getInstance().incrementCount("pg_imgrpidx`yzqxxxqy_rk``");
                    GroupHomeFragment.openGroupPage(this, 0L, notification.groupId, notification.groupType);
                }
                break;
        }
    }

    /**
     * Sends an application-wide broadcast with the MODIFY_NOTIFICATION action, carrying senderId,
     * targetId and bizType as extras.
     */
    private void sendModifyBroadcast(long senderId, long targetId, int bizType){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("senderId",senderId);
        bundle.putLong("targetId",targetId);
        bundle.putInt("bizType", bizType);
        intent.putExtras(bundle);
        intent.setAction("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.MODIFY_NOTIFICATION");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Receives span taps with the LinkTarget stored in the span: kind 1 opens the user page of
     * targetId, kind 2 opens the group page.
     */
    class NotificationLinkListener implements ClickableTagSpan.OnSpanClickListener<LinkTarget> {

        @Override
        public void onItemClicked(LinkTarget target) {
            switch (target.kind) {
                case 1: // user
                    StatManager.getInstance().incrementCount("detail_homepage`yzqxxxqy_mzlj``");
                    UserNavigator.openUserPage(String.valueOf(target.targetId), 4,
                            null);

                    break;

                case 2: // group
                    StatManager.getInstance().incrementCount("pg_imgrpidx`yzqxxxqy_mzlj``");

                    // Uses notification.groupId instead of target.targetId; the two are equal
                    // here, because the only group target is built from notification.groupId.
                    GroupHomeFragment.openGroupPage(GroupNotificationFragment.this, 0L, notification.groupId, notification.groupType);
                    break;
            }
        }
    }

    /**
     * Payload of a clickable span: kind 1 points to a user, kind 2 to a group, and targetId holds
     * that user's or group's id.
     */
    static class LinkTarget {

        public int kind;

        public long targetId;

        public LinkTarget(int kind, long targetId) {
            this.kind = kind;
            this.targetId = targetId;
        }
    }

}
