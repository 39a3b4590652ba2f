/*
 * Hosts a post editor that either adds or edits an article. onCreateView parses the h5Params JSON
 * into post type, title, content, module or article id and initial image URIs, builds the form,
 * and attaches an overlay bar to the bottom of the window's decor view. Keyboard callbacks set
 * availableHeight and keyboardHeight, which adjustContentHeight and the image picker read to size
 * panels. Text watchers rerun validateInput to toggle both send buttons. Sending either starts an
 * upload task for the picked images or calls sendPost directly, and the result callbacks for
 * request types 51003 and 51004 close the loading dialog and then leave the screen or show the
 * error.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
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
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostEditorFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, RequestManager.RequestListener, MessageListener {

  /**
   * Keys read from the h5Params JSON in onCreateView. KEY_CONTENT names both the nested object and
   * the body string inside it.
   */
  private static String KEY_TYPE = "type";
  private static String KEY_TITLE = "title";
  private static String KEY_CONTENT = "content";
  private static String KEY_MODULE_ID = "moduleId";
  private static String KEY_ARTICLE_ID = "articleId";
  private static String KEY_IMAGE_URL_LIST = "imageUrlList";

  /**
   * Fallback for moduleId and articleId when the nested JSON lacks them.
   */
  private static int DEFAULT_ID = -1;

  public static String IMAGE_MAX_SIZE_KEY = "imageMaxSize";
  /** 已经选中的图片 */
  public static String IMAGE_SELECTED_LIST_KEY = "imageSelectedList";

  private static int pendingIndex = -1;
  private static int pendingState = 0;

  /** 异步进行图片压缩处理的工作线程 */
  class ImageCompressThread extends Thread {

    /**
     * Holds (Uri, Runnable) Pairs. Any other object is a stop token that ends run().
     */
    private BlockingQueue<Object> queue;

    /**
     * URIs whose tasks are still wanted. cancel removes one so its task is skipped when dequeued.
     * It is a synchronized list because callers of enqueue and cancel touch it while this thread
     * reads it.
     */
    private List<Uri> pendingUris;

    private ImageCompressThread() {
      setName("ImageCompressQueue");
      queue = new LinkedBlockingQueue<Object>();
      pendingUris = Collections.synchronizedList(new ArrayList<Uri>());
    }

    /**
     * Null URIs are ignored. A URI enqueued twice sits twice in both the list and the queue, and
     * each copy runs once because every dequeue removes one occurrence.
     */
    public void enqueue(Uri uri, Runnable task) {
      if (uri == null) return;
      pendingUris.add(uri);
      Pair runnable = new Pair(uri, task);
      queue.add(runnable);
    }

    /**
     * Removes only the first occurrence, so a URI enqueued twice still has one task run after a
     * single cancel.
     */
    public void cancel(Uri uri) {
      if (pendingUris.contains(uri)) {
        pendingUris.remove(uri);
      }
    }

    /**
     * Blocks on take() until an item arrives. A task runs only if its URI is still pending, and
     * the URI is dropped either way. An interrupt is printed and the loop keeps waiting; only a
     * non-Pair item exits.
     */
    @Override public void run() {
      Logger.log("ImageCompressQueue running...");
      while (true) {
        try {
          Object item = queue.take();
          if (item instanceof Pair) {
            Pair pair = (Pair) item;
            if (pendingUris.contains(pair.first)) {
              ((Runnable) pair.second).run();
            }
            pendingUris.remove(pair.first);
          } else {
            break; // 遇到无法处理的Token就退出该线程
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

      Logger.log("ImageCompressQueue stop !!!");
    }
  }

  /** 发布帖子的版块，适用于添加话题 */
  private int moduleId;
  /** 发布帖子的id，适用于编辑话题 */
  private int articleId;
  /** 是否已经成功提交 */
  private boolean sent;
  /** 附件图片选择器 */
  ImagePickerFragment imageSelector;
  /** 项目布局容器，用于切到activity级别 */
  private FrameLayout decorView;
  /** 添加到DecorView底部的浮层布局 */
  LinearLayout overlayLayout;

  /** 监听键盘弹出与收起的布局 */
  InputMethodRelativeLayout inputLayout;

  /**
   * Toolbar panel inside the overlay. It is hidden while the emotion selector or image container
   * is shown, and KeyboardResizeTask sets its height to keyboardHeight.
   */
  LinearLayout overlayPanel;

  /** 高度随键盘调整的内容区域 */
  private RelativeLayout contentContainer;

  /** 附件图片选择器的容器 */
  LinearLayout imageContainer;

  /** 用内部附件图片选择器显示的图片总数 */
  private TextView imageCountText;
  /** 是否输入图片显示模式 */
  boolean showingImages;
  private ImageView emotionToggle;
  private ImageView imagePickButton;
  /**
   * Lives inside overlayLayout. If it is visible, interceptBackPress closes it before any other
   * back handling.
   */
  EmotionSelector emotionSelector;
  /** 是否输入表情显示模式 */
  boolean showingEmotions;
  /** 已经压缩的图片 */
  Map<Uri, Uri> compressedImages = new HashMap<Uri, Uri>();
  /**
   * Copy of the picker's URIs that is handed to the multi-image page. publishSelectedImages and
   * addImages refresh it.
   */
  private ArrayList<Uri> selectedImages = new ArrayList<Uri>();
  /** 最大可附加图片数量 */
  protected int maxImages = 6;
  /** 标题栏文字 */
  private TextView headerText;

  /** 发送按钮 */
  private Button sendButton;
  /**
   * Second send button, on the overlay. enableSend and disableSend keep it in step with
   * sendButton.
   */
  private Button overlaySendButton;
  /** 标题输入框 */
  EditText titleEdit;
  /** 内容输入框 */
  EditText contentEdit;
  private RelativeLayout titleRow = null;
  private EditText overlayTitleEdit = null;
  private ImageView overlayClearButton = null;
  private Button clearTitleButton;
  /** 记录可用的屏幕高度，方便计算键盘高度 */
  int availableHeight;
  /** 键盘高度 */
  int keyboardHeight;
  /**
   * Created lazily by showLoading and reused afterwards.
   */
  private LoadingDialog loadingDialog4 = null;
  private String draftText = "";
  /**
   * Null unless the JSON carried a non-empty imageUrlList. ShowPanelTask passes it to addImages
   * once, and addImages ignores null.
   */
  ArrayList<Uri> initialImages;
  private TextView titleCountText;
  boolean initialImagesLoaded; // 保证初始图片只显示一次
  /** 是否显示未发送内容弹窗 */
  boolean confirmExitEnabled = true;
  /**
   * Created on the first showExitDialog and reused.
   */
  private ConfirmDialog2 confirmDialog;
  /** 是否标题存在问题 */
  private boolean titleInvalid = false;
  /** 是否内容存在问题 */
  private boolean contentInvalid = false;
  /** 是否图片大小存在问题 */
  private boolean sizeInvalid = false;
  /** 是否没有图片 */
  private boolean noImages = false;
  /** 帖子类型：添加还是编辑 */
  int postType;
  boolean dirty = false;
  /**
   * Set true when image_btn opens the album without prior picks. Set false when a result with
   * images comes back.
   */
  private boolean needsRefresh;
  /**
   * Makes attachImageSelector add the picker fragment to file_container only once.
   */
  private boolean imageSelectorAttached;
  /**
   * Started lazily by compressImage. onDestroy queues a stop token and clears this reference.
   */
  private ImageCompressThread compressQueue;
  /**
   * Running byte total of compressed files. removeImage subtracts a removed file's length and
   * sends the new total to the picker.
   */
  long totalImageSize;
  /** {@link #inputLayout} 在屏幕中的Y偏移量 */
  int baseY;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Runs before the rootView check, so the soft-input mode is reset even when a cached view is
    // reused.
    getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    // Everything in this block runs once per fragment instance. Later calls reuse rootView and go
    // straight to super.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.f_grom_txt_editor, container, false);
      rootView.setOnTouchListener(this);
      // 返回
      findView(R.id.back).setOnClickListener(this);
      decorView = (FrameLayout) getBaseActivity().getWindow().getDecorView();
      overlayLayout =
          (LinearLayout) getBaseActivity().getLayoutInflater().inflate(R.layout.overlay_layout, null);
      overlayPanel = (LinearLayout) overlayLayout.findViewById(R.id.overlay_panel);
      FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.WRAP_CONTENT);
      llp.gravity = Gravity.BOTTOM;
      // The overlay is pinned to the bottom of the decor view with wrap_content height, so it sits
      // over the whole window rather than inside the fragment. interceptBackPress removes it again
      // before leaving.
      decorView.addView(overlayLayout, llp);
      inputLayout = (InputMethodRelativeLayout) findView(R.id.content_layout);
      // From here on, keyboard events drive availableHeight, keyboardHeight and baseY.
      inputLayout.setOnKeyboardStateChangedListener(new KeyboardStateListener(this));
      contentContainer = (RelativeLayout) findView(R.id.content_container);
      ScrollView container2 = (ScrollView) findView(R.id.activity_view_container);
      findView(R.id.grom_bg).setOnClickListener(new FocusOnClickListener2(this));
      container2.setOnTouchListener(new TouchFocusListener(this));

      // 话题输入框
      titleRow = (RelativeLayout) overlayLayout.findViewById(R.id.title_line);
      overlayTitleEdit = (EditText) overlayLayout.findViewById(R.id.overlay_grom_title);
      overlayTitleEdit.setOnFocusChangeListener(this);
      overlayTitleEdit.setOnClickListener(this);
      tintCursor(overlayTitleEdit);
      overlayClearButton = (ImageView) overlayLayout.findViewById(R.id.overlay_title_clear);
      overlayClearButton.setOnClickListener(this);
      hideTitleRow();
      // 发送按钮
      overlaySendButton = (Button) overlayLayout.findViewById(R.id.publish);
      overlaySendButton.setOnClickListener(this);
      // Send starts disabled until validateInput passes.
      overlaySendButton.setEnabled(false);
      overlaySendButton.setClickable(false);
      // 抬头和发送按钮
      headerText = (TextView) findView(R.id.grom_text);
      sendButton = (Button) findView(R.id.send);
      sendButton.setOnClickListener(this);
      // 标题输入框
      titleEdit = (EditText) findView(R.id.grom_title);
      titleEdit.setOnClickListener(this);
      titleEdit.setOnFocusChangeListener(this);
      // 清除输入按钮
      clearTitleButton = (Button) findView(R.id.discard_msg);
      clearTitleButton.setOnClickListener(this);
      tintCursor(titleEdit);
      titleCountText = (TextView) findView(R.id.grom_title_count);
      // 内容输入框
      contentEdit = (EditText) findView(R.id.grom_content_text);
      contentEdit.setOnClickListener(this);
      contentEdit.setOnFocusChangeListener(this);
      tintCursor(contentEdit);
      // 表情工具栏
      emotionToggle = (ImageView) overlayLayout.findViewById(R.id.emotion_btn);
      emotionToggle.setOnClickListener(this);
      View imageButton = overlayLayout.findViewById(R.id.image_btn);
      imageButton.setOnClickListener(this);
      imageCountText = (TextView) overlayLayout.findViewById(R.id.count_text);
      imageCountText.setVisibility(View.GONE);
      imagePickButton = (ImageView) overlayLayout.findViewById(R.id.image_picker);
      imagePickButton.setOnClickListener(this);
      // 表情选择板
      emotionSelector = (EmotionSelector) overlayLayout.findViewById(R.id.emotion_selector);  // 表情选择
      emotionSelector.setOnEmotionSelectListener(new EmotionFilter(this));
      // Emotion picks go into the body field only. onFocusChange disables the toggle while either
      // title field has focus.
      emotionSelector.bindEditText(contentEdit);
      imageContainer = (LinearLayout) overlayLayout.findViewById(R.id.file_container);

      // Below Gingerbread (API 9) both image buttons are hidden, so only emotions remain.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
        imageButton.setVisibility(View.GONE);
        imagePickButton.setVisibility(View.GONE);
      }

      // The watchers are added before the setText calls below, so loading the parsed title and
      // content already triggers validateInput.
      addTextWatchers();
      showTitleEdit();
      titleEdit.postDelayed(new FocusKeyboardTask(this), 100L);
      String title = "";
      String content = "";

      Bundle bundle = getExtras();
      // If h5Params is null or not valid JSON, the constructor throws into the empty catch.
      // postType then stays 0, so the header reads edit.
      String h5Params = bundle.getString("h5Params");
      try {
        JSONObject object = new JSONObject(h5Params);
        // A missing type defaults to 1, which makes sendPost add a new article.
        postType = object.optInt(KEY_TYPE, 1);
        JSONObject object2 = object.optJSONObject(KEY_CONTENT);
        if (object2 != null) {
          title = object2.optString(KEY_TITLE, "");
          content = object2.optString(KEY_CONTENT, "");
          moduleId = object2.optInt(KEY_MODULE_ID, DEFAULT_ID);
          articleId = object2.optInt(KEY_ARTICLE_ID, DEFAULT_ID);
          // getJSONArray throws rather than returning null when imageUrlList is missing. The catch
          // is then reached with title, content, moduleId and articleId already assigned.
          JSONArray array = object2.getJSONArray(KEY_IMAGE_URL_LIST);
          if (array != null) {
            int length = array.length();
            // An empty array leaves initialImages null.
            if (length > 0) {
              initialImages = new ArrayList<Uri>();
              for (int i = 0; i < length; i++) {
                String string = array.optString(i);
                Uri uri = Uri.parse(string);
                initialImages.add(uri);
              }
            }
          }
        } else {
          // Without a nested content object, moduleId is read from the top level as a string. A
          // non-numeric value throws NumberFormatException into the catch and leaves moduleId at
          // 0.
          moduleId = Integer.parseInt(object.optString(KEY_MODULE_ID, "" + DEFAULT_ID));
        }
      } catch (Exception e) {
      }

      if (postType == 1) {
        headerText.setText("添加");
      } else {
        headerText.setText("编辑");
      }

      titleEdit.setText(title);
      contentEdit.setText(content);
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  /**
   * First closes a visible emotion selector. Otherwise it shows the confirm dialog when unsent
   * input remains. Only when neither applies is the overlay removed and the base handling used. It
   * returns true in the first two cases.
   */
  @Override public boolean interceptBackPress() {
    boolean aceepted = true;
    if (emotionSelector.getVisibility() == View.VISIBLE) {
      emotionSelector.setVisibility(View.GONE);
      adjustContentHeight();
    } else if (confirmExitEnabled && !sent && !isDraftEmpty()) {
      showExitDialog();
    } else {
      decorView.removeView(overlayLayout);
      aceepted = super.interceptBackPress();
    }

    return aceepted;
  }

  /** 检查是否输入内容框是空的 */
  private boolean isDraftEmpty() {
    // Starts true, so any exception reports an empty draft. Example: with both fields blank and
    // imageSelector still null, getPickedUris throws, the result stays true, and back leaves
    // without confirming.
    boolean empty = true;
    try {
      empty = (TextUtils.isEmpty(titleEdit.getText().toString().trim()) && TextUtils.isEmpty(
          contentEdit.getText().toString().trim())
          // 如果所有TextView都是空的，且没有选择图片
          && ((imageSelector.getPickedUris() == null) || imageSelector.getPickedUris().size() <= 0));
    } catch (Exception e) {
    }
    return empty;
  }

  /** 通过反射修改EditText的光标样式 */
  private void tintCursor(EditText et) {
    // 利用反射设置父类TextView的mCursorDrawableRes字段
    try {
      // Sets TextView's private mCursorDrawableRes by reflection. If the field is missing or
      // inaccessible, the exception is swallowed and the default cursor stays.
      Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
      mCursorDrawableRes.setAccessible(true);
      mCursorDrawableRes.set(et, R.drawable.edit_cursor_holo);
    } catch (Exception e) {
    }
  }

  @Override public void goBack() {
    super.goBack();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  /** 输入内容监视器（空输入、校验） */
  class InputWatcher implements TextWatcher {
    private InputWatcher() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * All three fields share this logic, so typing in any of them, including the body, refreshes
     * the clear button from titleEdit's text.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      // 初始化清除按钮的显示状态
      if (titleEdit.getText().toString().trim().length() > 0) {
        clearTitleButton.setVisibility(View.VISIBLE);
      } else {
        clearTitleButton.setVisibility(View.GONE);
      }
    }

    @Override public void afterTextChanged(Editable s) {
      validateInput();
    }
  }

  /** 添加相关控件的输入校验监听器 */
  private void addTextWatchers() {
    // Each field gets its own watcher instance, and all of them run the same checks.
    titleEdit.addTextChangedListener(new InputWatcher());
    contentEdit.addTextChangedListener(new InputWatcher());
    overlayTitleEdit.addTextChangedListener(new InputWatcher());
  }

  /** 校验内容和标题输入 */
  final void validateInput() {
    // All flags are reset first, so each call reflects only the current text. sizeInvalid is only
    // reset here, so title and content alone decide the send state.
    titleInvalid = false;
    contentInvalid = false;
    sizeInvalid = false;
    noImages = false;

    String newTitle = titleEdit.getText().toString().trim();
    if (TextUtils.isEmpty(newTitle)) titleInvalid = true;
    String content = contentEdit.getText().toString().trim();
    // The body needs at least 2 characters after trimming.
    if (content.length() < 2) contentInvalid = true;

    // A title over 25 trimmed characters is invalid. Example: a 30-character title shows the count
    // text with 30 - 25 = 5 and turns the separator orange.
    if (newTitle.length() > 25) {
      titleCountText.setVisibility(View.VISIBLE);
      int count = newTitle.length() - 25;
      titleCountText.setText(String.format(getString(R.string.pstr_warning_title_exceed_limit), count));
      findView(R.id.separator).setBackgroundColor(0xFFFF8800);
      titleInvalid = true;
    } else {
      titleCountText.setVisibility(View.GONE);
      findView(R.id.separator).setBackgroundColor(0xFFB8B8B8);
    }

    // noImages is computed here but does not affect whether send is enabled.
    if (imageSelector != null && imageSelector.getPickedUris() != null && imageSelector.getPickedUris().size() > 0) {
      noImages = false;
    } else {
      noImages = true;
    }

    // 校验都通过，才允许发送
    if (contentInvalid || titleInvalid || sizeInvalid) {
      disableSend();
    } else {
      enableSend();
    }
  }

  /**
   * Enables both send buttons together. Only this side changes sendButton's text color.
   */
  private void enableSend() {
    overlaySendButton.setEnabled(true);
    overlaySendButton.setClickable(true);
    sendButton.setEnabled(true);
    sendButton.setClickable(true);
    sendButton.setTextColor(0xFF000000);
  }

  private void disableSend() {
    overlaySendButton.setEnabled(false);
    overlaySendButton.setClickable(false);
    sendButton.setEnabled(false);
    sendButton.setClickable(false);
  }

  /** 显示标题输入框 */
  private void showTitleEdit() {
    titleEdit.setVisibility(View.VISIBLE);
  }

  /**
   * Any field gaining focus closes the emotion selector and the image container. The emotion
   * toggle is enabled only for the body field, which matches bindEditText(contentEdit).
   */
  @Override public void onFocusChange(View view, boolean hasFocus) {
    if (hasFocus && (emotionSelector.getVisibility() == View.VISIBLE
        || imageContainer.getVisibility() == View.VISIBLE)) {
      emotionSelector.setVisibility(View.GONE);
      imageContainer.setVisibility(View.GONE);
    }

    if (view == contentEdit && hasFocus) {
      emotionToggle.setEnabled(true);
    }

    if (view == titleEdit && hasFocus) {
      emotionToggle.setEnabled(false);
    }

    if (view == overlayTitleEdit && hasFocus) {
      emotionToggle.setEnabled(false);
    }
  }

  @Override public void onPause() {
    super.onPause();
    emotionSelector.onPause();
  }

  @Override public void onDestroy() {
    if (compressQueue != null) {
      // A plain Object is the stop token. run() exits when it reaches it, after the tasks queued
      // ahead of it have been processed.
      compressQueue.queue.add(new Object());
      compressQueue = null;
    }
    super.onDestroy();
  }

  @Override public void onClick(View view) {

    switch (view.getId()) {
      case R.id.back: {
        // 退出对话输入框
        JsonUtils2.hideSoftInput(app, contentEdit.getWindowToken());
        goBack();
      }
      break;
      case R.id.overlay_title_clear:
      case R.id.discard_msg: {
        titleEdit.setText("");
      }
      break;
      case R.id.grom_content_text:
        // Falls through: a body click requests focus, then shares the title branch that hides the
        // emotion and image panels and shows the toolbar panel.
        contentEdit.requestFocus();
      case R.id.grom_title:
      case R.id.overlay_grom_title: {
        emotionSelector.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        overlayPanel.setVisibility(View.VISIBLE);
        adjustContentHeight();
      }
      break;
      case R.id.emotion_btn: {
        // The emotion, album and camera buttons do nothing while the overlay title field has
        // focus.
        if (overlayTitleEdit.hasFocus()) {
          return;
        }

        showingImages = false;
        // Toggles the selector: showingEmotions becomes the opposite of its current visibility.
        // The toolbar panel and the soft keyboard take the other state.
        showingEmotions = emotionSelector.getVisibility() != View.VISIBLE;
        emotionSelector.setVisibility(showingEmotions ? View.VISIBLE : View.GONE);
        imageContainer.setVisibility(View.GONE);
        overlayPanel.setVisibility(showingEmotions ? View.GONE : View.VISIBLE);
        adjustContentHeight();
        if (showingEmotions) {
          JsonUtils2.hideSoftInput(app, contentEdit.getWindowToken());
        } else {
          JsonUtils2.showSoftInput(app);
        }
      }
      break;
      case R.id.image_btn: {  // 直接选图片
        if (overlayTitleEdit.hasFocus()) {
          return;
        }

        // Both picker paths refuse to start when JsonUtils2.hasEnoughMemory(30L) fails, and show a
        // toast instead.
        if (!JsonUtils2.hasEnoughMemory(30L)) {
          app.showToast(app.getResources().getString(R.string.pstrErrorTooLittleMemory));
          return;
        }

        showingImages = true;
        showingEmotions = false;
        // With images already picked, the container replaces the other panels. Otherwise the album
        // opens and the whole overlay hides until onActivityResult or restoreInput shows it again.
        if (imageSelector != null && !imageSelector.getPickedUris().isEmpty()){ // 已选图片
          imageContainer.setVisibility(View.VISIBLE);
          emotionSelector.setVisibility(View.GONE);
          overlayPanel.setVisibility(View.GONE);
          adjustContentHeight();
          imageContainer.requestLayout();
        } else {                    // 直接进入图片选取
          getImageSelector().pickFromAlbum();
          overlayLayout.setVisibility(View.GONE);
          adjustContentHeight();
          needsRefresh = true;
        }

        JsonUtils2.hideSoftInput(app, contentEdit.getWindowToken());
      }
      break;
      case R.id.image_picker: { // 直接进入拍照
        if (overlayTitleEdit.hasFocus()) {
          return;
        }

        JsonUtils2.hideSoftInput(app, rootView.getWindowToken());
        if (!JsonUtils2.hasEnoughMemory(30L)) {
          app.showToast(app.getResources().getString(R.string.pstrErrorTooLittleMemory2));
          return;
        }

        getImageSelector().pickFromCamera();
      }
      break;
      case R.id.send:
      case R.id.publish: {
        // Send needs a title of at least 2 characters, which is stricter than validateInput's
        // non-blank rule. A 1-character title enables the buttons but is stopped here with a
        // toast.
        String title = titleEdit.getText().toString().trim();
        if (title.length() < 2) {
          app.showToast("标题至少2个字");
          titleEdit.requestFocus();
          titleEdit.setSelection(title.length());
          findView(R.id.separator).setBackgroundColor(0xFFFF8800);
          break;
        }

        String content = contentEdit.getText().toString().trim();
        if (content.length() < 2) {
          app.showToast("内容至少2个字");
          contentEdit.requestFocus();
          contentEdit.setSelection(contentEdit.getText().length());
          break;
        }

        GuildManager.getInstance().fetchGuildId(new PublishStatsListener(this));
        showLoading();
        // compressImages returns false when no images are picked, so the post goes out at once
        // with an empty image list. Otherwise sendPost is not called here.
        if (!compressImages(getSelectedUris())) {
          sendPost("");
        }

        JsonUtils2.hideSoftInput(app, rootView.getWindowToken());
      }
      break;
    }
  }

  /**
   * Returning true consumes every touch delivered to rootView.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    return true;
  }

  @Override public void onRequestFinished(Request request, Bundle resultData) {
    resultData.setClassLoader(PostEditorFragment.class.getClassLoader());
    switch (request.getRequestType()) {
      // Only request types 51003 and 51004 are handled. On success, sent is set so
      // interceptBackPress no longer offers the exit dialog, and the toast reuses the header text,
      // add or edit.
      case 51003:
      case 51004: {
        GuildManager.getInstance().fetchGuildId(new PublishSuccessStatsListener(this));
        hideLoading3();
        JsonUtils2.hideSoftInput(app, rootView.getWindowToken());
        sent = true;
        app.showToast(headerText.getText().toString() + app.getString(R.string.pstrToastSended));
        app.getEventBus().sendMessage(Message3.MessageType.GUILD_ARTICLE_CHANGE, null);
        goBack();
      }
      break;
    }
  }

  @Override
  public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
    switch (request.getRequestType()) {
      // For the same types, a failure closes the loading dialog and shows the given message. The
      // input is left in place.
      case 51003:
      case 51004: {
        hideLoading3();
        app.showToast(message);
      }
      break;
    }
  }

  /**
   * Creates the picker lazily with the keyboardHeight current at first use. A picker built before
   * any keyboard callback therefore gets 0.
   */
  protected ImagePickerFragment getImageSelector() {
    if (imageSelector == null) {
      imageSelector = new ImagePickerFragment();
      imageSelector.init(getBaseActivity(), this, keyboardHeight);
      imageSelector.setListener(new PictureSelectListener(this));
      imageSelector.setSourceListener(new PictureSelectActions(this));
    }

    return imageSelector;
  }

  /**
   * 更新选中图片总数
   */
  void updateImageCount(int count) {
    // A positive count also attaches the picker fragment if it is not yet attached. Zero or a
    // negative count only hides the badge.
    if (count > 0) {
      imageCountText.setText(String.valueOf(count));
      imageCountText.setVisibility(View.VISIBLE);
      attachImageSelector();
    } else {
      imageCountText.setVisibility(View.GONE);
    }
  }

  /**
   * 压缩图片
   */
  void compressImage(Uri imageUri) {
    // The worker thread starts with the first image and is reused. After onDestroy clears the
    // reference, a later call would start a new one.
    if (compressQueue == null) {
      compressQueue = new ImageCompressThread();
      compressQueue.start();
    }

    compressQueue.enqueue(imageUri, new ImageCompressTask2(this, imageUri));
  }

  /**
   * 移除选中的图片
   */
  void removeImage(Uri uri) {
    // 清除正在压缩的图片
    if (compressQueue != null) {
      // Cancelling only skips a queued task. If the image was already compressed, its file's
      // length is subtracted from totalImageSize and the new total is sent to the picker. Nothing
      // happens when no compression thread exists.
      compressQueue.cancel(uri);

      if (compressedImages.containsKey(uri)) {
        Uri compressedUri = compressedImages.remove(uri);
        totalImageSize -= new File(compressedUri.getPath()).length();
        updateTotalSize(totalImageSize);
      }
    }
  }

  /**
   * Goes through getImageSelector, so it creates the picker if needed.
   */
  void updateTotalSize(long length) {
    getImageSelector().setTotalSize(length);
  }

  /**
   * 打开多图选择页面，带上已选中的图片
   */
  final void publishSelectedImages() {
    // A null from getSelectedUris keeps the previous selectedImages. The page is opened with
    // maxImages and that list under Navigator id 1068.
    List<Uri> uris = getSelectedUris();
    if (uris != null) {
      selectedImages.clear();
      selectedImages.addAll(uris);
    }

    Bundle bundle = new Bundle();
    bundle.putInt(MultiImagePickerFragment.EXTRA_MAX_SIZE, maxImages);
    bundle.putParcelableArrayList(MultiImagePickerFragment.EXTRA_SELECTED_LIST, selectedImages);
    Navigator.navigate(1068, bundle);
  }

  /**
   * 添加图片
   */
  public PostEditorFragment addImages(List<Uri> uris) {
    // Null input is ignored. Otherwise the picker's list is replaced, and selectedImages is copied
    // back from the picker rather than from uris.
    if (uris != null) {
      getImageSelector().setUris(uris);
      selectedImages.clear();
      selectedImages.addAll(getImageSelector().getPickedUris());
      attachImageSelector();

      // If the picker ends up empty, the album opens instead of the container being shown.
      if (imageSelector != null && !imageSelector.getPickedUris().isEmpty()) {
        imageContainer.setVisibility(View.VISIBLE);
        emotionSelector.setVisibility(View.GONE);
        overlayPanel.setVisibility(View.GONE);
        adjustContentHeight();
        imageContainer.requestLayout();
      } else {
        getImageSelector().pickFromAlbum();
      }
    }
    return this;
  }

  /**
   * 获得所有选中的图片
   */
  public List<Uri> getSelectedUris() {
    // Returns null until the picker exists, whereas getImageSelector creates it.
    return imageSelector != null ? imageSelector.getPickedUris() : null;
  }

  /**
   * 打开图片选择器
   */
  protected void openImagePicker() {
    // Only pushes maxImages to the picker, creating the picker if needed. KeyboardResizeTask calls
    // this after each height change.
    getImageSelector().setMaxCount(maxImages);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results that arrive after the fragment is detached are ignored.
    if (isAdded()) {
      // Only request 9556 with RESULT_OK is passed to the picker. Any other result posts
      // ReloadTask after 100 ms.
      if (requestCode == 9556 && resultCode == Activity.RESULT_OK) {
        getImageSelector().onActivityResult(requestCode, resultCode, data);
        if (imageSelector != null && !imageSelector.getPickedUris().isEmpty()) {
          needsRefresh = false;
          overlayLayout.setVisibility(View.VISIBLE);
          imageContainer.setVisibility(View.VISIBLE);
          emotionSelector.setVisibility(View.GONE);
          overlayPanel.setVisibility(View.GONE);
          imageContainer.requestLayout();
        } else {
          getImageSelector().pickFromAlbum();
        }

        // Runs after the picker has updated, so noImages reflects the new selection.
        validateInput();
      } else { // 添加图片取消、预览图标回退
        contentEdit.postDelayed(new ReloadTask(this), 100L);
      }
    }
  }

  /**
   * 隐藏话题框
   */
  private void hideTitleRow() {
    titleRow.setVisibility(View.GONE);
  }

  /**
   * 显示加载框
   */
  protected void showLoading() {
    // The dialog is built once and reused, and it is made non-cancelable after it is shown.
    if (loadingDialog4 == null) {
      loadingDialog4 = new LoadingDialog(getBaseActivity());
    }
    loadingDialog4.setLoadingText("请稍候...");
    loadingDialog4.showDialog();
    loadingDialog4.setCancelable(false);
  }

  /**
   * 取消加载框
   */
  protected void hideLoading3() {
    // Does nothing if showLoading never ran.
    if (loadingDialog4 != null) {
      loadingDialog4.dismissDialog();
    }
  }

  private void attachImageSelector() {
    // Adds the picker to file_container once, and later calls do nothing. Calls made before
    // getImageSelector has created the picker also do nothing.
    if (imageSelector != null && !imageSelectorAttached) {
      imageSelectorAttached = true;
      FragmentTransaction ft = getFragmentManager().beginTransaction();
      ft.add(R.id.file_container, imageSelector);
      ft.commit();
    }
  }

  /**
   * 压缩所有图片
   *
   * @param uris 所有选择的图片
   */
  private boolean compressImages(List<Uri> uris) {
    // Returns false for a null or empty list so the caller posts immediately. Otherwise the upload
    // task runs on TaskExecutor and true is returned.
    if (uris == null || uris.size() == 0) return false;
    TaskExecutor.execute(new ImageUploadTask2(this, uris));
    return true;
  }

  /**
   * postType 1 adds an article under moduleId. Any other value, including 0 from failed parsing,
   * updates articleId. Title and content are sent untrimmed.
   */
  void sendPost(String imageUrlList) {
    if (postType == 1) {// 添加帖子
      BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
          ApiRequestFactory.createAddModuleArticleRequest(moduleId, titleEdit.getText().toString(),
              contentEdit.getText().toString(), imageUrlList), this);
    } else {
      BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
          ApiRequestFactory.createUpdateModuleArticleRequest(articleId, titleEdit.getText().toString(),
              contentEdit.getText().toString(), imageUrlList), this);
    }
  }

  /**
   * 显示返回和退出确认弹窗
   */
  public void showExitDialog() {
    // The dialog is created once, and its texts and callback are set again on every show.
    if (confirmDialog == null) {
      confirmDialog = new ConfirmDialog2(getBaseActivity());
    }

    confirmDialog.setMessageText(getString(R.string.pstr_tips_send_failed));
    confirmDialog.setPositiveText(app.getResources().getString(R.string.pstrConfirm));
    confirmDialog.setNegativeText(app.getResources().getString(R.string.pstrExit));
    confirmDialog.setCallback(new StateChangeListener(this));
    confirmDialog.showDialog(true, false);
  }

  /**
   * 恢复到发送内容的状态
   */
  public void restoreInput() {
    overlayLayout.setVisibility(View.VISIBLE);
    imageContainer.setVisibility(View.VISIBLE);
    // The container stays visible only when images are picked. Otherwise it hides and the keyboard
    // reopens for whichever title or body field has focus.
    if (imageSelector != null && imageSelector.getPickedUris().size() > 0) {
      imageContainer.setVisibility(View.VISIBLE);
    } else {
      imageContainer.setVisibility(View.GONE);
      if (titleEdit.isFocused()) JsonUtils2.openSoftInput(titleEdit.getContext(), titleEdit);
      if (contentEdit.isFocused()) JsonUtils2.openSoftInput(titleEdit.getContext(), contentEdit);
    }

    overlayPanel.setVisibility(View.GONE);
    emotionSelector.setVisibility(View.GONE);
  }

  /**
   * Sets the content container's height to availableHeight minus the heights of the overlay's
   * separator and title row, and updates layout only when the value changes. Example:
   * availableHeight 1100, separator 2 and title row 0 give 1098.
   */
  public void adjustContentHeight() {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
    if (params.height !=
        availableHeight - overlayLayout.findViewById(R.id.item_intitle_separator).getHeight() - overlayLayout.findViewById(
            R.id.title_line).getHeight()) {
      params.height =
          availableHeight - overlayLayout.findViewById(R.id.item_intitle_separator).getHeight() - overlayLayout.findViewById(
              R.id.title_line).getHeight();
      inputLayout.updateViewLayout(contentContainer, params);
    }
  }

  @Override public void onHide() {
    // The overlay lives in the decor view, outside this fragment's views, so it has to be hidden
    // here and shown again in onShow.
    overlayLayout.setVisibility(View.GONE);
    super.onHide();
  }

  @Override public void onShow() {
    overlayLayout.setVisibility(View.VISIBLE);
    super.onShow();
  }

  @Override public void onReceiveMessage(Message3 message) {
    // The PICK payload is treated as a List<Uri> and passed to addImages. BACK restores the
    // overlay and input state.
    if (message.type.equals(Message3.MessageType.ALBUM_PICTURE_PICK)) {
      addImages((List<Uri>) message.payload);
    } else if (message.type.equals(Message3.MessageType.ALBUM_PICTURE_BACK)) {
      restoreInput();
    }
  }

  @Override protected void registerMessagePump() {
    // Subscribes to both album messages. unRegisterMessagePump removes exactly these two.
    app.getEventBus().register(Message3.MessageType.ALBUM_PICTURE_PICK, this);
    app.getEventBus().register(Message3.MessageType.ALBUM_PICTURE_BACK, this);
    super.registerMessagePump();
  }

  @Override protected void unRegisterMessagePump() {
    app.getEventBus().unregister(Message3.MessageType.ALBUM_PICTURE_PICK, this);
    app.getEventBus().unregister(Message3.MessageType.ALBUM_PICTURE_BACK, this);
    super.unRegisterMessagePump();
  }
}
