/*
 * Shows the recent-conversation list in a pull-to-refresh frame and lets the user open, pin, unpin
 * or act on a conversation. onCreateView builds the views once and registers on the event bus,
 * then calls requestConversations on every call. Loading happens only while MessageBroker is
 * ONLINE, and a later ONLINE event retries it. ConversationListCallback receives the list and
 * creates the nested ConversationAdapter, which turns the list's change events into throttled
 * refreshes. onDestroy sets destroyed, detaches the adapter before dropping the list, and
 * unregisters from the bus.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.imcore.entity.ConversationInfo;

import in.srain.cube.views.ptr.DropsWaterHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ChatTypes.ChatType;

public class ConversationListFragment extends BaseGroupFragment implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        MessageListener,
        ListDialogUtil.OnItemSelectedListener {
    /**
     * These fields are package-visible so that ConversationListCallback and
     * ConversationRefreshHandler can read them, and the callback can also replace them.
     */
    ListView listView;
    ConversationList conversationList;
    ConversationAdapter adapter;

    /**
     * ConversationListCallback checks this flag, so a load that completes after onDestroy never
     * touches the nulled fields or the list view.
     */
    boolean destroyed = false;
    /**
     * Set only after the ONLINE check passes. Each new adapter compares it with a message's sender
     * uid to decide whether a group message shows the nickname.
     */
    long currentUid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // rootView persists across onCreateView calls on the same instance. So view setup and bus
        // registration happen once per fragment, while the load below runs every time the view is
        // requested.
        if (rootView == null) {
            PtrFrameLayout root = (PtrFrameLayout) inflater.inflate(R.layout.fragment_conversation_list, null);
            DropsWaterHeader header = new DropsWaterHeader(getBaseActivity());
            root.addPtrUIHandler(header);

            root.setHeaderView(header);
            // ConversationRefreshHandler lets the pull start only when the list can be pulled
            // down. It then just records a stat and ends the refresh.
            root.setPtrHandler(new ConversationRefreshHandler(this));
            listView = (ListView) root.findViewById(R.id.list_view);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            rootView = root;

            // onDestroy undoes both registrations. onReceiveMessage acts only on IM_STATE_CHANGED,
            // so IM_BLOCK_CONFIG_CHANGED events arrive and are ignored.
            BrivoViaClientApplication.getAppInstance()
                    .getEventBus()
                    .register(Message3.MessageType.IM_STATE_CHANGED, this);
            BrivoViaClientApplication.getAppInstance()
                    .getEventBus()
                    .register(Message3.MessageType.IM_BLOCK_CONFIG_CHANGED, this);
        }

        // Runs on every view creation, so returning to the fragment reloads the list when the
        // client is already online.
        requestConversations();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void requestConversations() {
        // initClient runs on every call, before the state check, whether or not the client is
        // online.
        ImManager.getInstance(app).initClient();

        // Before ONLINE nothing is loaded. onReceiveMessage calls this again when
        // IM_STATE_CHANGED reports ONLINE.
        if (MessageBroker.getInstance().getState() != MessageBroker.State.ONLINE) {
            // Leaves currentUid and the list untouched. Whatever adapter is already set stays
            // shown.
            return;
        }

        currentUid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        // A uid of zero or less only logs a warning. The load still goes ahead with that uid.
        if (currentUid <= 0) {
            Logger.warn("Invalid current uid: %d, IMCore may fail in this request", currentUid);
        }

        // 读取最近会话列表
        ImManager.getInstance(app).loadConversations(new ConversationListCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked conversation supplies its target id and its bizType mapped to a ChatType.
        // Both go into the args for sub-page 3020, together with a stat refer.
        ConversationInfo convInfo = (ConversationInfo) parent.getItemAtPosition(position);
        long targetId = convInfo.getTargetId();
        ChatType targetType = ChatType.fromValue(convInfo.getBizType());

        Bundle args = new Bundle();
        args.putSerializable("extra_args_target_type", targetType);
        args.putLong("extra_args_target_id", targetId);

        putStatRefer(args, targetType, targetId);
        startSubPage(3020, args);
    }

    /**
     * Builds "imxx_hh`sl`<id>" for SingleChat and OfficialChat, and "imxx_hh`ql`<id>" for
     * GroupChat. For example, group 42 gives "imxx_hh`ql`42". Any other type adds no refer key.
     */
    private void putStatRefer(Bundle args, ChatType targetType, long targetId) {
        switch (targetType) {
            case SingleChat:
                args.putString("extra_args_stat_refer", "imxx_hh`sl`" + targetId);
                break;
            case GroupChat:
                args.putString("extra_args_stat_refer", "imxx_hh`ql`" + targetId);
                break;
            case OfficialChat:
                args.putString("extra_args_stat_refer", "imxx_hh`sl`" + targetId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Set before the teardown below, so a load callback that arrives later returns before
        // using the nulled fields.
        destroyed = true;

        // 必需先取消适配器
        if (listView != null) {
            // Clearing the adapter makes the ListView unregister its observer.
            // ConversationAdapter.unregisterDataSetObserver then detaches itself from
            // conversationList, which needs the list to still be non-null.
            listView.setAdapter(null);
        }

        // 再销毁列表
        conversationList = null;
        adapter = null;

        BrivoViaClientApplication.getAppInstance()
                .getEventBus()
                .unregister(Message3.MessageType.IM_STATE_CHANGED, this);
        BrivoViaClientApplication.getAppInstance()
                .getEventBus()
                .unregister(Message3.MessageType.IM_BLOCK_CONFIG_CHANGED, this);
    }

    @Override
    public void onReceiveMessage(Message3 msg) {
        if (msg.type == Message3.MessageType.IM_STATE_CHANGED) {
            int state = (Integer) msg.payload;
            // Only a transition to ONLINE reloads. Other states leave the current list as it is.
            if (state == MessageBroker.State.ONLINE) {
                requestConversations();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationInfo convInfo = (ConversationInfo) listView.getItemAtPosition(position);

        String title = convInfo.getMessageTitle();
        // As in bindTitle, an empty title falls back to the numeric target id.
        if (TextUtils.isEmpty(title)) {
            title = String.valueOf(convInfo.getTargetId());
        }

        // labels and actions are parallel lists, and the entry at index i runs action i in
        // onItemSelected. GroupChat rows get only del_conv (action 3). Other rows first get
        // top_conv (action 1) or cancel_top_conv (action 2), chosen by flag 4. For example, a
        // pinned single chat shows [cancel_top_conv, del_conv] with actions [2, 3].
        List<String> labels = new ArrayList<String>(2);
        List<Integer> actions = new ArrayList<Integer>(2);

        // 只有非群组允许置顶
        if (convInfo.getBizType() != ChatType.GroupChat.value) {
            if (convInfo.hasFlag(4)) {
                labels.add(getString(R.string.cancel_top_conv));
                actions.add(2);
            } else {
                labels.add(getString(R.string.top_conv));
                actions.add(1);
            }
        }

        labels.add(getString(R.string.del_conv));
        actions.add(3);

        // The row position is passed as the extra, so onItemSelected can look the conversation up
        // again when an entry is chosen.
        ListDialogUtil.showListDialog(getBaseActivity(), title, labels, actions, position, this);

        StatManager.getInstance().addStatWithValue("menu_immsg", "imxx_hh");

        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onItemSelected(Dialog dialog, int index, int action, Object extra) {
        // extra is the position given to showListDialog. The item is fetched again because the
        // list may change while the dialog is open. The adapter's getItem returns null for a
        // position outside the list, which ends the handling here.
        int position = (Integer) extra;
        ConversationInfo convInfo = (ConversationInfo) listView.getItemAtPosition(position);

        if (convInfo == null) {
            return;
        }

        switch (action) {
            case 3:
                MessageBroker.getInstance().markConversationReadByInfo(convInfo, null);
                StatManager.getInstance().addStatWithValue("btn_delete", "imxx_hh");
                break;

            case 1:
                // Flag 4 is changed on the shared ConversationInfo and then sent to
                // setConversationFlags. Only pinning (action 1) records a stat; unpinning (action
                // 2) does not.
                convInfo.addFlag(4);
                MessageBroker.getInstance().setConversationFlags(convInfo);

                StatManager.getInstance().addStatWithValue("btn_marktop", "imxx_hh");
                break;

            case 2:
                convInfo.removeFlag(4);
                MessageBroker.getInstance().setConversationFlags(convInfo);
                break;

            default:
                break;
        }
    }

    /**
     * Adapter over a ConversationList that also listens to that list. It attaches itself as the
     * list's listener when the ListView registers an observer and detaches when the observer is
     * unregistered. Single-item changes are throttled to one immediate refresh per 2000 ms, and
     * one queued handler message covers the rest. Add, remove and whole-list change events refresh
     * at once.
     */
    static class ConversationAdapter extends BaseAdapter implements ObservableList.Listener<ConversationInfo> {
        /**
         * Holds the adapter through a WeakReference, so a queued message does not keep a discarded
         * adapter reachable. If the adapter has been collected, the message does nothing.
         */
        static class UpdateHandler extends Handler {
            WeakReference<ConversationAdapter> adapterRef;

            UpdateHandler(ConversationAdapter adapter) {
                adapterRef = new WeakReference<ConversationAdapter>(adapter);
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_NOTIFY_DATASET_CHANGE:
                        if (adapterRef.get() != null) {
                            adapterRef.get().notifyDataSetChanged();
                        }
                        break;
                }

                super.handleMessage(msg);
            }
        }

        static final int MSG_NOTIFY_DATASET_CHANGE = 1;

        private ConversationList conversationList;
        private Context context;
        private LayoutInflater inflater;
        private SpanTextBuilder spanBuilder;
        /**
         * Compared with getMessageUid in bindContent. A group message from this uid shows no
         * sender nickname.
         */
        private long uid;
        /**
         * Starting at -1 makes the first onItemChanged see an elapsed time far above 2000 ms, so
         * it refreshes immediately.
         */
        private long lastNotifyTime = -1;
        /**
         * True while a MSG_NOTIFY_DATASET_CHANGE message is queued. notifyDataSetChanged clears
         * it.
         */
        private boolean notifyScheduled = false;
        /**
         * The no-argument Handler constructor binds to the calling thread's Looper, so the adapter
         * must be constructed on a thread that has one.
         */
        private UpdateHandler handler = new UpdateHandler(this);

        /**
         * The three option sets differ only in their placeholder drawable: default_user for single
         * chat, tdtt_ic for group chat, and user_header for anything else. All of them cache in
         * memory and on disk, decode as RGB_565 and downsample by powers of two.
         */
        private final DisplayImageOptions singleChatOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user)
                .showImageForEmptyUri(R.drawable.default_user)
                .showImageOnFail(R.drawable.default_user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        private final DisplayImageOptions groupChatOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tdtt_ic)
                .showImageForEmptyUri(R.drawable.tdtt_ic)
                .showImageOnFail(R.drawable.tdtt_ic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        private final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_header)
                .showImageForEmptyUri(R.drawable.user_header)
                .showImageOnFail(R.drawable.user_header)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        ConversationAdapter(Context context, ConversationList conversationList, long uid) {
            this.conversationList = conversationList;
            this.context = context;
            inflater = LayoutInflater.from(context);
            spanBuilder = new SpanTextBuilder(context);
            this.uid = uid;
        }

        /**
         * ListView registers an observer when this adapter is set on it. So attaching the adapter
         * makes it the list's listener, which is what routes list changes into the callbacks
         * below.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            conversationList.setListener(this);
            super.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);

            // The listener is cleared only if it is still this adapter, so a newer adapter
            // attached to the same list is not cut off.
            if (conversationList.getListener() == this) {
                conversationList.setListener((ObservableList.Listener) null);
            }
        }

        @Override
        public int getCount() {
            return conversationList.size();
        }

        @Override
        public Object getItem(int position) {
            // Negative or too-large positions return null instead of throwing, and getView then
            // skips binding.
            return position >= 0 & position < conversationList.size() ? conversationList
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;

            if (convertView == null) {
                view = inflater.inflate(R.layout.list_item_conversation, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            ConversationInfo convInfo = (ConversationInfo) getItem(position);
            if (convInfo != null) {
                // Every bind method sets its views in both branches. This matters because rows are
                // recycled: state from the conversation a view showed last never carries over.
                bindBackground(viewHolder, convInfo);
                bindTime(viewHolder, convInfo);
                bindUnread(viewHolder, convInfo);
                bindIcon(viewHolder, convInfo);
                bindTitle(viewHolder, convInfo);
                bindContent(viewHolder, convInfo);
                bindTopFlag(viewHolder, convInfo);
            }

            return view;
        }

        private void bindBackground(ViewHolder viewHolder, ConversationInfo convInfo) {
            if (convInfo.hasFlag(4)) {
                viewHolder.root.setBackgroundResource(R.drawable.top_conv_bg_selector);
            } else {
                viewHolder.root.setBackgroundColor(context.getResources().getColor(
                        R.color.default_gray_bg));
            }
        }

        private void bindTime(ViewHolder viewHolder, ConversationInfo convInfo) {
            String time = DateUtils.formatRelativeTime(convInfo.getTimestamp());
            viewHolder.time.setText(time);
        }

        private void bindUnread(ViewHolder viewHolder, ConversationInfo convInfo) {
            int unreadCount = convInfo.getUnreadCount();

            // With flag 2, unread messages show only as a dot, and appendUnreadPrefix puts the
            // count into the content text. Without flag 2, a badge shows the formatted count. For
            // example, flag 2 with 5 unread shows the dot, hides the badge, and prefixes the
            // content with the tag_unread_messages text.
            if (convInfo.hasFlag(2)) {
                viewHolder.unreadDot.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
                viewHolder.unreadBadge.setVisibility(View.GONE);
            } else {
                viewHolder.unreadDot.setVisibility(View.GONE);
                if (unreadCount > 0) {
                    viewHolder.unreadBadge.setVisibility(View.VISIBLE);

                    String text = MessageFormatter.formatBadgeCount(context, unreadCount);
                    viewHolder.unreadBadge.setText(text);
                } else {
                    viewHolder.unreadBadge.setVisibility(View.GONE);
                }
            }
        }

        private void bindIcon(ViewHolder viewHolder, ConversationInfo convInfo) {
            int targetType = convInfo.getBizType();

            // The placeholder set follows the bizType: GroupChat, SingleChat, or the default set
            // for any other value.
            if (targetType == ChatType.GroupChat.value) {
                ImageLoader.getInstance().displayImage(convInfo.getIconUrl(),
                        viewHolder.avatar, groupChatOptions);
            } else if (targetType == ChatType.SingleChat.value) {
                ImageLoader.getInstance().displayImage(convInfo.getIconUrl(),
                        viewHolder.avatar, singleChatOptions);
            } else {
                ImageLoader.getInstance().displayImage(convInfo.getIconUrl(),
                        viewHolder.avatar, defaultOptions);
            }
        }

        private void bindTitle(ViewHolder viewHolder, ConversationInfo convInfo) {
            String title = convInfo.getMessageTitle();

            // For example, an empty title with target id 12345 shows "12345".
            if (!TextUtils.isEmpty(title)) {
                viewHolder.title.setText(title);
            } else {
                viewHolder.title.setText(String.valueOf(convInfo.getTargetId()));
            }
        }

        private void bindContent(ViewHolder viewHolder, ConversationInfo convInfo) {
            int targetType = convInfo.getBizType();

            // spanBuilder is shared by every row, so it is cleared before each row's text is
            // built.
            spanBuilder.clear();

            // State 1792 prefixes the tag_after_sending_failed text in tag_warn_text_color.
            // disableColor runs in both cases before the rest of the text is appended.
            if (convInfo.getMessageState() == 1792) {
                spanBuilder.setColorRes(R.color.tag_warn_text_color);
                spanBuilder.appendResource(R.string.tag_after_sending_failed);
            }
            spanBuilder.disableColor();

            if (targetType == ChatType.GroupChat.value) {
                // 群消息特殊处理
                appendUnreadPrefix(convInfo);

                // The sender's nickname and a full-width colon go before the content. They are
                // skipped when the sender uid equals the adapter's uid, when the content type is 5
                // or 7, or when the nickname is empty. So a group message from "Ann" with 3 unread
                // and flag 2 reads as the unread tag, then "Ann：", then the formatted content.
                if (convInfo.getMessageUid() != uid
                        && convInfo.getMessageContentType() != 5
                        && convInfo.getMessageContentType() != 7) {
                    // 添加发送者
                    String from = convInfo.getMessageNickname();

                    if (!TextUtils.isEmpty(from)) {
                        spanBuilder.append((CharSequence) from);
                        spanBuilder.append('：');
                    }
                }

                appendMessageContent(convInfo);
            } else {
                // 一般消息
                appendUnreadPrefix(convInfo);
                // Non-group rows get the same prefix and content but never a sender name.
                appendMessageContent(convInfo);
            }

            viewHolder.content.setText(spanBuilder.getSpannableCopy());
        }

        private void appendUnreadPrefix(ConversationInfo convInfo) {
            // The state check means a failed-send tag and the unread prefix never appear in the
            // same text.
            if (convInfo.hasFlag(2)
                    && convInfo.getMessageState() != 1792) {
                int unreadCount = convInfo.getUnreadCount();
                if (unreadCount > 0) {
                    String text = MessageFormatter.formatBadgeCount(context, unreadCount);
                    text = String.format(context.getString(R.string.tag_unread_messages), text);
                    spanBuilder.append((CharSequence) text);
                }
            }
        }

        private void appendMessageContent(ConversationInfo convInfo) {
            // State 768 puts the icon_state_sending bitmap and a space before the message text.
            if (convInfo.getMessageState() == 768) {
                spanBuilder.appendBitmap(R.drawable.icon_state_sending, 1);
                spanBuilder.append(' ');
            }

            CharSequence text = MessageFormatter.formatMessageByType(context,
                    convInfo.getMessageContentType(), convInfo.getMessageContent());

            // An empty formatted message adds nothing, so the content may consist only of the
            // prefixes.
            if (!TextUtils.isEmpty(text)) {
                spanBuilder.append(text);
            }
        }

        private void bindTopFlag(ViewHolder viewHolder, ConversationInfo convInfo) {
            // Flag 2 shows top_tag in muteIcon. Otherwise the drawable is cleared and the view is
            // hidden.
            if (convInfo.hasFlag(2)) {
                viewHolder.muteIcon.setImageResource(R.drawable.top_tag);
                viewHolder.muteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.muteIcon.setImageDrawable(null);
                viewHolder.muteIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemChanged(ObservableList<ConversationInfo> source, ConversationInfo item) {
            // If 2000 ms or more have passed since the last refresh, it refreshes now. Otherwise
            // it queues one message unless one is already pending, and later changes are absorbed
            // into that message. For example, with the last refresh at 10000, a change at 10500
            // queues a message, and a change at 10600 does nothing.
            long now = System.currentTimeMillis();
            long elapsed = now - lastNotifyTime;
            if (elapsed >= 2000) {
                notifyDataSetChanged();
            } else if (!notifyScheduled) {
                Logger.debug("schedule notify change on %d ms", elapsed);

                notifyScheduled = true;
                // The message is sent without a delay, so the refresh runs on a later turn of the
                // handler's looper.
                Message msg = handler.obtainMessage(MSG_NOTIFY_DATASET_CHANGE);
                msg.sendToTarget();
            }
        }

        @Override
        public void onItemsAdded(ObservableList<ConversationInfo> source,
                Collection<? extends ConversationInfo> items) {
            // Structural changes skip the throttle. Going through the overridden
            // notifyDataSetChanged still resets the throttle state.
            notifyDataSetChanged();
        }

        @Override
        public void onItemsRemoved(ObservableList<ConversationInfo> source,
                Collection<? extends ConversationInfo> items) {
            notifyDataSetChanged();
        }

        @Override
        public void onChanged(ObservableList<ConversationInfo> source) {
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            // Every refresh path comes through here, whether handler, direct or structural.
            // Clearing the flag, stamping the time and removing queued messages keeps at most one
            // refresh pending and restarts the 2000 ms window.
            notifyScheduled = false;
            lastNotifyTime = System.currentTimeMillis();
            handler.removeMessages(MSG_NOTIFY_DATASET_CHANGE);

            Logger.debug("notify change now");

            super.notifyDataSetChanged();
        }

        /**
         * Looks up a row's child views once per inflated row. root is the row view itself, so the
         * root of list_item_conversation must be a ViewGroup.
         */
        static class ViewHolder {
            ViewGroup root;
            ImageView avatar;
            TextView title;
            TextView content;
            TextView unreadBadge;
            View unreadDot;
            TextView time;
            ImageView muteIcon;

            ViewHolder(View view) {
                root = (ViewGroup) view;
                avatar = (ImageView) view.findViewById(R.id.avatar);
                title = (TextView) view.findViewById(R.id.text_title);
                content = (TextView) view.findViewById(R.id.text_content);
                unreadBadge = (TextView) view.findViewById(R.id.text_unread_badge);
                unreadDot = view.findViewById(R.id.view_unread_dot);
                time = (TextView) view.findViewById(R.id.text_time);
                muteIcon = (ImageView) view.findViewById(R.id.mute);
            }
        }
    }
}
