package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;
import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.imcore.entity.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天页（页面3020）：1对1或群聊，发送文字、表情、图片和语音，加载历史消息，失败重发。
 * 参数 extra_args_target_type（ChatTypes.ChatType）、extra_args_target_id、extra_args_stat_refer。
 */
public class ChatFragment extends BaseGroupFragment implements MessageListener2 {

    static final int PAGE_SIZE = 20;

    ChatViewsHandler presenter;
    final MessageLoader messageLoader = new MessageLoader();
    ChatTypes.ChatType targetType;
    long targetId;
    ChatInputListener inputListener;
    /** Messages shown, oldest first, without the time and divider rows. */
    final List<ChatMessage> messages = new ArrayList<ChatMessage>();
    boolean loadingHistory;

    /**
     * The newest page waiting to be shown: where it starts, its size and how many of it are unread.
     */
    static class MessageLoader {
        boolean pendingTopLoad;
        boolean unreadDividerPending;
        int pendingStart = -1;
        int pendingCount;
        int pendingUnread;

        void addPendingUnread(int count, List list) {
            int unread = 0;
            for (int i = 0; i < count; i++) {
                MessageInfo message = (MessageInfo) list.get(i);
                if (!message.isOwner() && message.getMessageState() == 1024) {
                    unread++;
                }
            }
            pendingUnread += unread;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            Bundle args = getBundleArguments();
            targetType = (ChatTypes.ChatType) args.getSerializable("extra_args_target_type");
            if (targetType == null) {
                targetType = ChatTypes.ChatType.SingleChat;
            }
            targetId = args.getLong("extra_args_target_id");
            rootView = inflater.inflate(R.layout.fragment_chat, container, false);
            presenter = new ChatViewsHandler(this);
            ViewGroup body = (ViewGroup) rootView.findViewById(R.id.chat_fragment_body);
            View chatView = presenter.createView(inflater, body);
            body.addView(chatView);
            presenter.initChatList(chatView);
            inputListener = new ChatInputListener(this);
            presenter.setCallback(inputListener);
            if (targetType == ChatTypes.ChatType.GroupChat) {
                presenter.setBottomBarClickListener(new ChatClickListener(this));
            }
            ChatTimeHelper.getInstance().reset();
            MessageBroker.getInstance().addMessageListeners(new int[]{targetType.value}, this);
            ImManager.getInstance(getActivity()).setCurrentChat(targetType.value, targetId);
            loadTitle();
            loadMessages();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadTitle() {
        ImManager im = ImManager.getInstance(getActivity());
        if (targetType == ChatTypes.ChatType.GroupChat) {
            im.getGroupInfo(targetId, new ResultCallback3<BaseGroupInfo>() {
                @Override
                public void onResult(BaseGroupInfo result) {
                    if (result != null) {
                        setTitle(result.groupName);
                    }
                }
            });
        } else {
            im.getFriendInfo(targetId, false, new ResultCallback3<BaseUserInfo>() {
                @Override
                public void onResult(BaseUserInfo result) {
                    if (result != null) {
                        setTitle(result.getName());
                    }
                }
            });
        }
    }

    /** Loads the newest page; MessageLoadCallback shows it through fetchLatestMessages. */
    void loadMessages() {
        MessageBroker.getInstance().loadMessages(targetType.value, targetId, -1, PAGE_SIZE,
                new MessageLoadCallback(this, -1, PAGE_SIZE, Collections.emptyList()));
    }

    /**
     * Shows the newest page: a draft goes back into the input, unread messages are marked read
     * (MarkSendingTask) and the conversation's unread count is cleared.
     */
    void fetchLatestMessages(List list) {
        List<MessageInfo> shown = new ArrayList<MessageInfo>();
        for (Object o : list) {
            MessageInfo info = (MessageInfo) o;
            if (info.getMessageState() == 1792) {
                presenter.setInputTextWithFocus(info.getContent(), info.getContentType() == 4);
            } else {
                shown.add(info);
            }
        }
        messages.clear();
        for (MessageInfo info : shown) {
            messages.add(info instanceof ChatMessage ? (ChatMessage) info : new ChatMessage(info));
        }
        showMessagesAt(messageLoader.pendingStart, messageLoader.pendingCount, messages);
        messageLoader.pendingTopLoad = false;
        if (shown.size() > 0) {
            TaskExecutor.execute(new MarkSendingTask(this, new ArrayList<MessageInfo>(shown)));
        }
        MessageBroker.getInstance().clearConversationUnread(targetType.value, targetId, 0, null);
    }

    /** Builds the rows (time rows, the unread divider) for the given messages and shows them. */
    void showMessagesAt(int offset, int limit, List list) {
        presenter.showLoadedMessages(offset, limit, buildRows(list, messageLoader.unreadDividerPending ? messageLoader.pendingUnread : 0));
        messageLoader.unreadDividerPending = false;
    }

    private List<ChatMessage> buildRows(List list, int unreadCount) {
        ChatTimeHelper.getInstance().reset();
        List<ChatMessage> rows = new ArrayList<ChatMessage>();
        int dividerAt = list.size() - unreadCount;
        for (int i = 0; i < list.size(); i++) {
            ChatMessage message = (ChatMessage) list.get(i);
            if (unreadCount > 0 && i == dividerAt) {
                ChatMessage divider = new ChatMessage();
                divider.setOwner(true);
                divider.setContentType(8);
                rows.add(divider);
            }
            ChatMessage time = ChatTimeHelper.getInstance().createTimeMessage(message);
            if (time != null) {
                rows.add(time);
            }
            rows.add(message);
        }
        return rows;
    }

    /** Loads the page before the oldest message shown. */
    void loadHistory() {
        if (loadingHistory || messages.isEmpty() || messages.get(0).getIndex() <= 0) {
            return;
        }
        loadingHistory = true;
        MessageBroker.getInstance().loadMessages(targetType.value, targetId, messages.get(0).getIndex() - 1, PAGE_SIZE,
                new MessageBroker.MessageListCallback() {
                    @Override
                    public void onMessages(int type, long id, int limit, int offset, List<MessageInfo> result) {
                        loadingHistory = false;
                        List<ChatMessage> older = new ArrayList<ChatMessage>();
                        for (MessageInfo info : result) {
                            if (info.getMessageState() != 1792) {
                                older.add(new ChatMessage(info));
                            }
                        }
                        messages.addAll(0, older);
                        presenter.loadHistoryMessages(buildRows(messages, 0));
                    }
                });
    }

    /** Shows a new outgoing message and sends it, with a preprocessor for uploads. */
    void send(ChatMessage message, MessagePreprocessor preprocessor) {
        messages.add(message);
        addRow(message);
        MessageBroker.getInstance().sendMessageWithResult(message, new ChatMessageCallback(this, message), preprocessor);
    }

    private void addRow(ChatMessage message) {
        ChatMessage time = ChatTimeHelper.getInstance().createTimeMessage(message);
        if (time != null) {
            presenter.appendMessage(time);
        }
        presenter.appendMessage(message);
    }

    long myUid() {
        return MessageBroker.getInstance().getUid();
    }

    @Override
    public void onMessageReceived(MessageInfo message) {
        if (message.getBizType() != targetType.value || message.getTargetId() != targetId || message.isOwner()) {
            return;
        }
        ChatMessage chatMessage = new ChatMessage(message);
        messages.add(chatMessage);
        ChatMessage time = ChatTimeHelper.getInstance().createTimeMessage(chatMessage);
        if (time != null) {
            presenter.addNewMessage(time);
        }
        presenter.addNewMessage(chatMessage);
        // The chat is open, so the message is read.
        if (message.getMessageState() == 1024) {
            List<MessageInfo> read = new ArrayList<MessageInfo>();
            read.add(message);
            TaskExecutor.execute(new MarkSendingTask(this, read));
        }
        MessageBroker.getInstance().clearConversationUnread(targetType.value, targetId, 0, null);
    }

    @Override
    public void onMessageSent(MessageInfo message) {
        for (ChatMessage shown : messages) {
            if (shown == message || (shown.isOwner() && shown.getIndex() == message.getIndex() && shown.getIndex() >= 0)) {
                shown.setFlags(message.getFlags());
                presenter.refreshMessages();
                return;
            }
        }
    }

    @Override
    protected void onRightClick() {
        if (targetType == ChatTypes.ChatType.GroupChat) {
            Bundle args = new Bundle();
            args.putLong("groupId", targetId);
            startSubPage(3022, args);
        } else {
            ImManager.getInstance(getActivity()).getFriendInfo(targetId, false, new ResultCallback3<BaseUserInfo>() {
                @Override
                public void onResult(BaseUserInfo result) {
                    if (result == null) {
                        result = new BaseUserInfo();
                        result.setUcid(targetId);
                    }
                    Bundle args = new Bundle();
                    args.putParcelable("base_info", result);
                    startSubPage(3021, args);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            MessageBroker.getInstance().removeMessageListeners(new int[]{targetType.value}, this);
            ImManager.getInstance(getActivity()).setCurrentChat(0, 0);
        }
        super.onDestroy();
    }

    /**
     * Result of one send: the row is redrawn with the new state (sent or failed).
     */
    static class ChatMessageCallback implements MessageBroker.SendCallback {
        final ChatFragment chatFragment;
        final ChatMessage message;

        ChatMessageCallback(ChatFragment chatFragment, ChatMessage message) {
            this.chatFragment = chatFragment;
            this.message = message;
        }

        @Override
        public void onSent(MessageInfo messageInfo) {
            ThreadUtil.runOnMainThread(new NotifyItemRunnable(this));
        }

        @Override
        public void onSendFailed(MessageInfo messageInfo, int errorCode, String description) {
            ThreadUtil.runOnMainThread(new NotifyItemRunnable(this));
        }
    }

    /**
     * What the user does on the chat screen.
     */
    static class ChatInputListener implements ChatViewsHandler.ChatActionListener {
        final ChatFragment chatFragment;

        ChatInputListener(ChatFragment chatFragment) {
            this.chatFragment = chatFragment;
        }

        private int bizType() {
            return chatFragment.targetType.value;
        }

        /** The send button: plain text (content type 1). */
        @Override
        public void onTextSend(String text) {
            chatFragment.send(ChatMessage.makeSendMessage(chatFragment.myUid(), chatFragment.targetId, text, bizType(), 1), null);
        }

        /** A reply in rich mode: HTML text (content type 4). */
        @Override
        public void onRichTextSend(String html) {
            chatFragment.send(ChatMessage.makeSendMessage(chatFragment.myUid(), chatFragment.targetId, html, bizType(), 4), null);
        }

        /** Text left in the input when the page closes is kept as the conversation's draft. */
        @Override
        public void onDraftSave(String text) {
            MessageBroker.getInstance().persistMessage(
                    ChatMessage.makeDraftMessage(chatFragment.myUid(), chatFragment.targetId, text, bizType(), 1), null);
        }

        /** A picked picture (content type 3), uploaded before it is sent. */
        @Override
        public void onFilePicked(String path) {
            ChatMessage message = ChatMessage.makeSendMessage(chatFragment.myUid(), chatFragment.targetId, bizType(), 3,
                    new ImageJsonCodec.ImageInfo(path, null));
            final android.content.Context context = chatFragment.getActivity().getApplicationContext();
            chatFragment.send(message, new MessagePreprocessor() {
                @Override
                public void process(MessageInfo message, PreprocessCallback callback) {
                    ChatMediaUploader.uploadPicture(context, (ChatMessage) message, callback);
                }
            });
        }

        /** A recorded voice (content type 2), uploaded before it is sent. */
        @Override
        public void onVoiceRecorded(String path, int duration) {
            ChatMessage message = ChatMessage.makeSendMessage(chatFragment.myUid(), chatFragment.targetId, bizType(), 2,
                    new VoiceJsonCodec.VoiceInfo(path, duration));
            final android.content.Context context = chatFragment.getActivity().getApplicationContext();
            chatFragment.send(message, new MessagePreprocessor() {
                @Override
                public void process(MessageInfo message, PreprocessCallback callback) {
                    ChatMediaUploader.uploadAudio(context, (ChatMessage) message, callback);
                }
            });
        }

        @Override
        public void onMessageRetry(ChatMessage message) {
            chatFragment.presenter.removeMessageWithTime(message);
            chatFragment.messages.remove(message);
            message.setTimestamp(System.currentTimeMillis());
            MessagePreprocessor preprocessor = null;
            if (message.getContentType() == 3 || message.getContentType() == 2) {
                final android.content.Context context = chatFragment.getActivity().getApplicationContext();
                final boolean picture = message.getContentType() == 3;
                preprocessor = new MessagePreprocessor() {
                    @Override
                    public void process(MessageInfo m, PreprocessCallback callback) {
                        if (picture) {
                            ChatMediaUploader.uploadPicture(context, (ChatMessage) m, callback);
                        } else {
                            ChatMediaUploader.uploadAudio(context, (ChatMessage) m, callback);
                        }
                    }
                };
            }
            chatFragment.send(message, preprocessor);
        }

        @Override
        public void onMessageDelete(ChatMessage message) {
            chatFragment.messages.remove(message);
            MessageBroker.getInstance().updateMessageStatus(message.getBizType(), message.getTargetId(), message.getIndex(),
                    new MessageSendCallback(this, message));
        }

        /** The list was scrolled to its top: load earlier messages. */
        @Override
        public void onMessageSelected(ChatMessage message) {
            chatFragment.loadHistory();
        }

        @Override
        public void onMessageClick(ChatMessage message) {
            UserNavigator.openUserPage(String.valueOf(message.getUid()), 4, null);
        }

        @Override
        public void onVoicePlay(ChatMessage message) {
            if (message != null && !message.isOwner() && !message.hasCustomFlag(ChatMessage.FLAG_CUSTOM_STATE_AUDIO_HAD_PLAY)) {
                message.setCustomFlags(message.getCustomFlags() | ChatMessage.FLAG_CUSTOM_STATE_AUDIO_HAD_PLAY);
                MessageBroker.getInstance().updateCustomFlags(message);
                chatFragment.presenter.refreshMessages();
            }
        }

        @Override
        public void onEmoticonClick(String code, int type) {
            chatFragment.presenter.inputEditText.append(code);
        }

        @Override
        public void onImageClick(String url) {
            onUrlClick(url);
        }

        @Override
        public void onUrlClick(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ImageLoaderUtils.toFileUriIfLocal(url)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                chatFragment.getActivity().startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                Logger.warn("No activity to open %s", url);
            }
        }

        @Override
        public void onTextCopy(String text) {
            chatFragment.presenter.copyToClipboard(text);
        }

        @Override
        public String getInputText() {
            return chatFragment.presenter.inputEditText.getText().toString();
        }
    }
}
