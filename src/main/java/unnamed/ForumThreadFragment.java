/*
 * Shows one forum thread as a paged, pull-to-refresh list of posts, with a reply bar floating over
 * the window's bottom edge, and handles favoriting, deleting, commenting and page jumps.
 * onCreateView builds the views and calls loadThreadIfChanged, which asks requestPostPage to send
 * a page request; onRequestFinished and onRequestError then pick a handler by request type, and
 * the handlers update posts, pageInfo and the adapter before restoreScrollPosition picks where the
 * list lands. The flags reloadPending, appendMode, scrollToTop, firstLoad and targetPid are
 * shared, one-shot state: they are set before a request, read while the response is merged and
 * scrolled, and cleared afterwards. Replies go from the bar through startForumAction to the
 * CheckPostRequester callbacks, possibly a captcha dialog, then submitReply and
 * handleCommentResult. Nearly every method uses views created in onCreateView, so that method must
 * run first.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.activity.BaseSubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.InputMethodLinearLayout;
import app.velritia.cn.biz.base.ui.LinkEnabledTextView;
import app.velritia.cn.biz.base.ui.PtrListView;
import app.velritia.cn.biz.emotion.EmotionSelector;
import app.velritia.cn.biz.forum.CheckPostResult;
import app.velritia.cn.biz.stat.StatInfo;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.Comment;
import app.velritia.cn.model.parcel.forum.Forum;
import app.velritia.cn.model.parcel.forum.Post;
import app.velritia.cn.model.parcel.forum.PostsThread;
import app.velritia.cn.model.parcel.forum.UrlList;
import app.velritia.cn.model.pojo.ForumFavThread;
import app.velritia.cn.model.pojo.ForumReadMemory;

import java.util.ArrayList;
import java.util.List;

public class ForumThreadFragment extends BaseFragment implements CheckPostRequester.CheckPostCallback,
        CaptchaDialog.CaptchaDialogListener, TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        View.OnTouchListener, AbsListView.OnScrollListener, LinkEnabledTextView.LinkClickListener,
        RequestManager.RequestListener, AdminPostsHandler, DeletePostsHandler, FavoriteStatus,
        ActionCallback, RefreshCallback2, PlayerControl, LoadMoreCallback2, MessageListener {

    int pendingPosition;

    InputMethodLinearLayout inputMethodLayout;

    /**
     * Last thread header that arrived with a positive tid; a response without one leaves the
     * earlier value in place.
     */
    PostsThread thread;

    Forum forum;

    /**
     * Posts in display order, handed to postAdapter through setData; handlers change this list and
     * then signal uiHandler or notify the adapter so the rows redraw.
     */
    List<Post> posts;

    /**
     * Paging info of the previous page response. handleThreadData compares the incoming page with
     * it before replacing it, and null means no page has arrived yet in this fragment.
     */
    private PageInfo pageInfo;

    /**
     * Thread now shown. loadThreadIfChanged reloads only when the tid extra differs from it, and
     * it starts at 0.
     */
    private int threadId;

    /**
     * Post to scroll to after a load, taken from the pid extra or from saved read memory; reset to
     * 0 after each page response or error.
     */
    private int targetPid;

    /**
     * Value of the from extra: 1 adds a statistic when the forum arrives, and any nonzero value
     * sets the adapter's last setData flag.
     */
    private int fromType;

    private int ucId;

    private String nickName;

    private String captchaKey;

    /**
     * Latest post-permission check result. Its captchaKey is overwritten by the captcha dialog's
     * confirm and cancel and by comment responses that carry a new key.
     */
    private CheckPostResult checkResult;

    UrlList urlList;

    private ShareParameter shareParams;

    /**
     * Draft key of the current reply target, built by buildDraftKey; it returns to the
     * thread-level key whenever the reply bar is shown again.
     */
    private String replyTargetKey;

    /**
     * One draft is held at a time: draftText belongs to draftKey, and getDraftFor returns it only
     * for that exact key.
     */
    private String draftText;

    private String draftKey;

    private CaptchaDialog captchaDialog;

    private ThreadPostAdapter.PostTag replyTarget;

    private CheckPostRequester forumActionHelper;

    /**
     * Time of the last handled second check result, used to drop repeats that come within 1000 ms.
     */
    private long lastCheckTime;

    /**
     * Time of the last send tap, used to ignore taps closer than 1000 ms.
     */
    private long lastFollowClickTime;

    int pendingOffset;

    int[] pageFloors;

    LinearLayout overlayBar;

    PtrListView listView;

    View loadingView;

    ThreadPostAdapter postAdapter;

    View bottomBar;

    private TextView backToTopView;

    private View replyArea;

    View bottomMenuRow;

    private View sendButton;

    private View textInputRow;

    private View emotionRow;

    EmotionSelector emotionSelector;

    private EditText replyEditText;

    private Button refreshButton;

    private RotateAnimation refreshAnimation;

    private View loadingOverlay;

    View footerView;

    FrameLayout decorView;

    LinearLayout headerBar;

    LinearLayout emotionBarLayout;

    boolean emotionMode;

    float scrollProgress;

    /**
     * 48 dp converted to pixels for this display.
     */
    private float dimenPx;

    /**
     * Saved reading position for this thread. restoreScrollPosition applies it and then drops it,
     * unless it marked a following page, in which case it stays for one more response.
     */
    private ForumReadMemory readMemory;

    boolean refreshing;

    private Context context;

    /**
     * Starting value of autoLoad; loadThreadIfChanged resets autoLoad to it each time it runs.
     */
    private boolean initialAutoLoad = true;

    private final boolean NEED_HIDE_ALL_BAR;

    private int scrollDuration;

    /**
     * Set while a first-page reload or page jump is in flight; it makes handleThreadData replace
     * posts instead of merging and makes restoreScrollPosition drop readMemory.
     */
    private boolean reloadPending;

    /**
     * Set by jumpToPage so the next page response lands at the top rather than at a saved or
     * target post.
     */
    private boolean scrollToTop;

    /**
     * When true and no reload is pending, the next page's posts go in front of the current ones;
     * cleared after every thread-page response or error.
     */
    boolean appendMode;

    /**
     * Order flag: the adapter gets it as its ascending setting, the request gets 0 for true and 1
     * for false, and saveReadMemory runs only while it is true.
     */
    private boolean autoLoad;

    /**
     * Page mapped by jumpToPage; restoreScrollPosition uses it to choose row 0 for page 1 or less,
     * row 1 otherwise.
     */
    private int pageTarget;

    /**
     * True from a new thread's first request until restoreScrollPosition has placed the list once.
     */
    private boolean firstLoad;

    /**
     * False after a jump past page 1; the next page response then schedules ShareTask and sets it
     * back to true.
     */
    boolean atFirstPage;

    /**
     * findPostIndexByPid maps this pid to row 0 without searching; it starts at -1.
     */
    private int lastPid;

    /**
     * Receives messages 1 and 2 from the update paths below; handlers send 2 after changing posts
     * or comments and updateListFooter sends 1.
     */
    private Handler uiHandler;

    private View.OnClickListener replyClickListener;

    private View.OnClickListener commentClickListener;

    private View.OnLongClickListener replyLongClickListener;

    /**
     * Field initializers run before this body, so autoLoad receives initialAutoLoad's true.
     * uiHandler and the three row listeners are built here with a reference to this fragment, so
     * adapter rows and handler messages call back into it.
     */
    public ForumThreadFragment() {
        NEED_HIDE_ALL_BAR = true;
        scrollDuration = 100;
        reloadPending = false;
        scrollToTop = false;
        appendMode = false;
        autoLoad = initialAutoLoad;
        pageTarget = -1;
        firstLoad = false;
        atFirstPage = true;
        lastPid = -1;
        uiHandler = new RefreshHandler(this);
        replyClickListener = new ReplyClickListener(this);
        commentClickListener = new PostClickListener(this);
        replyLongClickListener = new PostLongClickListener(this);
    }

    /**
     * Listens for FORUM_NEW_REPLY only while the pump is registered; onReceiveMessage adds those
     * posts, and unRegisterMessagePump removes the same listener.
     */
    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        messagePump.registerListener(Message3.MessageType.FORUM_NEW_REPLY, this);
    }

    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        messagePump.unregisterListener(Message3.MessageType.FORUM_NEW_REPLY, this);
    }

    /**
     * Builds the views only on the first call; later calls reuse rootView and the listeners
     * already attached. The first page load starts at the end, through loadThreadIfChanged, after
     * the adapter is attached, because the load path uses the adapter and the loading views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.forum_fragment_thread, null);
            listView = (PtrListView) rootView.findViewById(R.id.forum_thread_list);
            listView.setPtrHandler(new PullRefreshHandler3(this));
            decorView = (FrameLayout) getActivity().getWindow().getDecorView();
            overlayBar = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.containershowbutton, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            // Added to the decor view so the reply bar floats at the window's foot, over the page's
            // lower edge.
            decorView.addView(overlayBar, params);
            // Bottom-style loading is on by default; handleThreadData turns it off for an empty
            // list. Reaching the bottom is routed to PullButtonClickListener.
            listView.getListView().setOnBottomStyle(true);
            listView.getListView().setOnItemLongClickListener(new PostItemLongClickListener(this));
            listView.getListView().setAutoLoadOnBottom(true);
            listView.getListView().setOnBottomListener(new PullButtonClickListener(this));
            listView.setOnScrollListener(this);
            inputMethodLayout = (InputMethodLinearLayout) findView(R.id.forum_threads_inputmethod_layout);
            inputMethodLayout.setOnKeyboardStateChangedListener(new InputMethodListener(this));
            loadingView = findView(R.id.forum_thread_loading);
            // Touching this view hides the soft keyboard through onTouch.
            findView(R.id.forum_view_01bd).setOnTouchListener(this);
            bottomMenuRow = overlayBar.findViewById(R.id.bottommenubtn);
            replyArea = overlayBar.findViewById(R.id.reply_area);
            replyArea.setOnClickListener(this);
            textInputRow = overlayBar.findViewById(R.id.text_input_row);
            textInputRow.setOnClickListener(this);
            emotionRow = overlayBar.findViewById(R.id.emotion_row);
            emotionRow.setOnClickListener(this);
            emotionSelector = (EmotionSelector) overlayBar.findViewById(R.id.emotion_selectors);
            emotionSelector.setVisibility(View.GONE);
            emotionBarLayout = (LinearLayout) overlayBar.findViewById(R.id.containeremotionbtn);
            emotionSelector.setVisibility(View.GONE);
            replyEditText = (EditText) overlayBar.findViewById(R.id.editreply);
            replyEditText.setOnFocusChangeListener(this);
            replyEditText.setOnClickListener(this);
            replyEditText.addTextChangedListener(this);
            sendButton = overlayBar.findViewById(R.id.image_send);
            sendButton.setOnClickListener(this);
            // Send starts disabled; onTextChanged enables it once the box holds text.
            sendButton.setEnabled(false);
            headerBar = (LinearLayout) findView(R.id.header_container);
            bottomBar = findView(R.id.bottom_bar_container);
            findView(R.id.forum_thread_back).setOnClickListener(this);
            loadingOverlay = findView(R.id.containerloading);
            loadingOverlay.setOnClickListener(this);


            backToTopView = (TextView) findView(R.id.backtotop);
            backToTopView.setText(R.string.game_detial_back_to_top);
            backToTopView.setOnClickListener(this);

            // Menu state for the popup menu. Share, report and follow start hidden, and this
            // fragment serves as the refresh, login, close and player handler; the follow,
            // download and load-more handlers are filled in later from thread data.
            state = new MenuActionHandlers();
            state.showShareButton = false;
            state.showReportButton = false;
            state.showFollowButton = false;
            state.refreshHandler = this;
            state.loginHandler = this;
            state.closeHandler = this;
            state.playerControl = this;
            refreshButton = (Button) findView(R.id.post_refreshbtn);
            refreshButton.setOnClickListener(this);
            // Pivot type 1 is Animation.RELATIVE_TO_SELF at 0.5, so the button spins about its own
            // center; a repeat count of -1 repeats forever, at one even turn per second.
            refreshAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);

            refreshAnimation.setRepeatCount(-1);
            refreshAnimation.setDuration(1000L);
            refreshAnimation.setInterpolator(new LinearInterpolator());
            context = getActivity();
            postAdapter = new ThreadPostAdapter(context);
            postAdapter.setReplyClickListener(replyClickListener);
            postAdapter.setItemClickListener(commentClickListener);
            postAdapter.setItemLongClickListener(replyLongClickListener);
            postAdapter.setLinkListener(this);
            // At a density of 2.0, 48 dp gives 96 px.
            dimenPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, getResources().getDisplayMetrics());
            postAdapter.setCallback(new ScrollOffsetListener(this));

            listView.setAdapter(postAdapter);
            // The adapter also receives the list's touch events.
            listView.getListView().setOnTouchListener(postAdapter);

            loadThreadIfChanged();
            // Caches the nickname passed in the extras for that user id, only when the id is
            // nonzero and the name is non-empty.
            if (ucId != 0 && nickName != null && !nickName.equals("")) {
                app.getUserNickCache().put(context, ucId, nickName);
            }

        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each hide or show checks the tid extra again; a different thread resets the list and loads
     * its first page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        loadThreadIfChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Picks a handler by request type. Responses that come after the fragment is detached are
     * dropped, since the handlers use views and resources.
     */
    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (isAdded()) {
            switch (request.getRequestType()) {
                // Thread page response. Posts are merged before restoreScrollPosition, which still
                // reads targetPid, reloadPending and the other flags; only after it runs are those
                // one-shot flags cleared for the next request.
                case 12001:
                    setLoadState(2, 2000000);
                    postAdapter.removePendingPost();
                    handleThreadData(resultData);
                    listView.onRefreshComplete();
                    updateListFooter();
                    setRefreshButtonLoading(false);
                    restoreScrollPosition();
                    targetPid = 0;
                    reloadPending = false;
                    appendMode = false;
                    // After a jump to a later page, ShareTask runs once, 1000 ms later, and
                    // atFirstPage is set back so it does not run again.
                    if (!atFirstPage) {
                        TaskExecutor.runDelayed(1000L, new ShareTask(this));
                        atFirstPage = true;
                    }
                    break;
                // Extra comments for one post: they are merged, the footer is updated and the
                // loading indicator closed.
                case 12006:
                    handleCommentList(resultData);
                    updateListFooter();
                    hideLoading();
                    break;
                case 12010:
                    handleThreadDeleted(resultData);
                    break;
                case 12011:
                    handlePostDeleted(resultData);
                    break;
                case 12012:
                    handleCommentDeleted(resultData);
                    break;
                case 12014:
                    handleCommentResult(resultData);
                    break;
                // Favorite toggle response; the mark state is copied onto the thread, and
                // FORUM_FAVORITE_CHANGE is sent whether or not the payload parsed.
                case 12019:
                    resultData.setClassLoader(ForumFavThread.class.getClassLoader());
                    ForumFavThread item = resultData.getParcelable("data");
                    if (item != null) {
                        thread.isMark = item.isMark;
                        if (thread.isMark == 1) {
                            BrivoViaClientApplication.getAppInstance().showToastWithDuration(item.message,
                                    R.drawable.toastok);
                        } else {
                            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.forum_favor_cancel);
                        }
                    }
                    messagePump.sendMessage(Message3.MessageType.FORUM_FAVORITE_CHANGE, null);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Error counterpart of onRequestFinished, also dropped when detached. The message is resolved
     * from the status code first, and after the switch it is shown as a toast if non-empty.
     */
    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {

        if (isAdded()) {
            String errorMessage = ErrorMessages.resolveMessage(statusCode, message);
            switch (request.getRequestType()) {
                case 12001:
                    listView.onRefreshComplete();
                    boolean networkUnavailable = NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE;
                    // A failed page load shows the error state only when no thread is loaded yet
                    // or the network is down, so a failed refresh over an existing thread keeps
                    // its posts. Status 5001202 never shows it and triggers a first-page reload
                    // instead, while 5001240 always shows it.
                    if (statusCode != 5001202 && (thread == null || networkUnavailable)) {
                        setLoadState(3, statusCode);
                    }
                    if (statusCode == 5001240) {
                        setLoadState(3, statusCode);
                    }
                    setRefreshButtonLoading(false);
                    targetPid = 0;
                    reloadPending = false;
                    appendMode = false;
                    if (statusCode == 5001202) {
                        reloadFirstPage();
                    }
                    break;
                case 12006:
                    // postPos was stored in the request, so the post whose comments were asked for
                    // goes back to collapsed state 0 and can be tapped again.
                    posts.get(request.getInt("postPos")).commentExpandedState = 0;
                    hideLoading();
                    break;
                case 12010:
                    hideLoading();
                    break;
                case 12011:
                case 12012:
                    hideLoading();
                    break;
                case 12014:
                    // Comment errors always toast: an empty resolved message becomes the generic
                    // error string.
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = getString(R.string.error);
                    }
                    hideLoading();
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                app.showToast(errorMessage);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_thread_back:
                goBack();
                break;
            case R.id.backtotop:
                // isBackToTopEnabled returns true, so the scroll-up in onInit runs on every tap;
                // the reply bar then resets to its thread-level state.
                if (isBackToTopEnabled()) {
                    StatManager.getInstance().addStatWithAllValues("bar_top", "tzxqy_all", "", "");
                    onInit();
                }
                switchReplyMode(false, false);
                setReplyBarVisible(true);
                break;
            case R.id.containerloading:
                // Menu entries depend on the thread: follow only for admins, download only for the
                // author of a thread with zero replies. With no thread loaded, both handlers keep
                // their earlier values.
                if (thread != null) {
                    if (thread.isAdmin == 1) {
                        state.followHandler = this;
                    } else {
                        state.followHandler = null;
                    }
                    int ucId = getCurrentUserId();
                    if (thread.author == ucId && thread.replies == 0) {
                        state.downloadHandler = this;
                    } else {
                        state.downloadHandler = null;
                    }
                }
                StatInfo statInfo = new StatInfo();
                statInfo.a1 = "tzxqy_gd";
                state.statInfo = statInfo;
                PopupManager.getInstance().show(getActivity(), bottomBar, getState(), getItems());
                break;
            case R.id.reply_area:
                // isThreadClosed toasts and returns true for a closed thread, which skips the
                // permission check; the statistic is recorded either way.
                if (!isThreadClosed(2)) {
                    startForumAction(2);
                }
                if (forum != null) {
                    StatManager.getInstance()
                            .addStatWithAllValues("btn_reply", "tzxqy_all", "" + forum.gameId, "");
                }
                break;
            case R.id.forum_thread_loading:
                loadThreadIfChanged();
                break;
            case R.id.editreply:
                switchReplyMode(false, true);
                break;
            case R.id.text_input_row:
                switchReplyMode(true, false);
                break;
            case R.id.emotion_row:
                switchReplyMode(false, true);
                hideKeyboardAndEmotion();
                break;
            case R.id.image_send:
                // Taps within 1000 ms of the previous tap are ignored, and the timestamp moves on
                // every tap, so steady tapping stays ignored: taps at 0, 600 and 1400 ms send only
                // at 0, given that the tap before came over a second earlier.
                if (System.currentTimeMillis() - lastFollowClickTime > 1000L) {
                    startForumAction(3);
                }
                lastFollowClickTime = System.currentTimeMillis();
                break;
            case R.id.forum_thread_list:
                // If the editreply has focus, need to hide the keyboard
                JsonUtils2.hideSoftInput(context, replyEditText.getWindowToken());
                break;
            case R.id.post_refreshbtn:
                if (forum != null) {
                    StatManager.getInstance()
                            .addStatWithAllValues("btn_refresh", "tzxqy_all", "" + forum.gameId, "");
                }
                // Puts the bottom bar back at offset 0, scrolls to the top through onInit and
                // starts the pull-refresh; with autoLoad on, the adapter's bottom bar is switched
                // back on.
                ViewOffsetHelper.setTranslationY(bottomBar, 0.0f);
                onInit();
                refreshing = true;
                if (autoLoad) {
                    postAdapter.setShowBottomBar(true);
                }
                listView.startRefresh();
                break;
            default:
                break;
        }

    }

    /**
     * Creates the dialog once and reuses it. It opens only when a forum is loaded, with the key
     * from the last check result, or null when there is none.
     */
    private void showCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = new CaptchaDialog(context);
        }
        if (forum != null) {
            captchaKey = null;
            if (checkResult != null) {
                captchaKey = checkResult.captchaKey;
            }
            captchaDialog.show(captchaKey, this);
            captchaDialog.show();
        }
    }

    /**
     * False until a check result exists; then true only when allowReply is 1.
     */
    private boolean canReply() {
        return checkResult != null ? checkResult.allowReply == 1 : false;
    }

    /**
     * A captcha is needed when the last check result carries a non-empty key.
     */
    private boolean hasCaptcha() {
        return checkResult != null && !TextUtils.isEmpty(checkResult.captchaKey);
    }

    /** type: 1 loading, 2 success, 3 error. */
    private void setLoadState(int type, int errorCode) {
        boolean showRefreshBtn = true;
        loadingOverlay.setVisibility(View.VISIBLE);
        switch (type) {
            case 1:
                ViewHelper.setLoadingVisible(loadingView, true);
                break;
            case 2:
                ViewHelper.setLoadingVisible(loadingView, false);
                refreshButton.setVisibility(View.VISIBLE);
                bottomMenuRow.setVisibility(View.VISIBLE);
                break;
            case 3:
                // For code 5001203 an empty-content view takes the loading view's place and the
                // refresh button hides. For 5000022 a state view with its own click listener is
                // used. Any other code shows a network or general error, and hides the refresh
                // button only when the network is unavailable. Every error case hides the menu row
                // and makes the loading overlay invisible.
                if (errorCode == 5001203) {
                    String emptyMessage = getResources().getString(R.string.forum_nonpost_msg);
                    ViewHelper.bindEmptyView(loadingView, emptyMessage, R.drawable.icon_nopostmsg, this, 1);
                    showRefreshBtn = false;
                } else if (errorCode == 5000022) {
                    ViewHelper.setStateView(loadingView,
                            NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE,
                            new ImageSelectClickListener(this));
                    showRefreshBtn = false;
                } else {
                    boolean showNetError = NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE;
                    ViewHelper.bindStateView(loadingView, showNetError, this, 1);
                    showRefreshBtn = !showNetError;
                }
                refreshButton.setVisibility(showRefreshBtn ? View.VISIBLE : View.GONE);
                bottomMenuRow.setVisibility(View.GONE);
                loadingOverlay.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the floating bar between emoticon and text input. Emoticon mode binds the selector
     * to the reply box so picks go into it, and leaving that mode unbinds it. Keyboard mode
     * focuses the box, which fires onFocusChange; otherwise the emoticon bar and soft keyboard are
     * hidden and any exception from hiding is ignored.
     */
    private void switchReplyMode(boolean isEmoticonMode, boolean isKeyboardMode) {
        emotionRow.setVisibility(isEmoticonMode ? View.VISIBLE : View.GONE);
        textInputRow.setVisibility(isEmoticonMode ? View.GONE : View.VISIBLE);
        emotionMode = isEmoticonMode;
        if (emotionMode) {
            emotionSelector.setVisibility(View.VISIBLE);
            emotionSelector.bindEditText(replyEditText);
            emotionBarLayout.setVisibility(View.GONE);
            emotionSelector.setOnEmotionSelectListener(new EmotionFilterListener(this));
        } else {
            emotionSelector.setVisibility(View.GONE);
            emotionBarLayout.setVisibility(View.VISIBLE);
            emotionSelector.unbindEditText();
        }
        if (isKeyboardMode) {
            replyEditText.requestFocus();
        } else {
            try {
                emotionBarLayout.setVisibility(View.GONE);
                JsonUtils2.hideSoftInput(getActivity(), replyEditText.getWindowToken());
            } catch (Exception e) {
            }

        }

    }

    /**
     * Applies a thread page response. Thread and forum are replaced only by values with a positive
     * id, so a partial response keeps the earlier ones. A missing postList counts as empty. The
     * previous pageInfo is read both to merge and to decide the first-load scroll, and is replaced
     * by the fresh one only at the end.
     */
    private void handleThreadData(Bundle data) {
        data.setClassLoader(PostsThread.class.getClassLoader());
        PostsThread newThread = data.getParcelable("thread");
        if (newThread != null && newThread.tid > 0) {
            thread = newThread;
        }
        // Still null only when no valid thread has arrived; the error state is then shown and
        // nothing else changes.
        if (thread == null) {
            setLoadState(3, 2000000);
        } else {
            state.loadMoreHandler = this;
            state.followHandler = isAdminUser() ? this : null;
            Forum newForum = data.getParcelable("forum");
            if (newForum != null && newForum.fid > 0) {
                forum = newForum;
                if (forum != null && fromType == 1) {
                    StatManager.getInstance().addStatWithAllValues("detail_activitie", "qt_all",
                            "" + forum.gameId, "");
                }
            }
            List<Post> newPostList = data.getParcelableArrayList("postList");
            if (newPostList == null) {
                newPostList = new ArrayList<Post>();
            }
            PageInfo freshPageInfo = data.getParcelable("page");
            // Merge rule, checked in order: in appendMode the new page goes before the current
            // posts; else a page number at or above the previous one is appended after them; else
            // (a pending reload, an earlier page or a missing page info) the list is replaced.
            // Example: with page 2 shown, a page-3 response gives page 2's posts followed by page
            // 3's, while a reload of page 1 leaves page 1 alone.
            if (appendMode && !reloadPending) {
                List<Post> oldPostList = posts;
                posts = newPostList;
                posts.addAll(oldPostList);
            } else if (freshPageInfo != null && pageInfo != null && freshPageInfo.currPage >= pageInfo.currPage
                    && !reloadPending) {
                posts.addAll(newPostList);
            } else {
                posts = newPostList;
            }

            // The download entry is offered only to the thread's author when the list is empty.
            if (isAuthor() && (posts == null || posts.size() == 0)) {
                state.downloadHandler = this;
            } else {
                state.downloadHandler = null;
            }
            if (posts == null || posts.size() == 0) {
                listView.getListView().setOnBottomStyle(false);
            } else {
                listView.getListView().setOnBottomStyle(true);
            }

            UrlList info = data.getParcelable("urlList");
            if (info != null) {
                urlList = info;
            }

            postAdapter.setData(thread, posts, pageInfo, forum, urlList, forum.gameId, fromType != 0);
            // When the first load lands past page 1, the adapter's bottom bar is hidden.
            if (firstLoad && freshPageInfo != null && freshPageInfo.currPage > 1) {
                postAdapter.setShowBottomBar(false);
            }
            postAdapter.notifyDataSetChanged();
            // Only for the first page response in this fragment and without read memory: a target
            // post gets its jump animation flag, otherwise the list scrolls to the top. An
            // exception from the lookup is swallowed and the list stays as drawn.
            if (pageInfo == null && readMemory == null) {
                if (targetPid > 0) {
                    try {
                        int targetPost = findPostIndexByPid(targetPid);
                        ((Post) postAdapter.getItem(targetPost)).jumpAnimation = true;
                        postAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                } else {
                    onInit();
                }

            }
            pageInfo = freshPageInfo;
        }
    }

    /**
     * postPos is the index sent by onCommentToggle. Fetched comments are added after any already
     * held, and the post goes to expanded state 2 before uiHandler redraws the rows.
     */
    private void handleCommentList(Bundle data) {
        data.setClassLoader(Comment.class.getClassLoader());
        List<Comment> list = data.getParcelableArrayList("commentList");
        int listPos = data.getInt("postPos");
        Post post = posts.get(listPos);
        if (post.commentList == null) {
            post.commentList = new ArrayList<Comment>();
        }
        if (list != null) {
            post.commentList.addAll(list);
        }
        post.commentExpandedState = 2;
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * A response carrying a captcha key means the captcha must be entered again: a toast appears,
     * the key is stored, the dialog reopens with that captcha, and the method returns before any
     * comment handling. Otherwise the comment is attached to its post, a statistic split by
     * whether it answers another user is recorded, the draft for this target is cleared and the
     * reply bar reset.
     */
    private void handleCommentResult(Bundle data) {
        data.setClassLoader(Comment.class.getClassLoader());
        String newCaptchaKey = data.getString("captchaKey");
        if (checkResult != null && !TextUtils.isEmpty(newCaptchaKey)) {
            BrivoViaClientApplication.getAppInstance().showToast("\u9a8c\u8bc1\u7801\u9519\u8bef");
            checkResult.captchaKey = data.getString("captchaKey");
            showCaptchaDialog();
            captchaDialog.refreshCaptcha(checkResult.captchaKey, true);
            hideLoading();
            return;
        }
        Comment comment = (Comment) data.getParcelable("comment");
        if (comment != null) {
            int postTid = data.getInt("tid");
            int postPid = data.getInt("pid");
            attachCommentToPost(postTid, postPid, comment);
            if (comment.toUcid > 0) {
                StatManager.getInstance().addStatWithAllValues("commentsuesses", "all_dpdp",
                        "" + forum.gameId, "");
            } else {
                StatManager.getInstance().addStatWithAllValues("commentsuesses", "all_dphf",
                        "" + forum.gameId, "");
            }
            clearDraftIfSent();
            setReplyBarVisible(true);
            BrivoViaClientApplication.getAppInstance().showToastWithDuration(
                    getResources().getString(R.string.comment_succeeded), R.drawable.toastok);

        }

    }

    /**
     * Adds the comment to the first post whose pid matches; tid is not compared. Once a post holds
     * more than two comments it is shown expanded and commentRemain grows by one: a post with 2
     * comments gets a third, the size becomes 3, the state becomes 2, and commentRemain rises by
     * 1. The rows redraw only when a post matched.
     */
    private void attachCommentToPost(int respTid, int respPid, Comment comment) {
        boolean found = false;
        int count = posts != null ? posts.size() : 0;
        Post post;
        for (int i = 0; i < count; i++) {
            post = posts.get(i);
            if (post.pid == respPid) {
                if (post.commentList == null) {
                    post.commentList = new ArrayList<Comment>();
                }
                post.commentList.add(comment);
                if (post.commentList.size() > 2) {
                    post.commentExpandedState = 2;
                    ++post.commentRemain;
                }
                found = true;
                break;
            }
        }
        if (found) {
            uiHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Resets autoLoad to its starting value and reloads only when the tid extra differs from
     * threadId. Since threadId starts at 0, extras with tid 0 load nothing.
     */
    private void loadThreadIfChanged() {
        autoLoad = initialAutoLoad;
        postAdapter.setAscending(autoLoad);
        Bundle bundle = getExtras();
        if (threadId != bundle.getInt("tid")) {
            setLoadState(1, 2000000);
            threadId = bundle.getInt("tid");
            targetPid = bundle.getInt("pid");
            fromType = bundle.getInt("from");
            ucId = bundle.getInt("ucId");
            nickName = bundle.getString("nickName");
            // Without an explicit pid, a saved reading position for this thread supplies the
            // scroll target.
            if (targetPid == 0) {
                readMemory = ForumNotifyHandler.getInstance().loadReadMemory(threadId);
                if (readMemory != null) {
                    targetPid = readMemory.pid;
                    reloadPending = false;
                }
            }
            // Starts from an empty list, requests page 1 with order 1, and sets firstLoad so
            // restoreScrollPosition places the list once.
            posts = new ArrayList<Post>();
            requestPostPage(1, 1);
            postAdapter.setShowBottomBar(true);
            firstLoad = true;
        }

    }

    /**
     * Requests page 1 and marks the reload pending, so the response replaces the list instead of
     * merging it and read memory is dropped.
     */
    final void reloadFirstPage() {
        requestPostPage(1, 1);
        reloadPending = true;
    }

    /**
     * A negative target pid is sent as 0, the page size is 20, and the last argument is 0 when
     * autoLoad is on and 1 when it is off. While read memory is held, targetPid is cleared after
     * sending, so only this request carries it. The refresh button spins until the response or
     * error arrives.
     */
    void requestPostPage(int page, int order) {
        Request req = ApiRequestFactory.createViewThreadRequest(
                targetPid >= 0 ? targetPid : 0, threadId, page, 20,
                order, autoLoad ? 0 : 1);
        app.getRequestManager().execute(req, this);
        if (readMemory != null) {
            targetPid = 0;
        }
        setRefreshButtonLoading(true);
    }

    /**
     * Requests the page after the last loaded post's page, with order 0; nothing is sent when that
     * page is 0 or already the last. Example: posts through page 3 of 5 lead to a request for page
     * 4.
     */
    final void loadNextPage() {
        int page = getLastLoadedPage();
        if (page > 0 && !isLastPage()) {
            page++;
            requestPostPage(page, 0);
        }
    }

    /**
     * Starting restarts the spin and disables the button; stopping re-enables it only when a spin
     * had started.
     */
    private void setRefreshButtonLoading(boolean isLoading) {
        if (isLoading) {
            refreshButton.clearAnimation();
            refreshButton.startAnimation(refreshAnimation);
            refreshButton.setEnabled(false);
        } else if (refreshButton.getAnimation() != null && refreshButton.getAnimation().hasStarted()) {
            refreshButton.clearAnimation();
            refreshButton.setEnabled(true);
        }
    }

    /**
     * On the last page the footer shows the no-more text; otherwise more loading is allowed.
     * Exceptions are printed and the update stops.
     */
    final void updateListFooter() {
        try {
            if (isLastPage()) {
                listView.getListView().setHasMore(false);
                listView.getListView().setShowFooterWhenNoMore(true);
                listView.getListView().setFooterNoMoreText(
                        getResources().getString(R.string.footer_text_nomore4forum));
            } else {
                listView.getListView().setHasMore(true);
            }
            listView.getListView().onLoadFinished();
            uiHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last page is reached when the last loaded post's page equals totalPage; the result is
     * false before any page info arrives.
     */
    final boolean isLastPage() {
        int lastPage = postAdapter != null ? getLastLoadedPage() : 0;
        return pageInfo == null ? false : lastPage == pageInfo.totalPage;
    }

    /**
     * Reads pageNum of the post at index postCount - 2; with 10 posts that is index 8. With a
     * single post the index falls back to 0.
     */
    private int getLastLoadedPage() {
        int pos = postAdapter.getPostCount() - 2;
        if (pos >= postAdapter.getPostCount() || pos <= -1)
            pos = 0;
        return ((Post) postAdapter.getItem(pos)).pageNum;
    }

    /**
     * Shares the thread: the title text depends on whether the viewer wrote it, and the content
     * comes from the message body. Nothing happens without a thread subject.
     */
    @Override
    public void onLoadMore() {
        if (thread == null || TextUtils.isEmpty(thread.subject)) {
            return;
        }
        String replyTitle = "";
        String subject = thread.subject;
        if (isAuthor()) {
            replyTitle = getString(R.string.forum_share_from_author, subject);
        } else {
            replyTitle = getString(R.string.forum_share_from_other, subject);
        }

        ShareParameter parameter = shareParams;
        if (parameter == null) {

            CharSequence edittextContent = backToTopView.getText();
            // Nothing is shared when the back-to-top label is empty.
            if (TextUtils.isEmpty(String.valueOf(edittextContent))) {
                return;
            }
            parameter = new ShareParameter();
            parameter.putParam("title", replyTitle);

            String content = thread.message;
            content = ForumNotifyHandler.stripHtmlTags(content);
            content = ForumNotifyHandler.stripBbcode(content);
            content = ForumNotifyHandler.stripNewlines(content);
            int contentLength = content != null ? content.length() : 0;
            // The body is stripped of HTML, BBCode and newlines and cut to 200 characters; a
            // 350-character body keeps its first 200.
            if (contentLength > 200) {
                content = content.substring(0, 200);
            }
            parameter.putParam("content", content);

            String threadUrl = urlList != null ? urlList.thread : "";
            parameter.putParam("shareUrl", threadUrl);
        }
        if (forum != null) {
            StatManager.getInstance().addStatWithAllValues("btn_share", "tzxqy_gd",
                    "" + forum.gameId, "");
        }
        ShareUtils.shareContent(getActivity(), parameter);

    }

    /**
     * Resets the list's vertical offset and scrollProgress to 0 and sets the bottom bar's alpha
     * before scrolling up.
     */
    @Override
    public void onInit() {
        super.onInit();
        scrollProgress = 0;
        ViewOffsetHelper.setTranslationY(listView, scrollProgress);
        scrollDuration = 1;
        ViewOffsetHelper.setAlpha(bottomBar, scrollDuration);
        // When isResumed() is true, the list scrolls up by the first item's measured height plus 2000 px
        // over 2000 ms. A 300 px item gives a 2300 px scroll. When the list is further down, it
        // first jumps to row 1 so the smooth scroll stays short.
        boolean movedToBottom = isResumed();
        if (movedToBottom) {
            // The first row is measured with unspecified sizes (0, 0) to get its natural height.
            View loadMoreView = postAdapter.getView(0, null, listView);
            loadMoreView.measure(0, 0);
            if (listView.getListView().getFirstVisiblePosition() > 1) {
                listView.getListView().setSelection(1);
                listView.getListView().smoothScrollBy(-(loadMoreView.getMeasuredHeight() + 2000), 2000);
            } else {
                listView.getListView().smoothScrollBy(-(loadMoreView.getMeasuredHeight() + 2000), 2000);
            }
        }
    }

    public boolean isBackToTopEnabled() {
        return true;
    }

    /**
     * Compares the thread author with the signed-in user id; false with no thread.
     */
    public boolean isAuthor() {
        return thread != null ? (thread.author == getCurrentUserId()) : false;
    }

    /**
     * True only when a thread is loaded and its isAdmin is 1.
     */
    public boolean isAdminUser() {
        return thread != null ? (thread.isAdmin == 1) : false;
    }

    /**
     * Comment expansion cycles through states: 2 collapses to 0; 0 with more than two comments
     * expands locally to 2; 0 with two or fewer goes to 1 and fetches more, sending postIndex so
     * the response and error paths find the same post. State 1, a fetch in flight, ignores taps.
     */
    void onCommentToggle(ThreadPostAdapter.PostTag targetData) {
        Post targetPost = posts.get(targetData.postIndex);
        if (targetPost.commentExpandedState == 2) {
            targetPost.commentExpandedState = 0;
            uiHandler.sendEmptyMessage(2);
        } else if (targetPost.commentExpandedState == 0) {
            int commentCount = targetPost.commentList != null ? targetPost.commentList.size() : 0;
            if (commentCount > 2) {
                targetPost.commentExpandedState = 2;
                uiHandler.sendEmptyMessage(2);
            } else {
                targetPost.commentExpandedState = 1;
                Request req = ApiRequestFactory.createCommentMoreRequest(targetData.pid,
                        targetData.postIndex);
                app.getRequestManager().execute(req, this);
                showLoading(R.string.load_detail_comment, true);
            }
        }
    }

    /**
     * Runs only for a loaded thread with a positive tid; forum ids fall back to 0 without a forum.
     * The text passed is empty, and the last check result is passed along.
     */
    private void saveThreadDraft() {
        int tid = thread != null ? thread.tid : 0;
        if (tid > 0) {
            int fid = forum != null ? forum.fid : 0;
            int gid = forum != null ? forum.gameId : 0;
            ForumNotifyHandler.getInstance().sendReply(fid, gid, tid, "", checkResult);
        }
    }

    /**
     * Positive forum and thread ids and a pid of 0 or more run ForumCallTask through
     * runIfLoggedIn; anything else clears replyTarget.
     */
    void requestReply(int toFid, int toTid, int toPid, String name, int toUcId) {
        if (toFid > 0 && toTid > 0 && toPid >= 0) {
            CheckPostRequester.runIfLoggedIn(new ForumCallTask(this, toFid, toTid, toPid, name, toUcId),
                    null);
        } else {
            replyTarget = null;
        }
    }

    /**
     * Order matters: setReplyBarVisible(false) leaves replyTargetKey alone, so the key set after
     * it stands, and the draft is then looked up for it. Setting the text fires onTextChanged,
     * which saves it again under the same key, and the cursor goes to its end, 0 for no draft.
     */
    final void startReplyTo(int toFid, int toTid, int toPid, String name, int toUcId) {
        setReplyTarget(toFid, toTid, toPid, name, toUcId);
        if (toFid > 0 && toTid > 0 && toPid >= 0) {
            if (toUcId > 0) {
                StatManager.getInstance().addStatWithAllValues("btn_comment",
                        "all_dpdp", "" + forum.gameId, "");
            } else {
                StatManager.getInstance().addStatWithAllValues("btn_comment", "all_dphf",
                        "" + forum.gameId, "");
            }
            switchReplyMode(false, true);
            hideKeyboardAndEmotion();
            setReplyBarVisible(false);
            replyTargetKey = buildDraftKey(toFid, toTid, toPid);
            String targetDraft = getDraftFor(replyTargetKey);
            replyEditText.setHint(context.getString(R.string.forum_editor_reply_to_default,
                    ForumNotifyHandler.getInstance().fromHtmlToText(name)));
            replyEditText.setText(targetDraft);
            int selectionIndex = !TextUtils.isEmpty(targetDraft) ? targetDraft.length() : 0;
            replyEditText.setSelection(selectionIndex);
        }
    }

    /**
     * Thread-level target: forum and thread ids only, so pid stays 0.
     */
    private void initReplyTargetFromThread() {
        replyTarget = new ThreadPostAdapter.PostTag();
        replyTarget.forumId = forum != null ? forum.fid : 0;
        replyTarget.tid = thread != null ? thread.tid : 0;
    }

    private void setReplyTarget(int toFid, int toTid, int toPid, String name, int toUcId) {
        replyTarget = new ThreadPostAdapter.PostTag();
        replyTarget.tid = toFid;
        replyTarget.forumId = forum != null ? forum.fid : 0;
        replyTarget.pid = toTid;
        replyTarget.authorId = toPid;
        replyTarget.authorName = name;
        replyTarget.cid = toUcId;
    }

    /**
     * Returns the stored draft only when the key is non-empty and equals draftKey; otherwise null.
     */
    public String getDraftFor(String pid) {
        return !TextUtils.isEmpty(pid) && pid.equals(draftKey) ? draftText : null;
    }

    /**
     * Joins three ints with underscores: 12, 34 and 0 give "12_34_0".
     */
    private String buildDraftKey(int tid, int postIndex, int cid) {
        StringBuilder sb = new StringBuilder();
        sb.append(tid).append('_').append(postIndex).append('_').append(cid);
        return sb.toString();
    }

    /**
     * Thread-level key: tid, 0 and the author id, or "0_0_0" with no thread.
     */
    private String buildThreadDraftKey(PostsThread targetThread) {
        int tid = targetThread != null ? targetThread.tid : 0;
        int postIndex = 0;
        int author = targetThread != null ? targetThread.author : 0;
        return buildDraftKey(tid, postIndex, author);
    }

    /**
     * Back press in three steps: an open emoticon panel closes first; else an open reply to a post
     * goes back to the thread-level bar; only otherwise the bar is hidden, the reading position
     * saved, and the press passed on. Returning true keeps the fragment.
     */
    @Override
    public boolean interceptBackPress() {
        boolean result = true;
        JsonUtils2.hideSoftInput(context, replyEditText.getWindowToken());
        if (emotionSelector.getVisibility() == View.VISIBLE) {
            switchReplyMode(false, false);
            setReplyBarVisible(true);
            emotionSelector.setVisibility(View.GONE);
            listView.restoreLayout();
        } else if (hasReplyDraft()) {
            setReplyBarVisible(true);
        } else {
            overlayBar.setVisibility(View.GONE);
            saveReadMemory();
            result = super.interceptBackPress();
        }
        return result;
    }

    /**
     * Saved only when the adapter holds more than one row and autoLoad is on. It keeps the first
     * visible post's pid and the top offset of the first child view, and marks hasNextPage when
     * the first visible post's page is below the last visible one's, e.g. pages 2 and 3 give 1.
     */
    private void saveReadMemory() {
        if (postAdapter.getCount() > 1 && autoLoad) {
            ForumReadMemory newReadMemory = new ForumReadMemory();
            newReadMemory.tid = threadId;
            newReadMemory.pid = getFirstVisiblePid();
            newReadMemory.top = listView.getListView().getChildAt(0).getTop();
            Post firstVisiblePost = getFirstVisiblePost();
            Post lastVisiblePost = getLastVisiblePost();
            if (firstVisiblePost.pageNum < lastVisiblePost.pageNum) {
                newReadMemory.hasNextPage = 1;
            } else {
                newReadMemory.hasNextPage = 0;
            }
            newReadMemory.ucId = app.getUserInfo().getUcid();

            newReadMemory.lastTime = System.currentTimeMillis();
            ForumNotifyHandler.getInstance().saveReadMemory(newReadMemory);
        }
    }

    /**
     * Chooses where the list lands after a page response, in priority order: a page jump, a
     * pending reload (which only drops read memory), saved read memory, the first load with no
     * target, then a target post.
     */
    private void restoreScrollPosition() {
        if (scrollToTop) {
            scrollToTop = false;
            // Page 1 goes to row 0; later pages go to row 1.
            if (pageTarget <= 1) {
                listView.getListView().setSelectionFromTop(0, 0);
            } else {
                listView.getListView().setSelectionFromTop(1, 0);
            }
            readMemory = null;
        } else if (reloadPending) {
            readMemory = null;
        } else if (readMemory != null) {
            listView.getListView().setSelectionFromTop(findPostIndexByPid(readMemory.pid),
                    readMemory.top);
            ViewOffsetHelper.setAlpha(bottomBar, 100.0F);
            // When the saved position spanned into the next page, the memory is kept for one more
            // response with hasNextPage cleared; otherwise it is dropped.
            if (readMemory.hasNextPage == 1) {
                readMemory.hasNextPage = 0;
            } else {
                readMemory = null;
            }
            firstLoad = false;
        } else if (firstLoad && targetPid == 0) {
            listView.getListView().setSelectionFromTop(0, 0);
            firstLoad = false;
        } else if (targetPid > 0) {
            scrollToPid(targetPid, false);
        }
    }

    /**
     * lastPid maps straight to 0; any other pid is searched in posts.
     */
    private int findPostIndexByPid(int pid) {
        return pid != lastPid ? findPostIndexInDataList(pid) : 0;
    }

    /**
     * Searches from the end, so with duplicate pids the last match wins; no match gives 0.
     */
    private int findPostIndexInDataList(int targetPid) {
        Post item = null;
        for (int i = posts.size() - 1; i > -1; i--) {
            item = posts.get(i);
            if (item.pid == targetPid) {
                return i;
            }
        }

        return 0;
    }

    /**
     * True while replying to a specific post, i.e. the current key is set and is not the
     * thread-level key.
     */
    private boolean hasReplyDraft() {
        String threadKey = buildThreadDraftKey(thread);
        return !TextUtils.isEmpty(replyTargetKey) && !replyTargetKey.equals(threadKey);
    }

    /**
     * Gaining focus switches to keyboard input; losing it restores the thread-level reply bar.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            switchReplyMode(false, true);
        } else {
            setReplyBarVisible(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Each edit saves the whole text as the draft under the current key. saveDraft ignores empty
     * text, so clearing the box leaves the last draft stored. The send button is enabled only
     * while the box holds text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        Editable editable = replyEditText.getText();
        int length = editable.length();
        saveDraft(replyTargetKey, editable.toString());
        sendButton.setEnabled(length > 0);
    }

    private void saveDraft(String threadKey, String input) {
        if (!TextUtils.isEmpty(input)) {
            draftKey = threadKey;
            draftText = input;
        }
    }

    private void clearDraftIfSent() {
        if (replyTargetKey != null && replyTargetKey.equals(draftKey)) {
            replyTargetKey = null;
            draftKey = null;
            draftText = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Redraws the bottom bar on every scroll callback.
        bottomBar.invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The refresh button hides while the list moves; once idle it returns only when the
        // adapter reports scrollDirection 1.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (postAdapter.scrollDirection == 1)
                    refreshButton.setVisibility(View.VISIBLE);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                refreshButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Showing the bar clears the text, which fires onTextChanged with empty text and so leaves the
     * stored draft in place, then resets key and target to thread level. Hiding it shows input and
     * send and focuses the box.
     */
    private void setReplyBarVisible(boolean show) {
        replyArea.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            replyEditText.setText(null);
            replyEditText.setHint(R.string.forum_editor_default);
            replyEditText.clearFocus();
            textInputRow.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            replyTargetKey = buildThreadDraftKey(thread);
            initReplyTargetFromThread();
        } else {
            textInputRow.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            replyEditText.requestFocus();
        }
    }

    /**
     * Runs only for a loaded thread with a positive tid, passing DeleteTopicTask to runWithLogin
     * and recording a statistic.
     */
    @Override
    public void deletePosts() {
        int tid = thread != null ? thread.tid : 0;
        if (tid > 0) {
            runWithLogin(new DeleteTopicTask(this, tid));
            StatManager.getInstance().addStatWithAllValues("btn_delete", "tzxqy_gd",
                    "" + forum.gameId, "");
        }
    }

    /**
     * Opens destination 1008 with the thread URL, or an empty string when no URL list has arrived.
     */
    @Override
    public void performAdminPosts() {
        String url = "";
        if (urlList != null) {
            url = urlList.thread;
        }
        StatManager.getInstance().addStatWithAllValues("btn_message", "tzxqy_gd",
                "" + forum.gameId, "");
        Navigator.navigateWithParam(BrivoViaClientApplication.getAppInstance(), 1008,
                "url", url);
        Logger.debug("show admin page:" + url);
    }

    /**
     * Places the matching post at the top edge; a pid of 0 or less does nothing, and refresh is
     * not read.
     */
    void scrollToPid(int targetPid, boolean refresh) {
        if (targetPid > 0) {
            listView.getListView().setSelectionFromTop(findPostIndexByPid(targetPid), 0);
        }
    }

    /**
     * Captcha confirmed: the key from the dialog replaces the stored one, then the comment is sent
     * with the entered text.
     */
    @Override
    public void onConfirm(String key, String input) {
        if (checkResult != null) {
            checkResult.captchaKey = key;
        }
        submitReply(input);
    }

    /**
     * A dismissed dialog only stores its key, so the next attempt uses the latest captcha.
     */
    @Override
    public void onCancel(String key) {
        if (checkResult != null) {
            checkResult.captchaKey = key;
        }
    }

    /**
     * Sends the comment request for the current reply target.
     *
     * @param input the captcha text, or null
     */
    private void submitReply(String input) {
        switchReplyMode(false, false);
        if (replyTarget != null) {
            int fid = forum != null ? forum.fid : 0;
            int gameId = forum != null ? forum.gameId : 0;
            int tid = replyTarget.tid;
            int pid = replyTarget.pid;
            int cid = replyTarget.cid > 0 ? replyTarget.authorId : 0;
            String message = replyEditText.getText().toString();
            // A request goes out only with non-empty text and positive forum, thread and post ids;
            // otherwise nothing is sent and no loading indicator appears.
            if (!TextUtils.isEmpty(message) && fid > 0 && tid > 0 && pid > 0) {
                Request req = ApiRequestFactory.createNewCommentRequest(fid, gameId, tid, pid,
                        message, cid, checkResult != null ? checkResult.captchaKey : null, input);
                app.getRequestManager().execute(req, this);
                showLoading(R.string.comment_requesting, true);
            }
        }
    }

    /**
     * Creates the permission checker once and reuses it; it sends only when a thread with a
     * positive tid and a forum are loaded. Its results come back through onFirstResult,
     * onSecondResult and onThirdResult.
     */
    void startForumAction(int actionType) {
        if (forumActionHelper == null) {
            if (context == null) {
                context = getActivity();
            }
            forumActionHelper = new CheckPostRequester(this, context);
        }
        if (thread != null && thread.tid > 0 && forum != null) {
            forumActionHelper.setRequestParams(forum, actionType, thread.tid);
            forumActionHelper.send();
        }
    }

    /**
     * For a closed thread, toasts a message naming the action, follow for type 3 and reply
     * otherwise, and returns true; an open or missing thread gives false.
     */
    boolean isThreadClosed(int actionType) {
        if (thread != null && thread.closed == 1) {

            String actionStr = actionType == 3 ? app
                    .getString(R.string.forum_action_follow) : app
                    .getString(R.string.forum_action_reply);
            String toastMsg = app.getString(R.string.forum_thread_closed, actionStr);
            app.showToast(toastMsg);
            return true;
        }
        return false;
    }

    @Override
    public void onFirstResult(CheckPostResult response) {
        hideLoading();
    }

    @Override
    public void onSecondResult(CheckPostResult response) {
        // Results within 1000 ms of the previous one are dropped, and the timestamp moves on every
        // call: results at 0, 600 and 1400 ms are handled only at 0. When replying is allowed, the
        // draft is saved and the floating bar hidden.
        if (System.currentTimeMillis() - lastCheckTime > 1000L) {
            hideLoading();
            checkResult = response;
            if (canReply()) {
                saveThreadDraft();
                overlayBar.setVisibility(View.GONE);
            }
        }
        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * With a captcha key the dialog opens showing that captcha; without one the comment is sent at
     * once with no captcha text.
     */
    @Override
    public void onThirdResult(CheckPostResult response) {
        checkResult = response;
        if (hasCaptcha()) {
            hideLoading();
            showCaptchaDialog();
            captchaDialog.refreshCaptcha(checkResult.captchaKey, false);
        } else {
            submitReply(null);
        }
    }

    @Override
    public void onCancel() {
        // ignore
    }

    @Override
    public void onError() {
        hideLoading();
    }

    /**
     * New-reply broadcasts are flagged temporary before being added; isFirstPostLoaded skips a
     * temporary post at the top, and a successful page load first calls removePendingPost.
     */
    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case FORUM_NEW_REPLY:
                Post item = (Post) message.payload;
                item.isTemporary = true;
                addNewReply(item);
                break;
            default:
                break;
        }
    }

    /**
     * Creates and hands over a list when none exists yet, then adds the reply through the adapter.
     */
    private void addNewReply(Post replyItem) {
        if (posts == null) {
            posts = new ArrayList<Post>();
            postAdapter.setPosts(posts);
        }
        postAdapter.addPost(replyItem);

    }

    /**
     * Runs only when the host activity is a BaseSubActivity, showing its dialog with the task
     * wrapped in ProgressCallback2; with any other activity nothing happens.
     */
    void runWithLogin(Runnable task) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseSubActivity) {
            ((BaseSubActivity) activity).getDialogHelper().showSimpleDialog(context, new ProgressCallback2(this, task));
        }
    }

    /**
     * On success, removes the first comment with a matching cid under the first post with a
     * matching pid. If two or fewer comments remain, commentRemain becomes 0; otherwise it drops
     * by one, so 5 comments with commentRemain 3 become 4 and 2. A success toast shows even when
     * nothing matched.
     */
    private void handleCommentDeleted(Bundle data) {
        boolean isDeleted = data.getBoolean("result");
        if (isDeleted) {
            int cid = data.getInt("cid");
            int targetPid = data.getInt("pid");
            int count = posts != null ? posts.size() : 0;
            Post post;
            for (int i = 0; i < count; i++) {
                post = posts.get(i);
                if (post.pid == targetPid) {
                    int commentListLength = post.commentList != null ? post.commentList.size() : 0;
                    for (int j = 0; j < commentListLength; j++) {
                        if (post.commentList.get(j).cid == cid) {
                            post.commentList.remove(j);
                            if (post.commentList.size() <= 2) {
                                post.commentRemain = 0;
                            } else {
                                --post.commentRemain;
                            }
                            uiHandler.sendEmptyMessage(2);
                            break;
                        }
                    }
                    break;
                }
            }

            app.showToastRes(R.string.forum_del_succ);
        } else {
            hideLoading();
            app.showToastRes(R.string.forum_del_fail);
        }

    }

    /**
     * On success, the first post with a matching pid is broadcast as FORUM_REPLY_DELETED, carrying
     * only tid and pid, and then removed from the list.
     */
    private void handlePostDeleted(Bundle data) {
        boolean isDeleted = data.getBoolean("result");
        if (isDeleted) {
            data.getInt("tid");
            int targetPid = data.getInt("pid");
            int count = posts != null ? posts.size() : 0;
            Post post;
            for (int i = 0; i < count; i++) {
                post = posts.get(i);
                if (post.pid == targetPid) {
                    final Post delPost = new Post();
                    delPost.tid = thread != null ? thread.tid : 0;
                    delPost.pid = targetPid;
                    messagePump.sendMessage(Message3.MessageType.FORUM_REPLY_DELETED, delPost);
                    posts.remove(i);
                    uiHandler.sendEmptyMessage(2);
                    break;
                }
            }

            app.showToastRes(R.string.forum_del_succ);
        } else {
            hideLoading();
            app.showToastRes(R.string.forum_del_fail);
        }

    }

    /**
     * On success, the thread id is broadcast as FORUM_POSTS_DELETED and the screen goes back; the
     * broadcast id is 0 with no thread.
     */
    private void handleThreadDeleted(Bundle data) {
        boolean isDeleted = data.getBoolean("result");
        hideLoading();
        if (isDeleted) {
            int tid = thread != null ? thread.tid : 0;
            messagePump.sendMessage(Message3.MessageType.FORUM_POSTS_DELETED, Integer.valueOf(tid));
            app.showToastRes(R.string.forum_del_thread_succ);
            goBack();
        } else {
            app.showToastRes(R.string.forum_del_fail);
        }
    }

    private int getCurrentUserId() {
        return BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
    }

    @Override
    public void onRefresh() {
        if (forum != null) {
        }
    }

    public void onMenuDismiss() {
    }

    /**
     * Hides the keyboard on touch down and returns false, so the touch still reaches the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            JsonUtils2.hideSoftInput(context, replyEditText.getWindowToken());
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any popups still open when the fragment is destroyed.
        PopupShower.dismissAll();
    }

    /**
     * toggleSoftInput flips the keyboard's state rather than forcing it closed, so it can open it
     * too.
     */
    public void hideKeyboardAndEmotion() {
        JsonUtils2.toggleSoftInput(context);
        emotionSelector.setVisibility(View.GONE);
        emotionBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Counts as a favorite when no thread is loaded or isMark is 1.
     */
    @Override
    public boolean isFavorite() {
        return thread == null || thread.isMark == 1;
    }

    @Override
    public void addFavorite() {
        // The second argument is 0 here and 1 in removeFavorite.
        Request req = ApiRequestFactory.createFavoriteThreadRequest(threadId, 0);
        app.getRequestManager().execute(req, this);
    }

    @Override
    public void removeFavorite() {
        Request req = ApiRequestFactory.createFavoriteThreadRequest(threadId, 1);
        app.getRequestManager().execute(req, this);
    }

    /**
     * A totalPage of 0 is shown as 1, and the current page label comes from getPageIndex with the
     * order flag. The floating bar hides while the selector is open; jumpToPage shows it again.
     */
    public void openPageSelector() {
        int totalPageCount = pageInfo.totalPage == 0 ? 1 : pageInfo.totalPage;
        String currentTextCount = String.format(getResources().getString(R.string.dialog_page_current_info),
                Integer.valueOf(ForumNotifyHandler.getInstance().getPageIndex(pageInfo, autoLoad)),
                Integer.valueOf(totalPageCount));
        Bundle dupBundle = new Bundle();
        dupBundle.putInt(PageJumpFragment.totalPageCountKey, totalPageCount);
        dupBundle.putString(PageJumpFragment.currentPageCountKey, "");
        dupBundle.putString(PageJumpFragment.currentPageTextKey, currentTextCount);

        Navigator.navigateWithBundle(BrivoViaClientApplication.getAppInstance(), 1073, false, dupBundle);
        overlayBar.setVisibility(View.GONE);
    }

    /**
     * Maps the chosen page through getPageIndexAt with the order flag, marks a pending reload and
     * a scroll to the top, and requests that page with order 0. atFirstPage follows whether the
     * target is page 1 or less, which also sets the adapter's bottom bar.
     */
    public void jumpToPage(int page) {
        reloadPending = true;
        scrollToTop = true;
        pageTarget = ForumNotifyHandler.getInstance().getPageIndexAt(pageInfo, autoLoad, page);
        postAdapter.setPageOffset(pageTarget);
        atFirstPage = pageTarget <= 1;
        postAdapter.setShowBottomBar(atFirstPage);
        requestPostPage(pageTarget, 0);
        overlayBar.setVisibility(View.VISIBLE);
    }

    public void showBottomBar() {
        overlayBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActionClick() {
        openPageSelector();
    }

    @Override
    public boolean isPlaying() {
        // Reports the autoLoad order flag.
        return autoLoad;
    }

    /**
     * Switching autoLoad on needs at least one post; it sets the adapter order, deletes this
     * thread's saved position, and reloads page 1.
     */
    @Override
    public void start() {
        if (autoLoad)
            return;
        else {
            if (postAdapter != null && postAdapter.getPostCount() >= 1) {
                autoLoad = true;
                postAdapter.setAscending(autoLoad);
                postAdapter.setShowBottomBar(true);
                ForumNotifyHandler.getInstance().deleteReadMemory(threadId);
                reloadFirstPage();
                app.showToastRes(R.string.forum_autoload_on);
            } else {
                app.showToastRes(R.string.forum_autoload_turnoff_failed);
            }
        }
    }

    @Override
    public void pause() {
        // Switching autoLoad off also needs at least one post; it sets the adapter order, hides
        // the bottom bar and reloads page 1 with the reload marked pending.
        if (postAdapter != null && postAdapter.getPostCount() >= 1) {
            autoLoad = false;
            postAdapter.setAscending(autoLoad);
            postAdapter.setShowBottomBar(false);
            reloadPending = true;
            reloadFirstPage();
            app.showToastRes(R.string.forum_autoload_off);
        } else {
            app.showToastRes(R.string.forum_autoload_turnon_failed);
        }
    }

    /**
     * The thread menu, whose order entry switches between oldest-first and newest-first.
     */
    final void showOrderOptions() {
        PopupManager.getInstance().show(getActivity(), bottomBar, getState(), getItems());
    }

    /**
     * True when the top post, skipping a temporary one, has floor 2 or less, or otherwise sits on
     * page 1 or earlier: floor 25 on page 2 gives false, floor 25 on page 1 gives true.
     */
    final boolean isFirstPostLoaded() {
        Post freshPost = (Post) postAdapter.getItem(0);
        // Skip a temporary post at the top
        if (freshPost.isTemporary) {
            freshPost = (Post) postAdapter.getItem(1);
        }
        return freshPost.floor <= 2 ? true : (freshPost.pageNum > 1 ? false : true);
    }

    private Post getFirstVisiblePost() {
        // The first visible list position minus 2 indexes the adapter: position 5 reads item 3.
        // Out-of-range values fall back to item 0.
        int visibleIndex = listView.getListView().getFirstVisiblePosition() - 2;
        if (visibleIndex >= postAdapter.getCount() || visibleIndex <= -1)
            visibleIndex = 0;
        return (Post) postAdapter.getItem(visibleIndex);
    }

    private int getFirstVisiblePid() {
        // Uses the list position directly; a position below 1 returns lastPid, and an out-of-range
        // one falls back to item 0.
        int visibleIndex = listView.getListView().getFirstVisiblePosition();
        if (visibleIndex < 1) {
            return lastPid;
        }
        if (visibleIndex >= postAdapter.getCount() || visibleIndex <= -1)
            visibleIndex = 0;
        return ((Post) postAdapter.getItem(visibleIndex)).pid;
    }

    private Post getLastVisiblePost() {
        // Last visible position minus 2, with out-of-range values falling back to the last post.
        int visibleIndex = listView.getListView().getLastVisiblePosition() - 2;
        if (visibleIndex >= postAdapter.getPostCount() || visibleIndex <= -1)
            visibleIndex = postAdapter.getPostCount() - 1;
        return (Post) postAdapter.getItem(visibleIndex);
    }

    /**
     * The page before the first visible post's page; the adapter's bottom bar is shown only when
     * that is page 1. A first visible post on page 3 gives 2 and hides it.
     */
    final int computePreviousPage() {
        int previousPage = getFirstVisiblePost().pageNum - 1;
        if (previousPage == 1) {
            postAdapter.setShowBottomBar(true);
        } else {
            postAdapter.setShowBottomBar(false);
        }
        return previousPage;
    }

    @Override
    public void onStop() {
        // The floating bar lives in the window's decor view, outside this fragment's views, so it
        // is hidden and shown by hand in onStop and onStart.
        this.overlayBar.setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    public void onStart() {
        this.overlayBar.setVisibility(View.VISIBLE);
        this.emotionBarLayout.setVisibility(View.GONE);
        super.onStart();
    }
}
