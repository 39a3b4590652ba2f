/*
 * Builds and drives the chat screen's views. createView inflates the layout and finds the list and
 * hint views. initChatList then wires click, touch and scroll handlers, the message adapter and
 * the input panel, so it must run after createView. Taps on buttons and message rows become calls
 * on the ChatActionListener given to setCallback, and each such call here is skipped while no
 * callback is set. Messages reach the list through the adapter, while transcript mode and three
 * hint views are switched to either follow new rows or hold the user's place.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;
import cn.brivovia.im.biz.chat.ui.InputMethodRelativeLayout;
import cn.brivovia.im.biz.common.voice.ui.VoicePlayButton;
import cn.brivovia.im.biz.common.voice.ui.VoiceRecordButton;

import java.util.List;

public class ChatViewsHandler {
    /**
     * Receiver of user actions; may stay null, in which case those calls are dropped but local
     * effects such as clearing the input or starting voice playback still happen.
     */
    ChatActionListener callback;
    View collapseButton;
    View attachButton;
    View scrollHintView;
    ChatMessageAdapter messageAdapter;
    /**
     * Created by initInputPanel during the first initChatList call; isKeyboardVisible uses it
     * without a null check, so that call needs initChatList to have run.
     */
    ExtendMenuController inputMethodHelper;
    EditText inputEditText;
    ImageView voiceToggleButton;
    MediaPickerMenu emoticonPanel;
    View emojiButton;
    View emoticonPanelView;
    ViewClickHandler clickHandler;
    View bottomBarView;
    ViewGroup contentContainer;
    View rootView;
    VoiceRecordButton voiceRecordButton;
    ListTouchHandler touchHandler;
    ListScrollHandler scrollHandler;
    final String logTag;
    final boolean autoScrollEnabled;
    final Activity activity;
    ListView messageList;
    TextView unreadHintView;
    View bottomHintView;
    /**
     * Index of the first adapter message with state 1024 found by showLoadedMessages, or -1 until
     * one is found; scrollToUnread scrolls to it.
     */
    int unsentPosition;
    View sendButton;
    /**
     * Index of the last content type 8 message seen by showLoadedMessages before its loop stopped;
     * while it is -1 the onScroll check never matches, since firstVisibleItem is never negative.
     */
    int imageMessagePosition;
    final Fragment fragment;
    /**
     * When true, the next send goes out as HTML through onRichTextSend and the flag drops back to
     * false; otherwise plain text goes to onTextSend.
     */
    boolean replyMode;

    /**
     * Set on the adapter in initChatList; picks the action from the id of the touched row view and
     * reads the message, URL or text from that view's tags.
     */
    class ItemClickHandler implements BaseChatItem.ChatItemListener {
        final ChatViewsHandler handler = ChatViewsHandler.this;

        ItemClickHandler() {
        }

        @Override
        public void onItemLongClick(View view) {
            switch (view.getId()) {
                case R.id.chat_item_default_msgContent:
                    if (view.getTag() instanceof ChatMessage) {
                        showRecallDialog((ChatMessage) view.getTag(), false);
                    }
                    break;
                // Only sent text rows pass true, which selects the owner menu; every other
                // long-press id opens the menu for other people's messages.
                case R.id.chat_item_sent_text:
                    if (view.getTag() instanceof ChatMessage) {
                        showRecallDialog((ChatMessage) view.getTag(), true);
                    }
                    break;
                case R.id.imgPlayVoice:
                    if (view.getTag() instanceof ChatMessage) {
                        showRecallDialog((ChatMessage) view.getTag(), false);
                    }
                    break;
                case R.id.imgChatImageContent_imageView:
                    // This id keeps its message under keyed tag R.id.im_msgitem_tag_message, because its plain tag
                    // holds text (the click case for the same id reads it as a string).
                    Object tag = view.getTag(R.id.im_msgitem_tag_message);
                    if (tag instanceof ChatMessage) {
                        showRecallDialog((ChatMessage) tag, false);
                        return;
                    }
                    return;
            }
        }

        @Override
        public void onItemClick(View view) {
            switch (view.getId()) {
                case R.id.chat_item_sent_richtext:
                case R.id.chat_item_richText_msgContent:
                    if (view.getTag() instanceof String) {
                        String imageUrl = view.getTag().toString();
                        if (callback != null) {
                            callback.onImageClick(imageUrl);
                            return;
                        }
                        return;
                    }
                    return;
                case R.id.chat_item_sent_text:
                    // The keyed clickable-span tag opens the copy-link dialog; the alternate tag
                    // is treated as a web address and handed to onImageClick.
                    if (view.getTag(R.id.im_msgitem_tag_clickable_span) instanceof String) {
                        showConfirmDialog(view.getTag(R.id.im_msgitem_tag_clickable_span).toString());
                        return;
                    } else if (view.getTag(R.id.im_msgitem_tag_clickable_span_alt) instanceof String) {
                        String link = view.getTag(R.id.im_msgitem_tag_clickable_span_alt).toString();
                        if (callback != null) {
                            // A link not starting with http gets the http scheme prepended; https
                            // links pass unchanged because they also start with http.
                            if (!link.startsWith("http")) {
                                link = "http://" + link;
                            }
                            callback.onImageClick(link);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                case R.id.sent_chat_msg_resend:
                    // The resend icon's plain tag must hold the ChatMessage or the cast throws;
                    // the retry itself is left to the dialog button that carries ResendCallback.
                    final ChatMessage chatMessage = (ChatMessage) view.getTag();
                    showPopupMenu(new ResendCallback(this, chatMessage));
                    return;
                case R.id.chat_item_sent_image:
                    if (view.getTag() instanceof String) {
                        if (callback != null) {
                            callback.onImageClick(view.getTag().toString());
                        }
                        return;
                    }
                    return;
                case R.id.imgPlayVoice:
                    VoicePlayButton voicePlayButton = (VoicePlayButton) view;
                    // Playback starts on the shared controller before the callback is told, so it
                    // does not depend on a callback being set.
                    VoicePlayController.getInstance(voicePlayButton.getContext()).play(voicePlayButton);
                    ChatMessage voiceMessage = (ChatMessage) view.getTag();
                    if (callback != null) {
                        callback.onVoicePlay(voiceMessage);
                    }
                    return;
                case R.id.imgChatImageContent_imageView:
                    String text = view.getTag().toString();
                    if (callback != null) {
                        callback.onTextCopy(text);
                    }
                    return;
                case R.id.chat_item_default_msgContent:
                    if (view.getTag(R.id.im_msgitem_tag_clickable_span) instanceof String) {
                        showConfirmDialog(view.getTag(R.id.im_msgitem_tag_clickable_span).toString());
                        return;
                    } else if (view.getTag() instanceof String) {
                        String content = view.getTag().toString();
                        if (callback != null) {
                            callback.onImageClick(content);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                case R.id.chat_item_delete:
                    ChatMessage deletedMessage = (ChatMessage) view.getTag();
                    if (callback != null) {
                        callback.onMessageDelete(deletedMessage);
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * One instance, made in initChatList, serves the collapse button, both hint views and the
     * input panel buttons.
     */
    class ViewClickHandler implements View.OnClickListener {
        ViewClickHandler() {
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.chat_new_messages:
                    scrollToUnread(view);
                    return;
                case R.id.chat_new_messages_bottom:
                    // getCount includes the header row, so count - 1 is the last message row.
                    messageList.smoothScrollToPosition(messageList.getCount() - 1);
                    return;
                case R.id.chat_collapse_button:
                    inputMethodHelper.hidePanels();
                    collapseButton.setVisibility(View.GONE);
                    return;
                case R.id.im_chat_send_button:
                    String inputStr = inputEditText.getText().toString();
                    // Whitespace-only input is ignored and left in the field; anything else is
                    // sent and then cleared, even when no callback is set.
                    if (!TextUtils.isEmpty(inputStr.trim())) {
                        if (callback != null) {
                            if (replyMode) {
                                replyMode = false;
                                callback.onRichTextSend(HtmlLinkUtils.spannableToHtml(inputEditText.getText()));
                            } else {
                                callback.onTextSend(inputStr);
                            }
                        }
                        inputEditText.getText().clear();
                        return;
                    }
                    return;
                case R.id.im_chat_voice_toggle:
                    toggleVoiceInput();
                    return;
                case R.id.im_chat_btn_attach:
                    inputMethodHelper.toggleEmotionPanel();
                    StatManager.getInstance().incrementCount("btn_attachment`imltxqy_all``");
                    return;
                case R.id.im_chat_btn_emoticon:
                    inputMethodHelper.toggleExtendPanel();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Watches finger events on the list. A drag while scrolling is suspended and the list sits at
     * its very top shows the header hint. Releasing while the hint shows posts this object to run
     * 100 ms later. Every drag also turns transcript mode off, so added messages stop pulling the
     * list down.
     */
    class ListTouchHandler implements View.OnTouchListener, Runnable {
        final ChatViewsHandler handler = ChatViewsHandler.this;
        /**
         * Switched by suspendAutoScroll and resumeAutoScroll; gates showing the header hint on
         * drag.
         */
        boolean scrollSuspended = false;
        /**
         * True from the release that schedules run until hideScrollHint clears it.
         */
        boolean pendingHide = false;
        boolean touchDown = false;

        ListTouchHandler() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Masking drops the pointer-index bits.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    this.touchDown = true;
                    break;
                case MotionEvent.ACTION_UP:
                    this.touchDown = false;
                    // pendingHide stops a second release from posting another run while one is
                    // already queued.
                    if (scrollHintView.getVisibility() == View.VISIBLE && !this.pendingHide) {
                        scheduleHide();
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (this.scrollSuspended && isAtTop()) {
                        scrollHintView.setVisibility(View.VISIBLE);
                    }
                    setTranscriptMode(false);
                    break;
            }
            // Returning false leaves every event to the list's own scrolling and clicks.
            return false;
        }

        private void scheduleHide() {
            this.pendingHide = true;
            scrollHintView.postDelayed(this, 100);
        }

        @Override
        public void run() {
            // Runs on the UI thread after the delay and hands the first adapter message to
            // onMessageSelected; nothing happens on an empty adapter or null callback, and neither
            // the hint nor pendingHide changes here.
            ChatMessage topMessage;
            if (messageAdapter != null && messageAdapter.getCount() > 0) {
                topMessage = messageAdapter.getMessage(0);
                if (callback != null) {
                    callback.onMessageSelected(topMessage);
                }
            }
        }

        /**
         * Called from loadHistoryMessages. It acts only after a release has scheduled run, then
         * clears the flag so the next release can schedule again. On API 11 and up it also posts
         * ScrollDownTask to the list.
         */
        public void hideScrollHint() {
            if (this.pendingHide) {
                scrollHintView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    messageList.post(new ScrollDownTask(this));
                }
                this.pendingHide = false;
            }
        }
    }

    class ListScrollHandler implements AbsListView.OnScrollListener {
        ListScrollHandler() {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            ChatMessage msg;
            // Hides the unread hint once the row at imageMessagePosition is first on screen and
            // that message is no longer unread.
            if (unreadHintView.getVisibility() == View.VISIBLE && firstVisibleItem == imageMessagePosition && (msg = messageAdapter.getMessage(firstVisibleItem)) != null && !msg.isUnread()) {
                unreadHintView.setVisibility(View.GONE);
            }
            // The last row is visible when first plus visible equals total, for example 10 + 5 ==
            // 15; then the bottom hint is hidden.
            if (bottomHintView.getVisibility() == View.VISIBLE && firstVisibleItem + visibleItemCount == totalItemCount) {
                bottomHintView.setVisibility(View.GONE);
            }
        }
    }

    public static interface ChatActionListener {
        String getInputText();

        void onEmoticonClick(String code, int type);

        void onImageClick(String url);

        void onMessageClick(ChatMessage chatMessage);

        void onMessageDelete(ChatMessage chatMessage);

        void onMessageRetry(ChatMessage chatMessage);

        void onMessageSelected(ChatMessage chatMessage);

        void onTextCopy(String text);

        void onRichTextSend(String html);

        void onDraftSave(String text);

        void onUrlClick(String url);

        void onTextSend(String text);

        void onVoicePlay(ChatMessage chatMessage);

        void onVoiceRecorded(String localPath, int duration);

        void onFilePicked(String path);
    }


    /**
     * The activity is read from the fragment once, here, so the fragment must already be attached;
     * getActivity returns null before that.
     */
    public ChatViewsHandler(Fragment fragment) {
        logTag = "ChatViewsHandler";
        autoScrollEnabled = false;
        unsentPosition = -1;
        imageMessagePosition = -1;
        replyMode = false;
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    /**
     * Must run before initChatList, which uses the list and hint views found here. The header is
     * added before any adapter is set, since older ListView versions reject addHeaderView after
     * setAdapter.
     */
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.rootView = layoutInflater.inflate(R.layout.layout_chat, viewGroup, false);
        this.contentContainer = (ViewGroup) this.rootView.findViewById(R.id.chat_content_container);
        this.messageList = (ListView) this.contentContainer.findViewById(R.id.chat_list);
        // Starts in always-scroll mode so the list follows added rows until the first drag.
        setTranscriptMode(true);
        View headerView = layoutInflater.inflate(R.layout.im_chat_scroll_hint, null);
        this.messageList.addHeaderView(headerView);
        this.scrollHintView = headerView.findViewById(R.id.im_chat_scroll_hint_text);
        this.scrollHintView.setVisibility(View.GONE);
        this.collapseButton = this.contentContainer.findViewById(R.id.chat_collapse_button);
        this.unreadHintView = (TextView) this.contentContainer.findViewById(R.id.chat_new_messages);
        this.bottomHintView = this.contentContainer.findViewById(R.id.chat_new_messages_bottom);
        this.bottomBarView = this.contentContainer.findViewById(R.id.chat_bottom_bar);
        return this.rootView;
    }

    /**
     * Repeated calls reuse the handlers and adapter made earlier, but attach the listeners and
     * bind the voice controller again each time. clickHandler is created first because
     * initInputPanel attaches it to the input buttons.
     */
    public void initChatList(View view) {
        Context context = this.activity.getApplicationContext();
        if (this.clickHandler == null) {
            this.clickHandler = new ViewClickHandler();
        }
        if (this.inputMethodHelper == null) {
            initInputPanel(context, view);
        }
        if (this.touchHandler == null) {
            this.touchHandler = new ListTouchHandler();
        }
        this.messageList.setOnTouchListener(this.touchHandler);
        if (this.scrollHandler == null) {
            this.scrollHandler = new ListScrollHandler();
        }
        this.messageList.setOnScrollListener(this.scrollHandler);
        if (this.messageAdapter == null) {
            this.messageAdapter = new ChatMessageAdapter(context);
            this.messageAdapter.setListener(new ItemClickHandler());
        }
        this.messageList.setAdapter(this.messageAdapter);
        this.collapseButton.setOnClickListener(this.clickHandler);
        this.unreadHintView.setOnClickListener(this.clickHandler);
        this.bottomHintView.setOnClickListener(this.clickHandler);
        VoicePlayController.getInstance(context).bind(this.messageList, this.messageAdapter);
        // The picker exists only if initEmoticonPanel already ran, so register is then called a
        // second time here.
        if (this.emoticonPanel != null) {
            this.emoticonPanel.register();
        }
    }

    public void hideInputPanel() {
        if (this.inputMethodHelper != null) {
            this.inputMethodHelper.hideMenu();
        }
    }

    public void onPause() {
        VoicePlayController.getInstance(activity.getApplicationContext()).stopPlayback();
        if (inputMethodHelper != null) {
            inputMethodHelper.hidePanels();
            inputMethodHelper.onPause();
        }
    }

    /**
     * Returns whatever the helper's back-press handling reports.
     */
    public boolean isKeyboardVisible() {
        return inputMethodHelper.handleBackPressed();
    }

    /**
     * Any draft left in the field goes to onDraftSave before the voice player is unbound.
     */
    public void onDestroy() {
        sendInputText();
        VoicePlayController.getInstance(this.activity.getApplicationContext()).unbind();
        if (this.emoticonPanel != null) {
            this.emoticonPanel.unregister();
        }
    }

    /**
     * Skips a null or empty draft and a missing callback.
     */
    private void sendInputText() {
        if (this.inputEditText != null && this.inputEditText.getText() != null) {
            String text = this.inputEditText.getText().toString();
            if (!TextUtils.isEmpty(text) && this.callback != null) {
                this.callback.onDraftSave(text);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.emoticonPanel != null) {
            this.emoticonPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The menu view must exist before its buttons and edit text can be found in it, and
     * inputEditText must be set before initInputListeners adds its watcher.
     */
    private void initInputPanel(Context context, View view) {
        InputMethodRelativeLayout inputLayout = (InputMethodRelativeLayout) view.findViewById(R.id.chat_input_layout);
        this.inputMethodHelper = new ExtendMenuController(this.activity.getWindow(), inputLayout);
        this.emoticonPanelView = this.inputMethodHelper.createMenuView(context, R.layout.layout_chat_input, new ExtendPanelAttachListener(this));
        this.inputMethodHelper.setHeightListener(new KeyboardHeightListener(this, inputLayout));
        this.voiceToggleButton = (ImageView) this.emoticonPanelView.findViewById(R.id.im_chat_voice_toggle);
        this.voiceToggleButton.setOnClickListener(this.clickHandler);
        this.attachButton = this.emoticonPanelView.findViewById(R.id.im_chat_btn_attach);
        this.attachButton.setOnClickListener(this.clickHandler);
        this.emojiButton = this.emoticonPanelView.findViewById(R.id.im_chat_btn_emoticon);
        this.emojiButton.setOnClickListener(this.clickHandler);
        this.sendButton = this.emoticonPanelView.findViewById(R.id.im_chat_send_button);
        this.sendButton.setOnClickListener(this.clickHandler);
        this.inputEditText = (EditText) this.emoticonPanelView.findViewById(R.id.et_input);
        initInputListeners();
        this.voiceRecordButton = (VoiceRecordButton) this.emoticonPanelView.findViewById(R.id.chat_voice_record_button);
        initVoiceButton();
    }

    /**
     * Inflates the emoticon layout into the frame on every call, but builds and registers the
     * picker only the first time; later calls keep the picker bound to the first grid.
     */
    void initEmoticonPanel(FrameLayout frameLayout) {
        this.activity.getLayoutInflater().inflate(R.layout.layout_chat_extends_emoticons, frameLayout);
        GridView gridView = (GridView) frameLayout.findViewById(R.id.media_picker_menu);
        if (this.emoticonPanel == null) {
            this.emoticonPanel = new MediaPickerMenu(this.fragment, gridView);
            this.emoticonPanel.setListener(new MediaSelectListener(this));
            this.emoticonPanel.register();
        }
    }

    /**
     * The voice toggle stays disabled while recording is wired to the record panel and its
     * listener, and is enabled again afterwards.
     */
    private void initVoiceButton() {
        Context context = this.activity.getApplicationContext();
        this.voiceToggleButton.setEnabled(false);
        VoiceManager.getInstance(context).startRecording(new VoiceRecordPanel(this.contentContainer), new VoiceRecordListener(this));
        this.voiceRecordButton.setSelectListener(new RecordButtonTextListener(this, context));
        this.voiceToggleButton.setEnabled(true);
    }

    private void initInputListeners() {
        this.inputEditText.addTextChangedListener(new InputTextWatcher(this));
        this.inputEditText.setOnEditorActionListener(new NoopEditorActionListener(this));
    }

    /**
     * The hidden one of the send and emoji buttons is INVISIBLE, so they swap in place. Back in text
     * mode, send shows only if text exists, and the cursor moves to the end.
     */
    private void toggleVoiceInput() {
        Context context = this.activity.getApplicationContext();
        if (this.voiceRecordButton.getVisibility() == View.VISIBLE) {
            this.voiceToggleButton.setImageResource(R.drawable.im_chat_voice);
            this.voiceRecordButton.setVisibility(View.GONE);
            this.inputEditText.setVisibility(View.VISIBLE);
            int textLength = this.inputEditText.length();
            if (textLength > 0) {
                this.sendButton.setVisibility(View.VISIBLE);
                this.emojiButton.setVisibility(View.INVISIBLE);
            } else {
                this.sendButton.setVisibility(View.INVISIBLE);
                this.emojiButton.setVisibility(View.VISIBLE);
            }
            this.inputEditText.requestFocus();
            this.inputEditText.setSelection(textLength);
            InputUtil.toggleKeyboard(context);
            return;
        }
        this.voiceToggleButton.setImageResource(R.drawable.im_chat_keyboard);
        this.voiceRecordButton.setVisibility(View.VISIBLE);
        this.sendButton.setVisibility(View.INVISIBLE);
        this.emojiButton.setVisibility(View.VISIBLE);
        this.inputEditText.setVisibility(View.GONE);
        // hidePanels reports whether a panel was open; if none was, the height change is pushed to
        // the helper directly.
        if (!this.inputMethodHelper.hidePanels()) {
            this.inputMethodHelper.notifyHeightChanged();
        }
    }

    /**
     * Follows the new message only when the list is already fully at the bottom; otherwise the
     * list keeps its place and the bottom hint appears.
     */
    public void addNewMessage(ChatMessage chatMessage) {
        if (isAtBottom()) {
            setTranscriptMode(true);
        } else {
            this.bottomHintView.setVisibility(View.VISIBLE);
        }
        if (this.messageAdapter != null) {
            this.messageAdapter.addMessage(chatMessage);
        }
    }

    /**
     * The last item must be the last visible one and its bottom edge must lie inside the list;
     * with no children laid out it reports false.
     */
    private boolean isAtBottom() {
        int childCount = this.messageList.getChildCount();
        if (childCount <= 0) {
            return false;
        }
        if (this.messageList.getLastVisiblePosition() != this.messageList.getCount() - 1) {
            return false;
        }
        if (this.messageList.getChildAt(childCount - 1).getBottom() > this.messageList.getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * An empty layout counts as top; otherwise position 0 must be visible with its top edge
     * exactly at 0.
     */
    private boolean isAtTop() {
        int childCount = this.messageList.getChildCount();
        if (childCount <= 0) {
            return true;
        }
        if (this.messageList.getFirstVisiblePosition() != 0) {
            return false;
        }
        if (this.messageList.getChildAt(0).getTop() != 0) {
            return false;
        }
        return true;
    }

    private void setTranscriptMode(boolean scrollToBottom) {
        // DISABLED keeps the list still when rows are added; ALWAYS_SCROLL jumps to the end on
        // each change.
        int mode = scrollToBottom ? AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL : AbsListView.TRANSCRIPT_MODE_DISABLED;
        this.messageList.setTranscriptMode(mode);
    }

    /**
     * Always follows the new message, unlike addNewMessage, which checks the position first.
     */
    public void appendMessage(ChatMessage message) {
        setTranscriptMode(true);
        if (this.messageAdapter != null) {
            this.messageAdapter.addMessage(message);
        }
    }

    /**
     * Adds through addMessage like appendMessage, but leaves transcript mode as it is.
     */
    public void updateMessage(ChatMessage message) {
        if (this.messageAdapter != null) {
            this.messageAdapter.addMessage(message);
        }
    }

    public void onMessageUpdated(ChatMessage message) {
        refreshMessages();
    }

    public void refreshMessages() {
        if (this.messageAdapter != null) {
            this.messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * removeMessage returns where the message stood. A result above 0 also drops the entry just
     * before it when that entry's content type is 6; for example, removing index 5 with a type 6
     * entry at 4 removes both. A result of 0 or less skips the check.
     */
    public void removeMessageWithTime(ChatMessage message) {
        if (this.messageAdapter != null) {
            int cursor = this.messageAdapter.removeMessage(message);
            if (cursor > 0) {
                ChatMessage prevMsg = this.messageAdapter.getMessage(cursor - 1);
                if (prevMsg != null && prevMsg.getContentType() == 6) {
                    this.messageAdapter.removeAt(cursor - 1);
                }
            }
            this.messageAdapter.notifyDataSetChanged();
        }
    }

    public void setCallback(ChatActionListener listener) {
        this.callback = listener;
    }

    public void clearMessages() {
        if (this.messageAdapter != null) {
            this.messageAdapter.clear();
        }
    }

    final void onMessageResend(ChatMessage message) {
        if (this.callback != null) {
            this.callback.onMessageRetry(message);
        }
    }

    public void suspendAutoScroll() {
        if (this.touchHandler != null) {
            this.touchHandler.scrollSuspended = true;
        }
    }

    public void resumeAutoScroll() {
        if (this.touchHandler != null) {
            this.touchHandler.scrollSuspended = false;
        }
    }

    /**
     * Clearing the listener as well keeps a hidden bar from reacting to clicks.
     */
    public void hideBottomBar() {
        if (this.bottomBarView != null) {
            this.bottomBarView.setVisibility(View.GONE);
            this.bottomBarView.setOnClickListener(null);
        }
    }

    public void setBottomBarClickListener(View.OnClickListener listener) {
        if (this.bottomBarView != null) {
            this.bottomBarView.setVisibility(View.VISIBLE);
            this.bottomBarView.setOnClickListener(listener);
        }
    }

    /**
     * Null text is ignored; the cursor moves to the end and the keyboard opens only if the field
     * actually gains focus.
     */
    public void setInputText(String inputText) {
        if (inputText != null) {
            this.inputEditText.setText(inputText);
            if (this.inputEditText.requestFocus()) {
                this.inputEditText.setSelection(inputText.length());
                InputUtil.showKeyboard(this.activity, this.inputEditText);
            }
        }
    }

    public void setInputTextWithFocus(String inputText, boolean isReply) {
        // Posting to the list defers the update to a later turn of the UI thread's queue;
        // DraftTextSetter receives the reply flag.
        this.messageList.post(new DraftTextSetter(this, inputText, isReply));
    }

    /**
     * The header hint is hidden first. An empty batch or a missing adapter changes nothing more,
     * and an empty adapter simply takes the batch as its content.
     */
    public void loadHistoryMessages(List<ChatMessage> messages) {
        if (this.touchHandler != null) {
            this.touchHandler.hideScrollHint();
        }
        if (this.messageAdapter != null && messages.size() > 0) {
            if (this.messageAdapter.getCount() == 0) {
                this.messageAdapter.setMessages(messages);
                return;
            }
            // The first visible position is moved by the batch size plus the header count to hold
            // the user's place; for example, first visible 3, 20 loaded and 1 header give 24,
            // placed 6 dp from the top.
            int position = this.messageList.getFirstVisiblePosition() + messages.size() + this.messageList.getHeaderViewsCount();
            this.messageAdapter.replaceMessages(messages);
            this.messageList.setSelectionFromTop(position, InputUtil.dipToPx(this.messageList.getContext(), 6.0f));
        }
    }

    /**
     * An empty list leaves the adapter content as it is, but the scan and the posted range update
     * still run.
     */
    public void showLoadedMessages(int offset, int limit, List<ChatMessage> list) {
        if (list.size() > 0) {
            this.messageAdapter.setMessages(list);
        }
        int count = this.messageAdapter.getCount();
        int i = 0;
        // Walks from index 0; a state 1024 message ends the scan, so imageMessagePosition keeps
        // the last type 8 index at or before that point, and both fields keep earlier values when
        // nothing matches.
        while (i < count) {
            ChatMessage chatMessage = this.messageAdapter.getMessage(i);
            if (chatMessage != null) {
                if (chatMessage.getContentType() == 8) {
                    this.imageMessagePosition = i;
                }
                if (chatMessage.getMessageState() == 1024) {
                    this.unsentPosition = i;
                    break;
                }
            }
            ++i;
        }
        // Posted so VisibleRangeUpdater runs after the adapter change, with the count taken after
        // setMessages.
        this.messageList.post(new VisibleRangeUpdater(this, count, offset, limit));
    }

    private void scrollToUnread(View view) {
        // Scrolls to the index recorded by showLoadedMessages and hides the tapped hint.
        this.messageList.smoothScrollToPosition(this.unsentPosition);
        view.setVisibility(View.GONE);
    }

    private void showConfirmDialog(String url) {
        ListDialogUtil.showListDialog(this.activity, url, R.array.list_dialog_copy_link, new ConfirmCopyCallback(this, url));
    }

    private void showRecallDialog(ChatMessage message, boolean isSelf) {
        // Sent text rows get the owner menu. The dialog's text is the callback's getInputText
        // result, or null without a callback.
        int menuId = isSelf ? R.array.list_dialog_chat_owner : R.array.list_dialog_chat_other;
        String userInput = callback != null ? callback.getInputText() : null;
        ListDialogUtil.showListDialog(this.activity, userInput, menuId, new MessageActionDialogCallback(this, isSelf, message));
    }

    void copyToClipboard(String text) {
        // API levels above 10 use ClipData with a label; older ones fall back to the text
        // ClipboardManager; the toast shows in both cases.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            ClipData clip = ClipData.newPlainText(activity.getString(R.string.label_text_copy), text);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard2 = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard2.setText(text);
        }
        String toastMsg = activity.getString(R.string.tip_text_copy);
        Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
    }

    private void showPopupMenu(CustomDialog.ActionListener listener) {
        // The positive button only dismisses; the given listener is attached to the negative
        // button.
        new CustomDialog.Builder(activity).setFooterVisible(false).setMessage(activity.getString(R.string.change_chat_group_hint)).setNegativeButtonVisible(true).clearPositiveButton(true).setPositiveButton(activity.getString(R.string.change_chat_group_hint_ok)).setNegativeButton(activity.getString(R.string.cancel)).setPositiveDismiss().setNegativeListener(listener).create().show();
    }
}
