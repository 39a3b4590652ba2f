/*
 * A forum composer screen that posts either a new thread or a reply, chosen by the
 * "new_theme_or_reply" extra, with optional images, emotions and a captcha. Setup reads the
 * posting permission result and any starting text from the extras, then adds a bottom bar to the
 * window's decor view that holds the emotion selector, the image list and the captcha row. Each
 * text change reruns validation, which turns the submit buttons on or off. Submitting checks
 * permission and lengths, starts the image uploads and counts the results back down to zero before
 * it sends the post request. The server response either broadcasts the new post on the event bus
 * and leaves, or refreshes the captcha and shows an error toast or dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.InputMethodRelativeLayout;
import app.velritia.cn.biz.emotion.EmotionSelector;
import app.velritia.cn.biz.forum.CheckPostResult;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.forum.Forum;
import app.velritia.cn.model.parcel.forum.Post;
import app.velritia.cn.model.parcel.forum.Theme;
import app.velritia.cn.model.pojo.ForumUploadFile;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for permission-check results, clicks, focus, touches, request results and
 * event-bus messages, so all of those callbacks land in this one object and share its fields.
 */
public class ForumPostFragment extends BaseFragment implements CheckPostRequester.CheckPostCallback,
        View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,
		RequestManager.RequestListener, MessageListener {

    /**
     * The value checkUploadLimit compares jpgAllowance with; an allowance equal to it blocks both
     * image entry points.
     */
    private static int ZERO_SIZE = 0;


    /**
     * One instance is attached to each of the title, content and captcha edits, so any edit in any
     * of them reruns validateInput.
     */
    class TextChangeWatcher implements TextWatcher {

	private TextChangeWatcher() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	    // Runs after the edit has been applied, so validateInput reads the new text.
	    validateInput();
	}
    }

    /**
     * Maps an original picked image Uri to its compressed file Uri; removeImage takes an entry out
     * and uses the compressed file's length to reduce totalBytes.
     */
    Map<Uri, Uri> compressedFiles = new HashMap<Uri, Uri>();

    /**
     * Passed as the selection limit to the multi-image picker in broadcastImages and to
     * setMaxCount in pickImages.
     */
    protected int maxImages = 6;

    /** 发表主题    */
    private final static int POST_TYPE_MAIN_NEW_THEME = 1;
    /** 回复主题     */
    private final static int POST_TYPE_MAIN_NEW_REPLY = 2;

    /**
     * Matched against getRequestType in onRequestFinished and onRequestError to tell a new-thread
     * result from a reply result.
     */
    private static final int REQUEST_TYPE_ADD_MAIN = 12009;
    private static final int REQUEST_TYPE_ADD_POST = 12013;


    /**
     * Handed unchanged to ImagePickerFragment.init when the picker is first created.
     */
    int pickerMode;
    /** 正在显示的操作模式     */
    private int mode = POST_TYPE_MAIN_NEW_THEME;

    /**
     * Snapshot of the picked image Uris taken when submit is pressed; each upload result is
     * matched against it, and pendingUploads counts the ones still outstanding.
     */
    List<Uri> pendingUris;
    /**
     * Holds the post/reply permission flags and the captcha key; the permission callbacks replace
     * a null result with a default object, so code that reads its fields does not need a null
     * check.
     */
    public CheckPostResult checkResult;

    private RelativeLayout captchaLayout = null;
    private EditText captchaEdit = null;
    ImageView captchaImage = null;
    private LoadingDialog loadingDialog2 = null;

    int gameId;
    private TextView titleCountHint;
    private Button topSubmitButton;
    private Button submitButton;

    private TextView headerTitle;
    private int topicId;
    /**
     * Collects ",id" for each finished upload. For ids 11 and 12 it becomes ",11,12", and the
     * leading comma is stripped to "11,12" before submit.
     */
    private String uploadedIds = "";
    /**
     * When true and the form has content, the back key shows the exit dialog instead of leaving.
     */
    boolean allowExit = true;
    private ConfirmDialog2 dialog;
    /**
     * Set after a successful post or reply so that the final goBack and any later back press leave
     * without asking and remove the bottom bar.
     */
    private boolean submitted;
    /** 输入数据内容 */
    private boolean titleInvalid = false;
    /**
     * validateInput clears these flags and recomputes them on each run; the submit buttons depend
     * only on the title, content and captcha flags.
     */
    private boolean contentInvalid = false;
    private boolean captchaInvalid = false;
    private boolean imageInvalid = false;



    /**
     * The activity window's decor view. bottomBar is added here rather than to the fragment's own
     * view, so leaving the screen must remove it explicitly, and onHide/onShow must toggle it by
     * hand.
     */
    private FrameLayout decorContainer;
    InputMethodRelativeLayout inputLayout;
    private RelativeLayout contentLayout;
    LinearLayout bottomBar;

    LinearLayout imageListLayout;
    LinearLayout textPanel;
    EmotionSelector emotionSelector;
    ImagePickerFragment imageSelector;
    EditText contentEdit;
    EditText titleEdit;
    ImageView emotionToggle;
    private ImageView imageButton;
    private TextView imageCountView;

    static int NO_INDEX = -1;


    /**
     * Keeps imageSelector from being added to the image list container more than once.
     */
    private boolean listAttached;
    private Forum forum;

    /** 记录初始内容积压高度 */
    int screenHeight;
    int keyboardHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the window's soft-input state to unspecified before the layout is built.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        // All setup runs only while rootView is null, so a repeated call does not add a second
        // bottom bar to the decor view or attach the listeners again.
        if ( rootView == null ) {
            rootView = inflater.inflate(R.layout.fragment_forum_post, container, false);
            // The root uses onTouch, which consumes every touch, so taps on empty areas do not
            // pass to views behind the fragment.
            rootView.setOnTouchListener( this );

            /** 发布权限请求结果  */
            checkResult = (CheckPostResult) getExtras().getParcelable("checkPost");
            // A missing extra becomes a default result, so later reads of captchaKey and the
            // permission flags do not hit null.
            if ( checkResult == null ) {
                checkResult = new CheckPostResult();
            }
            // allowUpload is parsed as JSON and its "jpg" value becomes jpgAllowance. A null
            // string, a missing "jpg" key or bad JSON leaves jpgAllowance at 0, which later makes
            // checkUploadLimit refuse image picking.
            if ( checkResult.allowUpload != null ) {
                try {
                    JSONObject uploadObj = new JSONObject(checkResult.allowUpload);
                    jpgAllowance = uploadObj.getLong("jpg");
                } catch (JSONException e) {
                }
            }
            findView( R.id.common_title_back ).setOnClickListener( this );
            decorContainer = (FrameLayout)getActivity().getWindow().getDecorView();
            bottomBar = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.fragment_forum_bottom_layout, null);
            textPanel = (LinearLayout)bottomBar.findViewById(R.id.forum_edit_text_panel);
            FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomLayoutParams.gravity = Gravity.BOTTOM;
            // The bar is inflated with no parent and pinned to the bottom of the decor
            // FrameLayout, so it sits over the window's bottom edge whatever the fragment layout
            // does.
            decorContainer.addView(bottomBar, bottomLayoutParams);
            inputLayout = (InputMethodRelativeLayout) findView(R.id.input_content_layout);
            inputLayout.setOnKeyboardStateChangedListener(new KeyboardLayoutListener(this));

            contentLayout = (RelativeLayout) findView(R.id.forum_content_layout);
            ScrollView contentScolView = (ScrollView) findView(R.id.forum_form_scroll);
            // Tapping the filler area of the form goes through FocusOnClickListener, and touches
            // on the scroll view go through InputTouchListener.
            findView(R.id.forum_form_height_content).setOnClickListener(new FocusOnClickListener(this));
            contentScolView.setOnTouchListener(new InputTouchListener(this));

            /** captcha内容                 */
            captchaLayout = (RelativeLayout) bottomBar.findViewById(R.id.forum_captcha_layout);
            captchaEdit = (EditText) bottomBar.findViewById(R.id.forum_captcha_edit);
            captchaEdit.setOnFocusChangeListener(this);
            captchaEdit.setOnClickListener(this);
            setCursorDrawable(captchaEdit);
            captchaImage = (ImageView) bottomBar.findViewById(R.id.forum_captcha_img);
            captchaImage.setOnClickListener(this);
            // The captcha row is shown and its image loaded only when the permission result
            // carries a captcha key.
            if (this.hasCaptcha()) {
                this.showCaptcha();
            } else {
                this.hideCaptcha();
            }

            /** 获取操作类型   */
            mode = getExtras().getInt("new_theme_or_reply", POST_TYPE_MAIN_NEW_THEME);
            // A mode other than 1 or 2 runs neither setup branch below and makes submit send no
            // request.
            String title = getExtras().getString("title");
            String content = getExtras().getString("content");
            // A null or empty extra becomes "", so setText and the later trims always get a
            // string.
            String initTitle = TextUtils.isEmpty(title)?"":title;
            String initContent = TextUtils.isEmpty(content)?"":content;

            /** 标题内容 */
            topSubmitButton = (Button) bottomBar.findViewById(R.id.forum_post_submit_top);
            topSubmitButton.setOnClickListener(this);
            // The top button starts disabled and only validateInput turns it on. The starting text
            // is set before the watchers are added at addTextWatchers, so it does not trigger
            // validation, and the buttons stay as they are until the first edit.
            topSubmitButton.setEnabled(false);
            topSubmitButton.setClickable(false);
            headerTitle = (TextView) findView(R.id.common_title_text);
            submitButton = (Button) findView(R.id.common_title_cantain_txt);
            submitButton.setOnClickListener( this );
            titleEdit = (EditText) findView(R.id.forum_title_edit);
            titleEdit.setOnClickListener( this );
            titleEdit.setOnFocusChangeListener(this);
            titleEdit.setText(initTitle);
            setCursorDrawable(titleEdit);
            titleCountHint = (TextView) findView(R.id.forum_title_count);
            contentEdit = (EditText) findView(R.id.forum_content_edit);
            contentEdit.setOnClickListener(this);
            contentEdit.setOnFocusChangeListener(this);
            contentEdit.setText(initContent);
            setCursorDrawable(contentEdit);
            /** 控制操作按钮  */
            emotionToggle = (ImageView) bottomBar.findViewById(R.id.forum_emotion_toggle);
            emotionToggle.setOnClickListener(this);
            View sticker = bottomBar.findViewById(R.id.forum_sticker_panel);
            sticker.setOnClickListener(this);
            imageCountView = (TextView) bottomBar.findViewById(R.id.forum_sticker_count);
            imageCountView.setVisibility(View.GONE);
            imageButton = (ImageView) bottomBar.findViewById(R.id.forum_picture_panel);
            imageButton.setOnClickListener(this);

            /** 添加emotion&image   */
            emotionSelector = (EmotionSelector) bottomBar.findViewById(R.id.emotion_selector);
            // Emotions picked in the selector go through EmotionInputFilter, and the selector
            // writes into the content edit only.
            emotionSelector.setOnEmotionSelectListener(new EmotionInputFilter(this));
            emotionSelector.attachEditText(contentEdit);

            imageListLayout = (LinearLayout)bottomBar.findViewById(R.id.forum_image_list_layout);
            // Below Gingerbread both image entry points are hidden, so no image can be picked.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ) {
                sticker.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
            }

            addTextWatchers();
            /** 游戏ID  */
            gameId = getExtras().getInt("gameId");
            // The forum id and game id are copied into a Forum object here; submit reads fid from
            // the extras again rather than from this object.
            int fid = getExtras().getInt("fid");
            forum = new Forum();
            forum.fid = fid;
            forum.gameId = gameId;

            /** 判定是发表主题还是回复        */
            if ( POST_TYPE_MAIN_NEW_THEME == mode ) {
                // New-thread mode shows the title and focuses it. Reply mode hides the title and
                // its divider, focuses the content and reads the topic id.
                showTitleField();
                headerTitle.setText("发帖");
                titleEdit.requestFocus();
            } else if ( POST_TYPE_MAIN_NEW_REPLY == mode ) {
                hideTitleField();
                findView(R.id.forum_post_title_divider).setVisibility(View.GONE);
                contentEdit.requestFocus();
                contentEdit.setHint("回复至少2个字");
                headerTitle.setText("回复");
                /** 初始帖子ID  */
                topicId = getExtras().getInt("tId");
            }
            // ShowKeyboardRunnable runs on the UI thread about 100 ms later, after this method has
            // returned its view.
            contentEdit.postDelayed(new ShowKeyboardRunnable(this), 100);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    /**
     * Handles back in this order: after a successful submit, remove the bar and leave. If the
     * emotion selector is open, only close it. If there is content and allowExit is set, ask with
     * the exit dialog. Otherwise remove the bar and leave. Returning true consumes the back press.
     */
    @Override
    public boolean interceptBackPress() {
        if (submitted) {
            decorContainer.removeView(bottomBar);
            return super.interceptBackPress();
        }

        if (TextUtils.isEmpty(contentEdit.getText())
                && TextUtils.isEmpty(titleEdit.getText())
                && null != imageSelector && imageSelector.getPickedUris().isEmpty()) {
            // ignore
        }

        if (emotionSelector.getVisibility() == View.VISIBLE) {
            emotionSelector.setVisibility(View.GONE);
            adjustContentHeight();
        } else if (allowExit && !submitted && !isContentEmpty()) {
            showExitDialog();
        } else {
            decorContainer.removeView(bottomBar);
            return super.interceptBackPress();
        }
        return true;
    }

    /**
     * The form counts as empty when the trimmed title and content are both empty and no image is
     * picked. Any exception, such as imageSelector still being null because the picker was never
     * opened, also counts as empty.
     */
    private boolean isContentEmpty() {
        try {
            if (TextUtils.isEmpty(titleEdit.getText().toString().trim()) &&
                    TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                if (imageSelector.getPickedUris() == null) {
                    return true;
                }
                if (imageSelector.getPickedUris().size() <= 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Uses reflection to set TextView's private mCursorDrawableRes field to the custom cursor
     * drawable. Any failure, such as the field being absent on a platform build, is swallowed and
     * the default cursor stays.
     */
    private void setCursorDrawable(EditText edit) {
        try {
            Field resId = TextView.class.getDeclaredField("mCursorDrawableRes");
            resId.setAccessible(true);
            resId.set(edit, R.drawable.input_cursor);
        } catch (Exception e) {
        }
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void addTextWatchers() {
        this.titleEdit.addTextChangedListener(new TextChangeWatcher());
        this.contentEdit.addTextChangedListener(new TextChangeWatcher());
        captchaEdit.addTextChangedListener(new TextChangeWatcher());
    }

    /**
     * Example in new-thread mode: a 27-character title shows a hint of 27 - 25 = 2 over the limit,
     * turns the divider orange and disables submit. Content "a " trims to length 1 and is also
     * invalid. In reply mode the title is never checked.
     */
    final void validateInput() {
        titleInvalid = false;
        contentInvalid = false;
        captchaInvalid = false;
        imageInvalid = false;

        String title = titleEdit.getText().toString().trim();
        if (POST_TYPE_MAIN_NEW_THEME == this.mode
                && TextUtils.isEmpty(title)) {
            titleInvalid = true;
        }

        String content = contentEdit.getText().toString().trim();
        if (content.length() < 2) {
            contentInvalid = true;
        }

        // The captcha only counts when a captcha key exists; with no key an empty captcha edit
        // does not block submit.
        if (hasCaptcha() && TextUtils.isEmpty(captchaEdit.getText().toString().trim())) {
            captchaInvalid = true;
        }

        // Titles longer than 25 trimmed characters are marked invalid and get the overflow hint;
        // 25 or fewer resets the hint and the grey divider.
        if (POST_TYPE_MAIN_NEW_THEME == this.mode && title.length() > 25) {
            titleCountHint.setVisibility(View.VISIBLE);
            titleCountHint.setText(String.format(getString(R.string.format_forum_post_title_count), (title.length() - 25)));
            findView(R.id.forum_post_title_divider).setBackgroundColor(0xffff8800);
            titleInvalid = true;
        } else {
            titleCountHint.setVisibility(View.GONE);
            findView(R.id.forum_post_title_divider).setBackgroundColor(0xffb8b8b8);
        }

        if (imageSelector != null && imageSelector.getPickedUris() != null
                && imageSelector.getPickedUris().size() > 0) {
            imageInvalid = false;
        } else {
            imageInvalid = true;
        }

        // Only text problems gate submit; whether images are picked does not.
        if (contentInvalid || titleInvalid || captchaInvalid) {
            disableSubmit();
        } else {
            enableSubmit();
        }
    }

    /**
     * Turns on both the top-bar and the title-bar submit buttons, so either one reaches the submit
     * case in onClick.
     */
    private void enableSubmit() {
        topSubmitButton.setEnabled(true);
        topSubmitButton.setClickable(true);
        submitButton.setEnabled(true);
        submitButton.setClickable(true);
        submitButton.setTextColor(Color.BLACK);
    }

    private void disableSubmit() {
        topSubmitButton.setEnabled(false);
        topSubmitButton.setClickable(false);
        submitButton.setEnabled(false);
        submitButton.setClickable(false);
    }

    private void showTitleField() {
        titleEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the count hint and resets the divider colour, so reply mode never shows title
     * warnings.
     */
    private void hideTitleField() {
        titleEdit.setVisibility(View.GONE);
        titleCountHint.setVisibility(View.GONE);
        findView(R.id.forum_post_title_divider).setBackgroundColor(0xffB8B8B8);
    }

    /**
     * Focusing any field closes the emotion and image panels and resets the toggle icon. The
     * emotion toggle is enabled only while the content edit has focus, because emotions are
     * written into that edit.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && (emotionSelector.getVisibility() == View.VISIBLE || imageListLayout.getVisibility() == View.VISIBLE)) {
            emotionSelector.setVisibility(View.GONE);
            imageListLayout.setVisibility(View.GONE);
            emotionToggle.setImageResource(R.drawable.forum_emotion);
        }
        if (v == contentEdit && hasFocus) {
            emotionToggle.setEnabled(true);
        }
        if (v == titleEdit && hasFocus) {
            emotionToggle.setEnabled(false);
        }
        if (v == captchaEdit && hasFocus) {
            emotionToggle.setEnabled(false);
        }
    }



    @Override
    public void onDestroy() {
        // Adding a plain Object is the stop signal: the worker leaves its loop when it takes a
        // non-Pair item. Tasks queued before it still come first because the queue is FIFO.
        if (emotionSelector != null) {
            emotionSelector.release();
        }
        if (compressThread != null) {
            compressThread.taskQueue.add(new Object());
            compressThread = null;
        }

        super.onDestroy();
    }

    /**
     * Title and captcha taps close the panels and restore the text panel; the content tap does the
     * same and also requests focus for the content edit.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forum_captcha_edit:
            case R.id.forum_title_edit:
                emotionSelector.setVisibility(View.GONE);
                imageListLayout.setVisibility(View.GONE);
                textPanel.setVisibility(View.VISIBLE);
                adjustContentHeight();
                emotionToggle.setImageResource(R.drawable.forum_emotion);
                break;
            case R.id.forum_captcha_img:
                refreshCaptcha();
                break;
            case R.id.common_title_back:
                /** 返回隐藏键盘  */
                JsonUtils2.hideKeyboard(app, contentEdit.getWindowToken());
                // The keyboard is hidden before goBack so it does not stay open over the previous
                // screen.
                goBack();
                break;
            // The submit steps run in this order: permission, title length of at least 2 in thread
            // mode, trimmed content length of at least 2, captcha present, and only then the
            // loading dialog. validateInput accepts a 1-character title, so such a title enables
            // the button but is stopped here with a toast.
            case R.id.common_title_cantain_txt:
            case R.id.forum_post_submit_top:
                /** 检测权限    */
                if ( !checkPostPermission() ) {
                    break;
                }
                String title = titleEdit.getText().toString().trim();
                if (POST_TYPE_MAIN_NEW_REPLY != this.mode && title.length() < 2) {
                    app.showToast("标题至少2个字");
                    titleEdit.requestFocus();
                    titleEdit.setSelection(title.length());
                    findView(R.id.forum_post_title_divider).setBackgroundColor(0xffff8800);
                    break;
                }
                String content = contentEdit.getText().toString().trim();
                if (content.length() < 2) {
                    app.showToast("内容至少2个字");
                    contentEdit.requestFocus();
                    contentEdit.setSelection(contentEdit.getText().length());
                    break;
                }
                if (hasCaptcha() && TextUtils.isEmpty(captchaEdit.getText().toString())) {
                    app.showToast("请输入验证码");
                    captchaEdit.requestFocus();
                    break;
                }
                showLoading();

                // pendingUploads is set to the number of picked images; each upload result lowers
                // it, and submit fires when it reaches 0.
                pendingUris = new ArrayList<Uri>();
                pendingUploads = 0;
                if (imageSelector != null && imageSelector.getPickedUris() != null && imageSelector.getPickedUris().size() > 0) {
                    pendingUris.addAll(imageSelector.getPickedUris());
                    pendingUploads = pendingUris.size();
                }
                // The game id is read again from the extras just before the request is built.
                gameId = getExtras().getInt("gameId");
                // compressAll returns false when there are no images, so the post goes out at once
                // with no attachment ids. Otherwise submit is called later from the upload-result
                // branch.
                if (!this.compressAll(Collections.synchronizedList(pendingUris))) {
                    submit("");
                }
                // 关闭软键盘
                JsonUtils2.hideKeyboard(app, rootView.getWindowToken());
                break;
            case R.id.forum_emotion_toggle:
                // The toggle does nothing while the captcha has focus.
                if (captchaEdit.hasFocus()) {
                    break;
                }
                // If the selector is visible, it closes, the text panel returns and the keyboard
                // opens. Otherwise the keyboard closes, the selector opens over the hidden text
                // panel and the icon changes to the keyboard.
                if (emotionSelector.getVisibility() == View.VISIBLE) {
                    // 已经显示表情了，接下来隐藏
                    stickerMode = false;
                    emotionOpen = false;
                    emotionToggle.setImageResource(R.drawable.forum_emotion);
                    emotionSelector.setVisibility(View.GONE);
                    imageListLayout.setVisibility(View.GONE);
                    textPanel.setVisibility(View.VISIBLE);
                    adjustContentHeight();

                    JsonUtils2.showKeyboard(app);
                } else {
                    // 显示表情
                    stickerMode = false;
                    emotionOpen = true;
                    JsonUtils2.hideKeyboard(app, contentEdit.getWindowToken());
                    emotionSelector.setVisibility(View.VISIBLE);
                    imageListLayout.setVisibility(View.GONE);
                    textPanel.setVisibility(View.GONE);
                    adjustContentHeight();
                    emotionToggle.setImageResource(R.drawable.forum_keyboard);
                }
                break;
            case R.id.forum_content_edit:
                contentEdit.requestFocus();
                emotionSelector.setVisibility(View.GONE);
                imageListLayout.setVisibility(View.GONE);
                textPanel.setVisibility(View.VISIBLE);
                adjustContentHeight();
                emotionToggle.setImageResource(R.drawable.forum_emotion);
                break;

            // With no images yet, this opens the album and hides the whole bottom bar until the
            // result comes back. With images, it shows the image list in place of the text panel
            // and the emotion selector.
            case R.id.forum_sticker_panel: {
                if (captchaEdit.hasFocus()) {
                    break;
                }
                if (!checkUploadLimit()) {
                    break;
                }
                stickerMode = true;
                emotionOpen = false;
                if (imageSelector == null || imageSelector.getPickedUris().isEmpty()) {
                    getImagePicker().pickFromAlbum();
                    bottomBar.setVisibility(View.GONE);
                    adjustContentHeight();
                    imageBarHidden = true;
                } else {
                    imageListLayout.setVisibility(View.VISIBLE);
                    emotionSelector.setVisibility(View.GONE);
                    textPanel.setVisibility(View.GONE);
                    adjustContentHeight();
                    imageListLayout.requestLayout();
                }
                JsonUtils2.hideKeyboard(app, contentEdit.getWindowToken());
                break;
            }
            // Opens the camera only when the captcha is not focused and uploads are allowed.
            case R.id.forum_picture_panel:
                if (!captchaEdit.hasFocus() && checkUploadLimit()) {
                    JsonUtils2.hideKeyboard(app, rootView.getWindowToken());
                    getImagePicker().pickFromCamera();
                }
                break;
        }
    }


    /**
     * Set by the emotion and sticker clicks to record which bottom panel was last opened.
     */
    boolean stickerMode;
    boolean emotionOpen;
    /**
     * True while the album is open with the bottom bar hidden; cleared when a successful picker
     * result brings the bar back.
     */
    private boolean imageBarHidden;

    /** 检测发表权限    */
    private boolean checkPostPermission() {
        // A flag equal to 0 denies the action with a toast, and any other value allows it. A mode
        // other than 1 or 2 is always allowed.
        if (POST_TYPE_MAIN_NEW_THEME == this.mode) {
            // 发表主题检查主题开关
            if (this.checkResult.allowNewthread == 0) {
                /** 无权限发表主题贴   */
                app.showToast(app.getString(R.string.toast_forum_post_theme_forbidden));
                return false;
            }
        } else if (POST_TYPE_MAIN_NEW_REPLY == this.mode) {
            // 发表回复检查回复开关
            if (this.checkResult.allowReply == 0) {
                /** 无权限发表回复   */
                app.showToast("您没有发表回复权限");
                return false;
            }
        }
        return true;
    }

    /**
     * Consumes every touch delivered to the root view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Sets this class's loader so the Post, Theme and upload parcelables in the bundle can be
        // unmarshalled.
        resultData.setClassLoader(ForumPostFragment.class.getClassLoader());
        switch (request.getRequestType()) {
            // 主题回复
            case REQUEST_TYPE_ADD_POST: {
                // Reply result. On error checkResponseError has already shown feedback, so
                // returning leaves the form open for another try. On success a stat is recorded by
                // whether the post has attachments, the topic id from the extras is set on the
                // post, FORUM_NEW_REPLY is broadcast, and the screen closes.
                hideLoading2();
                String errorString = app.getResources().getString( R.string.forum_reply_error );
                if (!checkResponseError(resultData, errorString + app.getResources().getString(R.string.forum_reason))) {
                    return;
                }
                Post post = resultData.getParcelable("post");

                if (post.attachmentList != null && post.attachmentList.size() > 0) {
                    StatManager.getInstance().record("replysuesses", "hf_yt", gameId + "", "1");
                } else {
                    StatManager.getInstance().record("replysuesses", "hf_yt", gameId + "", "0");
                }
                post.tid = getExtras().getInt( "tId" );
                try {
                    app.showToastWithDuration( app.getResources().getString( R.string.forum_reply_success ), R.drawable.ic_gou );
                } catch ( Exception e ) {
                    Logger.error(e);
                }
                app.getEventBus().sendMessage(Message3.MessageType.FORUM_NEW_REPLY, post);
                JsonUtils2.hideKeyboard(app, rootView.getWindowToken());
                submitted = true;
                this.goBack();
            }
            break;
            // 发表主题
            case REQUEST_TYPE_ADD_MAIN: {
                // New-thread result, handled like a reply except that the stat records "1" only
                // when theme.attachment equals 2, and FORUM_NEW_THEME is broadcast with the theme.
                hideLoading2();
                String errorString = app.getResources().getString(R.string.forum_subject_error);
                if (!checkResponseError(resultData, errorString + app.getResources().getString(R.string.forum_reason))) {
                    return;
                }
                Theme theme = resultData.getParcelable("theme");
                if (theme.attachment == 2) {
                    StatManager.getInstance().record("sendsuesses", "ft_all", gameId + "", "1");
                } else {
                    StatManager.getInstance().record("sendsuesses", "ft_all", gameId + "", "0");
                }
                app.showToastWithDuration(getString(R.string.toast_forum_submit_success), R.drawable.ic_gou);
                /**
                 * 广播发表了新主题
                 */
                app.getEventBus().sendMessage(Message3.MessageType.FORUM_NEW_THEME, theme);
                /** 收起键盘                 */
                JsonUtils2.hideKeyboard(app, rootView.getWindowToken());
                submitted = true;
                this.goBack();
            }
            break;
            // 图片上传
            case 12016: {
                // Upload result: the id is added only when its Uri matches an entry in
                // pendingUris, and only then is the count lowered. When the count reaches 0 the
                // collected ids are sent with the post.
                ForumUploadFile file = resultData.getParcelable("data");
                Iterator<Uri> iter = pendingUris.iterator();
                while(iter.hasNext()) {
                    if (iter.next().equals(file.uri)) {
                        uploadedIds += "," + file.aId;
                        pendingUploads --;
                        break;
                    }
                }
                if  (pendingUploads == 0) {
                    String ids;
                    // Drops the leading comma; if no id was collected, an empty id string is sent.
                    if (!TextUtils.isEmpty(uploadedIds) && uploadedIds.length() > 1) {
                        ids = uploadedIds.substring(1, uploadedIds.length());
                    } else {
                        ids = "";
                    }
                    this.submit(ids);
                }
            }
            break;

        }
    }

    /** 处理返回   */
    private boolean checkResponseError(Bundle result, String errorString) {
        // Returns true only for error code 0, and a missing code also counts as 0. Any other code
        // first stores a fresh captcha key if one came back, clears the captcha edit (which reruns
        // validation through its watcher) and reloads the captcha image.
        int errorCode = result.getInt("errorCode", 0);
        String errorMessage = result.getString("errorMessage");
        if (errorCode == 0) {
            return true;
        }
        String message = ErrorMessages.resolveMessage(errorCode, errorMessage);

        // 刷新captcha
        String captchaKey = result.getString("captchaKey");
        if (!TextUtils.isEmpty(captchaKey)) {
            checkResult.captchaKey = captchaKey;
        }
        captchaEdit.setText("");
        refreshCaptcha();

        Logger.debug("return errorCode:%d", errorCode);
        // These two codes open the error dialog with the current mode and result bundle, and show
        // no toast.
        if (5001213 == errorCode
                || 5001243 == errorCode) {
            showErrorDialog(this.mode, result);
            return false;
        }
        // These two codes open the captcha dialog. The next code marks the captcha itself as
        // wrong: the hint turns orange, the error mark shows, the keyboard opens on the captcha
        // edit and every panel hides.
        if (5001220 == errorCode || 5001262 == errorCode) {
            showCaptchaDialog();
            return false;
        } else if (5000023 == errorCode) {
            captchaEdit.setText("");
            captchaEdit.setHint(getString(R.string.forum_captcha_hint_error));
            captchaEdit.setHintTextColor(0xFFFF9600);
            captchaEdit.requestFocus();
            bottomBar.findViewById(R.id.forum_captcha_error).setVisibility(View.VISIBLE);
            captchaInvalid = true;
            JsonUtils2.showKeyboard(getActivity());
            imageListLayout.setVisibility(View.GONE);
            emotionSelector.setVisibility(View.GONE);
            textPanel.setVisibility(View.GONE);
            if (TextUtils.isEmpty(message)) {
                message = app.getResources().getString(R.string.forum_captcha_hint_error_lower_case);
            }
            app.showToast(message);
            return false;
        }
        // Any other code shows the resolved server message, or the caller's fallback string when
        // none was resolved.
        if (!TextUtils.isEmpty(message)) {
            errorString = message;
        }
        app.showToast(errorString);
        return false;
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            // 主题回复
            case REQUEST_TYPE_ADD_POST: {
                // A failed thread or reply request only hides the loading dialog and toasts; the
                // form stays as it was.
                hideLoading2();
                app.showToast(app.getResources().getString(R.string.toast_forum_reply_failed));
                break;
            }
            // 发表主题
            case REQUEST_TYPE_ADD_MAIN: {
                hideLoading2();
                app.showToast(app.getResources().getString(R.string.toast_forum_submit_failed));
                break;
            }
            // A failed upload hides the loading dialog and toasts; pendingUploads is not changed
            // here.
            case 12016: {
                try {
                    hideLoading2();
                    app.showToast(app.getResources().getString(R.string.toast_forum_upload_failed));
                    break;
                } catch (Exception e) {
                }
            }
        }
    }

    /** 1、实例化Picker   */
    protected ImagePickerFragment getImagePicker() {
        // Creates the picker once, on first use, and binds it to this fragment with the selection
        // and source listeners; every other picker access goes through this method or reads
        // imageSelector directly.
        if (imageSelector == null) {
            imageSelector = new ImagePickerFragment();
            imageSelector.init(getActivity(), this, pickerMode);
            imageSelector.setListener(new ImageSelectionListener(this));
            imageSelector.setSourceListener(new ImageSelectionGuard(this));
        }
        return imageSelector;
    }

    /**
     * A positive remaining count shows the badge and attaches the image list; 0 or less hides the
     * badge.
     */
    void updateImageCount(int remain) {
        if (remain > 0) {
            imageCountView.setText(String.valueOf(remain));
            imageCountView.setVisibility(View.VISIBLE);
            /** 2、初始化图片列表         */
            attachImageFragment();

        } else {
            imageCountView.setVisibility(View.GONE);
        }
    }

    /** 图片压缩线程    */
    private ImageCompressThread compressThread;
    /** 筛选并压缩 */
    void queueCompression(Uri originUri) {
        // Starts the single worker thread on first use; after that each Uri is added to the same
        // queue and compressed in order.
        if (compressThread == null) {
            compressThread = new ImageCompressThread();
            compressThread.start();
        }
        compressThread.enqueue(originUri, new ImageCompressTask(this, originUri));
    }

    /**
     * Plain holder of one image's fields, with no behaviour of its own.
     */
    class UploadImageInfo {
        public String name;
        public String path;
        public String url;
        public int index;
        public Uri uri;
    }

    /**
     * Single consumer thread. taskQueue holds Uri/task pairs and the stop signal, and queuedUris
     * holds the Uris still allowed to run, so cancelling a Uri only takes it out of that list.
     */
    class ImageCompressThread extends Thread {

        private BlockingQueue<Object> taskQueue;
        private List<Uri> queuedUris;

        private ImageCompressThread() {
            setName("ImageCompressQueue");
            taskQueue = new LinkedBlockingQueue<Object>();
            queuedUris = Collections.synchronizedList(new ArrayList<Uri>());
        }

        /**
         * A null Uri is ignored, and its task is never queued.
         */
        public void enqueue(Uri originUri, Runnable task) {
            if (originUri != null) {
                queuedUris.add(originUri);
                Pair<Uri, Runnable> pair = new Pair<Uri, Runnable>(originUri, task);
                taskQueue.add(pair);
            }
        }

        /**
         * List.remove takes out only the first match, so if a Uri was queued twice, one of its
         * tasks still runs.
         */
        public void cancelQueued(Uri uri) {
            if (queuedUris.contains(uri)) {
                queuedUris.remove(uri);
            }
        }

        @Override
        public void run() {
            Logger.debug("ImageCompressQueue running...", new Object[0]);
            while (true) {
                try {
                    // take blocks until an item arrives. An interrupt is logged and the loop goes
                    // on waiting, so only the stop signal ends the thread.
                    Object object = taskQueue.take();
                    if (object instanceof  Pair) {
                        Pair pair = (Pair) object;
                        // A task runs only if its Uri was not cancelled, and it runs on this
                        // worker thread, not the UI thread.
                        if (queuedUris.contains(pair.first)) {
                            ((Runnable)pair.second).run();
                        }
                        // Removed whether or not the task ran, so queuedUris lists only Uris still
                        // waiting.
                        queuedUris.remove(pair.first);
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("ImageCompressQueue stop !!!", new Object[0]);
        }
    }

    /**
     * Replaces the permission result, treating null as a default, reloads the captcha with the new
     * key and shows a toast if the current mode is not allowed.
     */
    @Override
    public void onFirstResult(CheckPostResult result) {
        checkResult = result;
        if (result == null) {
            checkResult = new CheckPostResult();
        }
        this.refreshCaptcha();

        if ( !this.checkPostPermission() ) {
            return;
        }
    }

    /**
     * Handles the second permission result the same way as the first.
     */
    @Override
    public void onSecondResult(CheckPostResult result) {
        checkResult = result;
        if (result == null) {
            checkResult = new CheckPostResult();
        }
        this.refreshCaptcha();

        if ( !this.checkPostPermission() ) {
            return;
        }
    }

    @Override
    public void onThirdResult(CheckPostResult result) {
        // ignore
    }

    @Override
    public void onCancel() {
        // ignore
    }

    @Override
    public void onError() {
        // ignore
    }

    /** 移除图片  */
    void removeImage(Uri uri) {
        // Only acts once the compression thread exists. It cancels any pending compression for the
        // Uri and, if a compressed file is recorded, subtracts its length: 500000 total bytes
        // minus a 120000-byte file leaves 380000, which is then passed to the picker.
        if (compressThread != null) {
            compressThread.cancelQueued(uri);
            if (compressedFiles.containsKey(uri)) {
                Uri compressed = compressedFiles.remove(uri);
                long size = new File(compressed.getPath()).length();
                totalBytes -= size;
                updateUploadSize(totalBytes);
            }
        }
    }

    /**
     * Creating the picker here if needed, since getImagePicker builds it on demand.
     */
    void updateUploadSize(long totalBytes) {
        getImagePicker().setTotalSize(totalBytes);
    }

    private ArrayList<Uri> selectedUris = new ArrayList<Uri>();

    /**
     * Copies the picked Uris into selectedUris and opens navigation target 1068 with the limit and
     * the current list. If nothing was ever picked, the previous list is sent unchanged.
     */
    final void broadcastImages() {
        List<Uri> imageUris = this.getSelectedImages();
        if (imageUris != null) {
            selectedUris.clear();
            selectedUris.addAll(imageUris);
        }
        Bundle options = new Bundle();
        options.putInt(MultiImagePickerFragment.EXTRA_MAX_SIZE, maxImages);
        options.putParcelableArrayList(MultiImagePickerFragment.EXTRA_SELECTED_LIST, selectedUris);
        Navigator.navigate(BrivoViaClientApplication.getAppInstance(), 1068, options);
    }


    /**
     * Gives the Uris to the picker, then mirrors the picker's list into selectedUris and sets that
     * back. It attaches the list fragment and either reopens the album when nothing is picked or
     * shows the image panel.
     */
    public ForumPostFragment setImages(List<Uri> imageUris) {
        if (imageUris != null) {
            getImagePicker().setUris(imageUris);

            selectedUris.clear();
            selectedUris.addAll(getImagePicker().getPickedUris());
            getImagePicker().setUris(selectedUris);
            attachImageFragment();

            if (imageSelector == null || imageSelector.getPickedUris().isEmpty()) {
                getImagePicker().pickFromAlbum();
            } else {
                imageListLayout.setVisibility(View.VISIBLE);
                emotionSelector.setVisibility(View.GONE);
                textPanel.setVisibility(View.GONE);
                adjustContentHeight();
                imageListLayout.requestLayout();
            }
        }
        return this;
    }

    /**
     * Returns null, not an empty list, while the picker has never been created.
     */
    public List<Uri> getSelectedImages() {
        return imageSelector != null ? imageSelector.getPickedUris() : null;
    }


    /**
     * Applies maxImages to the picker, creating it if needed.
     */
    protected void pickImages() {
        getImagePicker().setMaxCount(this.maxImages);
    }

    /** 跳转结果获取   */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignored once the fragment is detached. Any request code other than 9556, or a result
        // that is not OK, only posts SyncRunnable after 100 ms. A good result goes to the picker;
        // if still nothing is picked the album reopens, otherwise the bottom bar and image list
        // return. Validation then runs again.
        if (isAdded()) {
            if (requestCode != 9556 || resultCode != Activity.RESULT_OK) {
                contentEdit.postDelayed(new SyncRunnable(this), 100);
            } else {
                getImagePicker().onActivityResult(requestCode, resultCode, data);
                if (imageSelector == null || imageSelector.getPickedUris().isEmpty()) {
                    getImagePicker().pickFromAlbum();
                } else {
                    imageBarHidden = false;
                    bottomBar.setVisibility(View.VISIBLE);
                    imageListLayout.setVisibility(View.VISIBLE);
                    emotionSelector.setVisibility(View.GONE);
                    textPanel.setVisibility(View.GONE);
                    imageListLayout.requestLayout();
                }
                validateInput();
            }
        }
    }

    /** 附加照片列表                 */
    private void attachImageFragment() {
        // Before the picker exists this does nothing, and listAttached stays false so a later call
        // can still attach it.
        if (null != imageSelector && !listAttached) {
            listAttached = true;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.forum_image_list_layout, imageSelector);
            transaction.commit();
        }
    }

    /**
     * Whether a captcha is needed is decided only by a non-empty captcha key in the current
     * permission result.
     */
    private boolean hasCaptcha() {
        return !TextUtils.isEmpty(checkResult.captchaKey);
    }

    void showCaptcha() {
        captchaLayout.setVisibility(View.VISIBLE);
        this.refreshCaptcha();
    }

    /**
     * Loads the captcha image for the current key through ImageLoadCallback; with no key nothing
     * is requested.
     */
    private void refreshCaptcha() {
        if (!TextUtils.isEmpty(checkResult.captchaKey)) {
            CaptchaLoader.loadCaptcha(checkResult.captchaKey, new ImageLoadCallback(this));
        }
    }

    private void hideCaptcha() {
        captchaLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog is created once and reused; it cannot be cancelled, so the back key cannot close
     * it while uploads or the post are in flight.
     */
    protected void showLoading() {
        if (loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(getActivity());
        }
        loadingDialog2.setMessage( "请稍候..." );
        loadingDialog2.showDialog();
        loadingDialog2.setCancelable( false );
    }

    /**
     * Safe to call before showLoading has ever run, because the dialog is checked for null first.
     */
    protected void hideLoading2() {
        if (loadingDialog2 != null) {
            loadingDialog2.dismissDialog();
        }
    }

    /**
     * Resets uploadedIds and starts ImageUploadTask on TaskExecutor with the list. Returns true
     * only for a non-empty list, which tells the caller that the upload results will trigger
     * submit.
     */
    private boolean compressAll(final List<Uri> uris) {
        boolean upload = false;
        if (uris != null && uris.size() != 0) {
            uploadedIds = "";
            TaskExecutor.execute(new ImageUploadTask(this, uris));
            upload = true;
        }
        return upload;
    }

    /**
     * The title, content and captcha are sent as typed, without trimming. The request type matches
     * the mode, and results come back to onRequestFinished or onRequestError on this fragment.
     */
    private void submit(String uploadIds) {
        /** 1、获取必须参数   */
        int fid = getExtras().getInt("fid");
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String captcha = captchaEdit.getText().toString();

        /** 2、发起网络请求    */
        if ( POST_TYPE_MAIN_NEW_THEME == mode ) {
            // 发表主题
            app.getRequestManager().execute( ApiRequestFactory.createNewThreadRequest(gameId, fid, title, content, uploadIds, checkResult.captchaKey, captcha),
                    this );
        } else if ( POST_TYPE_MAIN_NEW_REPLY == mode ) {
            // 发表回复
            int tId = getExtras().getInt("tId");
            // The reply reads its topic id from the extras again rather than from topicId.
            app.getRequestManager().execute( ApiRequestFactory.createNewReplyRequest(gameId, fid, tId, content, uploadIds, checkResult.captchaKey, captcha),
                    this );
        }
    }

    /**
     * The same dialog object is shared with the error and captcha dialogs; each show replaces its
     * texts and callback, so only the most recent dialog's callback is in effect.
     */
    public void showExitDialog() {
        if (dialog == null) {
            dialog = new ConfirmDialog2(getActivity());
        }
        dialog.setTitleText(getString(R.string.postreply));
        dialog.setMessageText(app.getResources().getString(R.string.quit_post));
        dialog.setNegativeText(app.getResources().getString(R.string.anycontent));
        dialog.setPositiveText(app.getResources().getString(R.string.ok));
        dialog.setCallback(new ExitConfirmCallback(this));
        dialog.showDialog(true, false);
    }

    /**
     * index receives the current mode, and PostSendCallback gets it together with the failed
     * result bundle.
     */
    public void showErrorDialog(int index, Bundle bundle) {
        if (dialog == null) {
            dialog = new ConfirmDialog2(getActivity());
        }
        dialog.setTitleText(getString(R.string.postreply));
        dialog.setMessageText(getString(R.string.sth_wrong));
        dialog.setPositiveText(getString(R.string.dialog_confirm));
        dialog.setCallback(new PostSendCallback(this, index, bundle));
        dialog.showDialog(false, false);
    }


    /**
     * Shows a two-button dialog handled by DismissCallback.
     */
    public void showCaptchaDialog() {
        if (dialog == null) {
            dialog = new ConfirmDialog2(getActivity());
        }
        dialog.setTitleText(getString(R.string.postreply));
        dialog.setMessageText(getString(R.string.quit_post_hint));
        dialog.setNegativeText(getString(R.string.quit_post_hint2));
        dialog.setPositiveText(getString(R.string.accept));
        dialog.setCallback(new DismissCallback(this));
        dialog.showDialog(true, false);
    }



    public void interceptBackPressUnused() {
        // ignore
    }

    /** Image */
    public int pendingUploads;
    /**
     * Running byte total of compressed images; removeImage lowers it and passes it to the picker.
     */
    long totalBytes;
    long jpgAllowance;
    /** 检测上传资源限制    */
    boolean checkUploadLimit() {
            // For example, a "jpg" allowance of 0, or one left at 0 because the JSON could not be
            // read, shows the not-allowed toast and returns false.
            if (jpgAllowance == ZERO_SIZE) {
                app.showToastRes(R.string.upload_not_allow);
                return false;
            } else {
                return true;
            }
    }

    /**
     * Called when the album is left. It brings back the bottom bar, shows the image list only if
     * images are picked, and otherwise reopens the keyboard for whichever edit has focus. The text
     * panel and the emotion selector are hidden in both cases.
     */
    public void resetPanels() {
        bottomBar.setVisibility(View.VISIBLE);
        imageListLayout.setVisibility(View.VISIBLE);
        if (null != imageSelector && imageSelector.getPickedUris().size() > 0) {
            imageListLayout.setVisibility(View.VISIBLE);
        } else {
            imageListLayout.setVisibility(View.GONE);
            if (titleEdit.isFocused()) {
                JsonUtils2.openKeyboard(titleEdit.getContext(), titleEdit);
            }
            if (contentEdit.isFocused()) {
                JsonUtils2.openKeyboard(titleEdit.getContext(), contentEdit);
            }
        }
        textPanel.setVisibility(View.GONE);
        emotionSelector.setVisibility(View.GONE);
    }

    /**
     * 根据底部栏高度调整内容区高度
     */
    public void adjustContentHeight() {
        // Content height = screenHeight minus the editor panel and captcha row heights, for
        // example 1200 - 150 - 0 = 1050. The layout is updated only when that value differs from
        // the current one.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        if (lp.height != (screenHeight - bottomBar.findViewById(R.id.forum_editor_panel).getHeight() - bottomBar.findViewById(R.id.forum_captcha_layout).getHeight())) {
            lp.height = screenHeight
                    - bottomBar.findViewById(R.id.forum_editor_panel).getHeight()
                    - bottomBar.findViewById(R.id.forum_captcha_layout).getHeight();
            inputLayout.updateViewLayout(contentLayout, lp);
        }
    }

    /**
     * The bar lives in the decor view, outside this fragment's view, so it must be hidden and
     * shown along with the fragment.
     */
    @Override
    public void onHide() {
        bottomBar.setVisibility(View.GONE);
        super.onHide();
    }
    @Override
    public void onShow() {
        bottomBar.setVisibility(View.VISIBLE);
        super.onShow();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * An album pick message carries the Uri list for setImages, and an album back message restores
     * the panels.
     */
    @Override
    public void onReceiveMessage(Message3 message) {
        if (message.type.equals(Message3.MessageType.ALBUM_PICTURE_PICK)) {
            setImages((List<Uri>) message.payload);
        } else if (message.type.equals(Message3.MessageType.ALBUM_PICTURE_BACK)) {
            resetPanels();
        }
    }

    /**
     * Subscribes to both album messages before the base class registers its own.
     */
    @Override
    protected void registerMessagePump() {
        app.getEventBus().register(Message3.MessageType.ALBUM_PICTURE_PICK, this);
        app.getEventBus().register(Message3.MessageType.ALBUM_PICTURE_BACK, this);

        super.registerMessagePump();
    }

    /**
     * Unsubscribes exactly the two types registered above, so no album message reaches this
     * fragment afterwards.
     */
    @Override
    protected void unRegisterMessagePump() {
        app.getEventBus().unregister(Message3.MessageType.ALBUM_PICTURE_PICK, this);
        app.getEventBus().unregister(Message3.MessageType.ALBUM_PICTURE_BACK, this);

        super.unRegisterMessagePump();
    }

}
