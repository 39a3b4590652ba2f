/*
 * Runs the app's launch screen: depending on launch state it shows either a static splash image
 * cached in preferences, swipeable promotional pages built from SplashHelper's list, or bundled
 * guide images, then opens MainActivity and finishes. onCreate picks the path and starts
 * StartupTask; the helper tasks and listeners imported here reach back into the activity through
 * the static accessors at the end. Navigation funnels through jumpToMain and goToMain, which
 * require the application to be initialized. Handler message 102 is posted and removed by touch
 * input and by the restart and stop callbacks, and is cleared before any jump to the main screen.
 */
package app.velritia.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.base.ui.CustomViewPager;
import app.velritia.cn.biz.base.ui.PageIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SplashItem;
import unnamed.SplashHelper;
import unnamed.StatManager;
import unnamed.PageNavigator;
import unnamed.WindowHelper;
import unnamed.UrlBuilder;
import unnamed.TaskExecutor;
import unnamed.BitmapUtils;
import unnamed.JsonUtils2;
import unnamed.Logger;
import unnamed.Message3;
import unnamed.MessageListener;
import unnamed.EventBus;
import android.support.v4.view.PagerAdapter;
import unnamed.UserGuideHandler;
import unnamed.ReleaseGuideImagesTask;
import unnamed.ShutdownPlayerTask;
import unnamed.GuideHideAnimationListener;
import unnamed.GuidePageClickListener;
import unnamed.GuideTouchListener;
import unnamed.GuideWebViewClient;
import unnamed.ExitProcessTask;
import unnamed.HideGuideTask;
import unnamed.ConsumeTouchListener2;
import unnamed.GuideSkipClickListener;
import unnamed.StartupTask;
import unnamed.ShortcutSetupTask;
import unnamed.ShortcutCheckTask;
import unnamed.GuideEnterClickListener;
import unnamed.GuideEnterButtonListener;
import unnamed.ToastUtil;
import unnamed.ViewPagerScroller;

public class UserGuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		View.OnTouchListener, MessageListener {

	/**
	 * Set only by showPromoPages or showGuideImages, so it stays null on the plain splash path.
	 */
	private CustomViewPager viewPager;
	/**
	 * Pre-built page views served by GuidePagerAdapter; image promo pages and page-based promo
	 * pages carry their SplashItem as the view tag, while guide images have none.
	 */
	private List<View> pageViews;
	/**
	 * Last state from onPageScrollStateChanged; onPageScrolled only acts while it equals
	 * ViewPager.SCROLL_STATE_DRAGGING (1).
	 */
	private int pageScrollState;
	/**
	 * Delay in milliseconds for message 102; any value of 0 or less stops onTouch, onRestart and
	 * onStop from scheduling or removing it.
	 */
	private int autoJumpDelay = 0;
	private boolean guideShown = false;
	private int screenHeight;
	private PageIndicator pageIndicator;

	private Button skipButton;

	private View splashView;
	private ImageView splashImage;

	private FrameLayout bottomContainer;
	/**
	 * Screen height divided by 1135, used to scale layout margins.
	 */
	private float densityScale;

	private View guideLayout;

	private BrivoViaClientApplication app;

	private int screenWidth;

	private boolean shouldShowSplashAd = false;

	private boolean isFirstRun = false;
	// 是否从主界面跳转过来
	private boolean fromMainActivity = false;
	// 是否处于后台
	private boolean inBackground = false;
	// 闪屏页开始显示的时间
	private long splashShowTime = System.currentTimeMillis();

	/**
	 * When MainActivity is already running, no layout is inflated and every view field stays null;
	 * only HideGuideTask is queued and the listeners are registered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowHelper.setupDecorView(getWindow().getDecorView());
		app = (BrivoViaClientApplication) getApplication();
		eventCenter = app.getEventBus();
		if (MainActivity.isRunning) {
			// 如果主activity已经启动，不显示闪屏页引导页
			TaskExecutor.execute(new HideGuideTask(this));
		} else {

			setContentView(R.layout.user_guide_layout);

			Display defaultDisplay = getWindowManager().getDefaultDisplay();
			screenHeight = defaultDisplay.getHeight();
			screenWidth = defaultDisplay.getWidth();
			// Example: a 2270 px tall screen gives 2270 / 1135 = 2.0, so adjustBottomMargin sets
			// 76 * 2.0 = 152 px.
			densityScale = screenHeight / 1135.0f;
			guideLayout = findViewById(R.id.page_guide);
			pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
			// Converts 5 dp to pixels for the indicator spacing, e.g. 15 px at a display density
			// of 3.0.
			int margin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5,
					getResources().getDisplayMetrics());
			pageIndicator.setMargin(margin);
			skipButton = (Button) findViewById(R.id.guide_skip);
			bottomContainer = (FrameLayout) findViewById(R.id.guide_layout_bottom);
			splashView = findViewById(R.id.guide_layout);
			splashImage = (ImageView) findViewById(R.id.image_splash);

			// setLayerType exists only from API 11, so older devices skip the software layer
			// request.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				splashImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			splashView.setOnTouchListener(new ConsumeTouchListener2(this));
			skipButton.setOnClickListener(new GuideSkipClickListener(this));
			// Must run after densityScale is computed above, since the margin is derived from it.
			adjustBottomMargin();
			File file = BrivoViaClientApplication.getAppInstance()
					.getFilesDir();
			htmlDir = file.getAbsolutePath() + "/html";
			mHasCachedSplash = false;
			mHasPromoteSplash = SplashHelper.shouldShowSplash();
			isFirstRun = SplashHelper.isPullUpStartUp();
			fromMainActivity = getIntent().getBooleanExtra(
					"bundle_key_from_main_activity", false);
			Logger.debug("Splash# mHasPromoteSplash=" + mHasPromoteSplash);
			// The cached splash wins only when this is not a pull-up start and the activity was
			// not opened from MainActivity; the same two conditions gate the promo branch.
			if (mHasCachedSplash && !isFirstRun && !fromMainActivity) {
				// 显示缓存的闪屏页
				showCachedSplash();
				splashView.setVisibility(View.VISIBLE);
				skipButton.setVisibility(View.GONE);
			} else if (mHasPromoteSplash && !isFirstRun && !fromMainActivity) {
				canSkipSplash = SplashHelper.isClick();
				// The pace value is multiplied into milliseconds, e.g. 3 becomes 3000.
				autoJumpDelay = SplashHelper.getPaceTimes() * 1000;
				shouldShowSplashAd = SplashHelper.isShowStartUp();
				// When the start-up flag is set, the static cached splash is shown instead of the
				// promo pages.
				if (shouldShowSplashAd) {
					showCachedSplash();
					skipButton.setVisibility(View.GONE);
					splashView.setVisibility(View.VISIBLE);
				} else {
					splashView.setVisibility(View.GONE);
					skipButton.setVisibility(View.GONE);
					showPromoPages();
				}

			} else {
				// Fallback for first runs, launches from MainActivity or no promo config: only the
				// cached splash, which stays blank if none is valid.
				skipButton.setVisibility(View.GONE);
				showCachedSplash();
				splashView.setVisibility(View.VISIBLE);
			}

			// StartupTask receives the saved state; the delayed shortcut task is queued right
			// after it.
			TaskExecutor.execute(new StartupTask(this, savedInstanceState));
			scheduleDelayedCheck();
		}
		registerListeners();
	}

	/**
	 * Called from both onCreate and onResume, mirrored by the unregister calls in onPause and
	 * onDestroy.
	 */
	private void registerListeners() {
		eventCenter.register(Message3.MessageType.GAME_DETAIL_VIEW_PAGE_CAN_SCROLL, this);
		eventCenter.register(Message3.MessageType.MAIN_ACTIVITY_CREATED, this);
	}

	private void unregisterListeners() {
		eventCenter.unregister(Message3.MessageType.GAME_DETAIL_VIEW_PAGE_CAN_SCROLL, this);
		eventCenter.unregister(Message3.MessageType.MAIN_ACTIVITY_CREATED, this);
	}

	/**
	 * Sends the force-push broadcast at most once per calendar day as judged by
	 * JsonUtils2.isToday; a missing timestamp defaults to 0, which is treated as not today.
	 * Reached through invokeBroadcastForcePush.
	 */
	private void broadcastForcePush() {
		long lastForcePushTime = app.getPreferences().getLong(
				"notifications_push_last_time", 0);
		if (!JsonUtils2.isToday(lastForcePushTime)) {
			Logger.debug("UserGuide#broadcastForNotificationPushService NOTIFICATION_FORCE_PUSH_TYPE");
			Intent stickyIntent = new Intent();
			stickyIntent.setAction("app.velritia.cn.notifications.push.force");
			app.sendBroadcast(stickyIntent);
		}
	}

	private void scheduleDelayedCheck() {
		// ShortcutSetupTask runs after a 2000 ms delay.
		TaskExecutor.executeDelayed(2000, new ShortcutSetupTask(this));
	}

	@SuppressWarnings("unused")
	private void scheduleHomeTask() {
		TaskExecutor.execute(new ShortcutCheckTask(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new launch intent skips the splash and goes straight to the main screen, passing its
		// extras on; enterByGuide is false so no guide statistic is counted.
		goToMain(intent, false);
	}

	private void hideSplashView() {
		splashView.setVisibility(View.GONE);
	}

	/**
	 * Null checks are needed because the MainActivity-running branch of onCreate leaves both views
	 * unset when onDestroy calls this.
	 */
	private void releaseSplashImages() {
		if (splashView != null) {
			splashView.setBackgroundDrawable(null);
		}
		if (splashImage != null) {
			Logger.debug("UserGuide#mSplashImage.setImageDrawable(null)");
			splashImage.setImageDrawable(null);
		}
	}

	private void waitAndGoToMain() {
		// 确保闪屏页至少显示300ms
		long showTime = splashShowTime;
		ensureMinDisplayTime(showTime);
		goToMain(null, true);
	}

	/**
	 * Blocks the calling thread for the rest of 300 ms; e.g. 120 ms already shown sleeps 180 ms,
	 * while 400 ms shown does not sleep.
	 */
	private void ensureMinDisplayTime(long showTime) {
		int showSplashTime = (int) (System.currentTimeMillis() - showTime);
		int remainTime = 300 - showSplashTime;
		if (remainTime > 0) {
			try {
				Thread.sleep(remainTime);
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
	}

	/**
	 * 闪屏页推广键值
	 * */
	private static final String SPLASH_IMG_START_TIME_KEY = "pref_splash_img_start_time";
	/**
	 * Start and expiry are epoch milliseconds compared against System.currentTimeMillis in
	 * showCachedSplash.
	 */
	private static final String SPLASH_IMG_EXPIRE_TIME_KEY = "pref_splash_img_expire_time";
	/**
	 * File paths of the foreground image and the tiled background image of the cached splash.
	 */
	private static final String SPLASH_IMG_PATH_KEY = "pref_splash_img_path";
	private static final String SPLASH_IMG_BG_PATH_KEY = "pref_splash_img_bg_path";
	private boolean mHasCachedSplash = false;

	/**
	 * Shows the cached splash only inside the window startTime <= now < expireTime and only when
	 * both image paths are stored; otherwise the views are left untouched.
	 */
	private void showCachedSplash() {
		boolean splashShown = false;
		SharedPreferences prefs = app.getPreferences();
		long startTime = prefs.getLong(SPLASH_IMG_START_TIME_KEY, 0);
		long expireTime = prefs.getLong(SPLASH_IMG_EXPIRE_TIME_KEY, 0);
		long now = System.currentTimeMillis();
		// With no stored values both times read 0, so expireTime <= now holds and nothing is
		// shown.
		if (startTime > now || expireTime <= now) {
			// 闪屏页过期
			return;
		}
		String path = prefs.getString(SPLASH_IMG_PATH_KEY, null);
		String bgPath = prefs.getString(SPLASH_IMG_BG_PATH_KEY, null);
		if (path != null && bgPath != null) {
			InputStream fis = null;
			InputStream bgFis = null;
			try {
				fis = new FileInputStream(path);
				bgFis = new FileInputStream(bgPath);
				setSplashBitmaps(fis, bgFis);
				splashShown = true;
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) splashImage
						.getLayoutParams();
				// The top margin is cleared so the cached image sits at the very top of the splash
				// layout.
				lp.topMargin = 0;
				((FrameLayout) splashView).updateViewLayout(splashImage, lp);
			} catch (Exception e) {
				Logger.warn(e);
			} catch (Throwable excp) {
				Logger.warn(excp);
			} finally {
				if (fis != null) {
					JsonUtils2.closeQuietly(fis);
				}
				if (bgFis != null) {
					JsonUtils2.closeQuietly(bgFis);
				}
			}
		}
	}

	/**
	 * The background bitmap is tiled in both directions; the foreground bitmap is cropped to the
	 * window's visible display frame before display.
	 */
	private void setSplashBitmaps(InputStream fis, InputStream bgFis) {
		BitmapDrawable bg = new BitmapDrawable(BitmapFactory
				.decodeStream(bgFis));
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		splashView.setBackgroundDrawable(bg);
		Rect appRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(appRect);
		Bitmap image = BitmapFactory.decodeStream(fis);
		image = BitmapUtils.cropBitmapToRect(appRect, image, true, true);
		// A null or recycled crop result leaves the image view as it was.
		if (image != null && !image.isRecycled()) {
			splashImage.setImageBitmap(image);
		}
		JsonUtils2.closeQuietly(fis);
		JsonUtils2.closeQuietly(bgFis);
	}

	// 显示推广闪屏页
	private void showPromoPages() {
		guideLayout.setVisibility(View.VISIBLE);
		viewPager = (CustomViewPager) guideLayout
				.findViewById(R.id.view_pager);
		// 设置touch事件监听器
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(UserGuideActivity.this);
		setViewPagerScroller();

		pageViews = new ArrayList<View>();
		// 加载有效的推广闪屏页列表
		loadPromoList();
		if (pageViews.size() > 0) {
			// The first page never triggers onPageSelected, so its show statistic is recorded
			// here.
			View view = pageViews.get(0);
			if (view.getTag() != null) {
				SplashItem splashInfo = (SplashItem) view.getTag();
				StatManager.getInstance().addStatWithAllValues(
						"btn_show",
						"sp_" + splashInfo.code,
						"", "");
			}

			// The skip button and indicator count apply only to multi-page sets; a single page
			// hides skip.
			if (pageViews.size() > 1) {
				pageIndicator.setItemCount(pageViews.size());
				skipButton.setVisibility(View.VISIBLE);
			} else {
				skipButton.setVisibility(View.GONE);
			}
			guideShown = true;
			viewPager.setAdapter(new GuidePagerAdapter());
		}
	}

	// 显示引导页
	private void showGuideImages() {
		guideLayout.setVisibility(View.VISIBLE);
		viewPager = (CustomViewPager) guideLayout
				.findViewById(R.id.view_pager);
		// 设置touch事件监听器
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(UserGuideActivity.this);
		setViewPagerScroller();

		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		Bitmap image1 = null;
		Bitmap image2 = null;
		Bitmap image3 = null;
		Bitmap image4 = null;
		Rect appRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(appRect);
		try {
			image1 = BitmapDrawable.class
					.cast(getResources().getDrawable(R.drawable.guide_1))
					.getBitmap();
			image1 = BitmapUtils.cropBitmapToRect(appRect, image1, true, true);
			image2 = BitmapDrawable.class
					.cast(getResources().getDrawable(R.drawable.guide_2))
					.getBitmap();
			image2 = BitmapUtils.cropBitmapToRect(appRect, image2, true, true);
			image3 = BitmapDrawable.class
					.cast(getResources().getDrawable(R.drawable.guide_3))
					.getBitmap();
			image3 = BitmapUtils.cropBitmapToRect(appRect, image3, true, true);
			image4 = BitmapDrawable.class
					.cast(getResources().getDrawable(R.drawable.guide_4))
					.getBitmap();
			image4 = BitmapUtils.cropBitmapToRect(appRect, image4, true, true);
		} catch (Exception e) {
			Logger.warn(e);
		}

		if (image1 != null) {
			View view1 = inflater.inflate(R.layout.guide_item, null);
			ImageView imageView1 = (ImageView) view1
					.findViewById(R.id.guide_image);
			imageView1.setImageBitmap(image1);
			pageViews.add(view1);
			// Only the first page fades in; the others appear by swiping.
			fadeInView(view1.findViewById(R.id.guide_image));
		}
		if (image2 != null) {
			View view2 = inflater.inflate(R.layout.guide_item, null);
			((ImageView) view2.findViewById(R.id.guide_image))
					.setImageBitmap(image2);
			pageViews.add(view2);
		}
		if (image3 != null) {
			View view3 = inflater.inflate(R.layout.guide_item, null);
			((ImageView) view3.findViewById(R.id.guide_image))
					.setImageBitmap(image3);
			pageViews.add(view3);
		}
		// Only the fourth page carries the enter controls and routes image taps to onClick.
		if (image4 != null) {
			View view4 = inflater.inflate(R.layout.guide_item, null);

			((ImageView) view4.findViewById(R.id.guide_image))
					.setImageBitmap(image4);
			((ImageView) view4.findViewById(R.id.guide_image))
					.setOnClickListener(UserGuideActivity.this);
			view4.findViewById(R.id.guide_image_enter_layout).setVisibility(
					View.VISIBLE);
			view4.findViewById(R.id.guide_image_enter_middle)
					.setOnClickListener(new GuideEnterClickListener(this));
			view4.findViewById(R.id.guide_image_enter).setOnClickListener(new GuideEnterButtonListener(this));
			pageViews.add(view4);
		}

		skipButton.setVisibility(View.GONE);
		guideShown = true;
		// Looks the indicator up again when it is null, keeping this method usable when the
		// onCreate setup did not assign it.
		if (null == pageIndicator) {
			pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
			int margin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5,
					getResources().getDisplayMetrics());
			pageIndicator.setMargin(margin);
		}
		pageIndicator.setItemCount(pageViews.size());
		fadeInView(pageIndicator);
		viewPager.setAdapter(new GuidePagerAdapter());
	}

	/**
	 * Image entries (urlType 1) are added up to getShowNum; page entries (urlType 2) are only a
	 * fallback, and one random page entry is added when no image entry exists. A non-positive max
	 * count or null list adds nothing.
	 */
	private void loadPromoList() {
		List<SplashItem> list = SplashHelper.getSplashList();
		int maxCount = SplashHelper.getShowNum();
		if (list != null && maxCount > 0) {
			LayoutInflater inflater = getLayoutInflater();
			int count = 0;
			int rbCount = 0;
			List<SplashItem> rbList = new ArrayList<SplashItem>();
			boolean hasImg = false;
			// Example: 5 entries with a max of 2 are shuffled, so a random 2 image entries are
			// shown; at or under the max, the list order is kept.
			if (list.size() > maxCount) {
				// 如果切图数量超过最大显示数量，打乱排序
				Collections.shuffle(list);
			}
			for (SplashItem splashInfo : list) {
				if (splashInfo.urlType == 2) {
					rbCount = rbCount + 1;
					rbList.add(splashInfo);
				} else if (splashInfo.urlType == 1) {
					if (count < maxCount) {
						addPromoView(inflater, splashInfo);
						count = count + 1;
					}
					hasImg = true;
				}
			}
			// Example: a list of only two page entries yields one randomly chosen page; a list
			// with any image entry never shows page entries.
			if (!hasImg && rbCount > 0) {
				Collections.shuffle(rbList);
				addPromoView(inflater, rbList.get(0));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_image:
			// Taps enter the main screen only once, and only when skipping is allowed or a cached
			// splash is flagged.
			if (!jumpedToMain && (mHasCachedSplash || canSkipSplash)) {
				StatManager.getInstance().addStatWithAllValues(
						"btn_enterninegame",
						"yhyd_all", "", "");
				jumpToMain(null, true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// On the last page both the skip button and the indicator are hidden; every other page
		// shows them.
		if (position == pageViews.size() - 1) {
			// 最后一页, 隐藏跳转按钮
			skipButton.setVisibility(View.GONE);
			pageIndicator.setVisibility(View.GONE);
		} else {
			// 非最后一页, 显示跳转按钮
			skipButton.setVisibility(View.VISIBLE);
			pageIndicator.setVisibility(View.VISIBLE);
		}
		// Pages tagged with a SplashItem record a show statistic keyed by "sp_" plus the item
		// code.
		Object tag = pageViews.get(position).getTag();
		if (tag != null) {
			SplashItem splashInfo = (SplashItem) tag;
			StatManager.getInstance().addStatWithAllValues(
					"btn_show",
					"sp_" + splashInfo.code, "",
					"");
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Dragging on the last page jumps to the main screen, but only while SplashHelper's state,
		// driven by onTouch, reads 1 and the skip conditions of onClick hold.
		if (pageScrollState == 1 && position == pageViews.size() - 1
				&& !jumpedToMain
				&& (mHasCachedSplash || canSkipSplash)
				&& 1 == SplashHelper.getState()) {
			Object tag = pageViews.get(position).getTag();
			if (tag != null) {
				SplashItem splashInfo = (SplashItem) tag;
				StatManager.getInstance().addStatWithAllValues(
						"btn_slide",
						"sp_"
								+ splashInfo.code, "", "");
			}
			jumpToMain(null, true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		pageScrollState = state;
		// State 2 is ViewPager.SCROLL_STATE_SETTLING; the indicator is updated once the pager
		// starts settling on its target page.
		if (state == 2) {
			pageIndicator.setCurrentItem(viewPager.getCurrentItem());
		}
	}

	/**
	 * Serves the pre-built views in pageViews by position; removed views stay in the list and are
	 * added back when the pager needs them again.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			// Inserting at index 0 places each new page beneath the views already in the
			// container.
			container.addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}
	}

	/**
	 * Called in both show methods after the pager is found and before its adapter is set.
	 */
	public void setViewPagerScroller() {
		try {
			Field mScroller = null;
			@SuppressWarnings("rawtypes")
			Class clazz = ViewPager.class;
			// Writes a ViewPagerScroller into ViewPager's declared field "mScroller" by reflection. Any
			// failure is caught and printed, and the pager keeps its existing value for that
			// field.
			mScroller = clazz.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(
					viewPager.getContext(), new DecelerateInterpolator());
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by goToMain after starting MainActivity; the tap and drag paths check it so the jump
	 * happens once.
	 */
	private boolean jumpedToMain = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			if (autoJumpDelay > 0) {
				handler.removeMessages(102);
				handler.sendEmptyMessageDelayed(102, autoJumpDelay);
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getRawX();
				SplashHelper.setStateIdle();
				break;
			case MotionEvent.ACTION_UP:
				touchStartX = -10000;
				SplashHelper.setStateIdle();
				break;
			case MotionEvent.ACTION_MOVE:
				if (-10000 == touchStartX) {
					touchStartX = event.getRawX();
				}
				// Horizontal direction from the down position: rightward movement sets the done
				// state, leftward sets ready, and no movement sets idle. Example: down at x=300,
				// move to x=250 gives -50, so ready.
				if ((event.getRawX() - touchStartX) > 0) {
					SplashHelper.setStateDone();
				} else if ((event.getRawX() - touchStartX) < 0) {
					SplashHelper.setStateReady();
				} else {
					SplashHelper.setStateIdle();
				}
				break;
			}
		} catch (Exception e) {
			Logger.warn(e);
		}
		return false;
	}

	/**
	 * -10000 marks that no down position is recorded; ACTION_UP resets to it and the next move
	 * takes its own position as the start.
	 */
	private float touchStartX = -10000;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and exits through killMainProcess instead of the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出程序
			killMainProcess();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goToMain(Intent intent, boolean enterByGuide) {
		// Every navigation path returns with a toast while the application has not finished
		// initializing.
		if (!app.isInitialized()) {
			app.showToast("初始化未完成，请稍后再试");
			return;
		}
		if (enterByGuide && viewPager != null) {
			// 0 when the current item is the last page, else 1; e.g. 4 pages with item 3 current
			// gives 3 + 1 == 4, so the key becomes "guide`0``".
			byte notLastPage = (byte) (viewPager.getCurrentItem() + 1 == pageViews
					.size() ? 0 : 1);
			StatManager.getInstance().incrementCount(
					"guide`" + notLastPage + "``");
		}
		Intent mainIntent = new Intent(UserGuideActivity.this, MainActivity.class);
		if (intent == null) {
			intent = getIntent();
		}
		// Extras from the launching intent are forwarded only when the activity was not relaunched
		// from the recent-tasks list.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
			// 保留启动Activity Intent携带的信息数据
			mainIntent.putExtras(intent);
		}
		startActivity(mainIntent);
		jumpedToMain = true;
		finish();
	}

	/**
	 * Clears message 102 and schedules ReleaseGuideImagesTask after 5000 ms before handing off to
	 * goToMain; an uninitialized app returns before either happens.
	 */
	private void jumpToMain(Intent intent, boolean enterByGuide) {
		if (!app.isInitialized()) {
			app.showToast("初始化未完成，请稍后再试");
			return;
		}
		handler.removeMessages(102);
		TaskExecutor.executeDelayed(5000, new ReleaseGuideImagesTask(this));
		goToMain(intent, enterByGuide);
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		switch (message.type) {
		case GAME_DETAIL_VIEW_PAGE_CAN_SCROLL:
			// The payload is cast to JSONObject and a missing "isDisable" key changes nothing;
			// applying it relies on viewPager having been set by one of the show methods.
			JSONObject msgBody = (JSONObject) message.payload;
			if (msgBody.has("isDisable")) {
				try {
					boolean isDisable = msgBody.getBoolean("isDisable");
					viewPager.setForceDisableTouchScroll(isDisable);
					Logger.debug("H5Page#MainGameDetailPage is forceDisabledTouchScroll:"
							+ isDisable);
				} catch (JSONException e) {
					Logger.error(e);
				}
			}
			break;
		case MAIN_ACTIVITY_CREATED:
			// Once MainActivity reports it was created, this activity closes itself.
			finish();
			break;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放页面中的图片背景资源
		releaseSplashImages();
		unregisterListeners();
	}

	@Override
	protected void onResume() {
		registerListeners();
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterListeners();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// Reposts message 102 with the full delay, so a countdown removed in onStop restarts from
		// the beginning when the user returns.
		if (autoJumpDelay > 0) {
			handler.sendEmptyMessageDelayed(102, autoJumpDelay);
		}
		inBackground = false;
		super.onRestart();
	}

	@Override
	protected void onStop() {
		Logger.debug("开始搜索页面广告位关键词获取的请求");
		if (app != null) {
			// ShutdownPlayerTask is queued on every stop, before inBackground is set.
			TaskExecutor.execute(new ShutdownPlayerTask(this));
		}
		inBackground = true;
		if (autoJumpDelay > 0) {
			handler.removeMessages(102);
		}
		super.onStop();
	}

	private EventBus eventCenter;
	private boolean mHasPromoteSplash = false;
	private boolean canSkipSplash = false;
	private String htmlDir;

	/**
	 * Built once with the activity; message 102 is handled by UserGuideHandler.
	 */
	private Handler handler = new UserGuideHandler(this);

	/**
	 * Fades the splash image over 500 ms; GuideHideAnimationListener receives the animation
	 * callbacks.
	 */
	private void fadeOutSplash() {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		animation.setAnimationListener(new GuideHideAnimationListener(this));
		splashImage.startAnimation(animation);
	}

	private void fadeInView(View view) {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		view.startAnimation(animation);
	}

	/**
	 * Cancels message 102 first, then dispatches on clickType; an empty click URL goes to the main
	 * screen unless the type is 4, which uses gameId instead. Unknown types do nothing further.
	 */
	private void openSplashAction(SplashItem splashInfo) {
		String clickUrl = splashInfo.clickUrl;
		if (!app.isInitialized()) {
			app.showToast("初始化未完成，请稍后再试");
			return;
		}
		cancelAutoJump();
		Logger.debug("%s click type = %s, click url = %s", "Splash#",
				splashInfo.clickType, clickUrl);
		if (TextUtils.isEmpty(clickUrl) && splashInfo.clickType != 4) {
			// 直接跳到主页面
			jumpToMain(null, true);
			return;
		}
		switch (splashInfo.clickType) {
		case 1:
			// Ensures a single slash joins the base URL and path, e.g. "a/b.html" becomes
			// "/a/b.html".
			if (!clickUrl.startsWith("/")) {
				clickUrl = "/" + clickUrl;
			}
			String url = PageNavigator.getHtmlUrl(this) + clickUrl;
			PageNavigator.openUrlInMain(app.getUrlMapper().mapUrl(url));
			finish();
			break;
		case 2:
			StatManager.getInstance().addStatWithAllValues(
					"detail_remote",
					"sp_" + splashInfo.code,
					"", "");
			PageNavigator.jumpToFragment(1008, clickUrl);
			finish();
			break;
		case 3:
			ToastUtil.showMessage(splashInfo.name + "已经开始下载");
			StatManager.getInstance().addStatWithAllValues(
					"btn_downapk",
					"sp_" + splashInfo.code,
					"", "");
			SplashHelper.openDownloadUrl(this, clickUrl);
			// Unlike the other types, a download continues to the main screen instead of just
			// finishing.
			jumpToMain(null, true);
			break;
		case 4:
			int gameId = splashInfo.gameId;
			PageNavigator
					.jumpToFragment(
							1006,
							UrlBuilder
									.buildOptUrl(
											"/game/detail.html",
											"game_detail",
											"detail_game",
											"sp_"
													+ splashInfo.code,
											String.valueOf(gameId),
											"",
											String.valueOf(gameId),
											null, "download"));
			finish();
			break;
		default:
			break;
		}
	}

	public void addPromoView(LayoutInflater inflater, SplashItem splashInfo) {
		// Entries without a local path, or with other urlType values, add no page.
		if (splashInfo.urlType == 1 && splashInfo.localPath != null) {
			// 图片推广闪屏页
			View view = inflater.inflate(R.layout.splash_ad, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.guide_image);
			Logger.debug("Splash# splashInfo.localPath=" + splashInfo.localPath);
			Bitmap image = null;

			Rect appRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(appRect);
			try {
				// Decoded with sampling against the screen size; a decode exception is logged and
				// the page is skipped.
				image = BitmapUtils.decodeSampledAlpha8BitmapFromFile(
						splashInfo.localPath, screenWidth, screenHeight);
				imageView.setImageBitmap(image);
				// The SplashItem is stored on both views so the pager callbacks and the click
				// listener can read it.
				view.setTag(splashInfo);
				imageView.setTag(splashInfo);
				imageView.setOnClickListener(new GuidePageClickListener(this));

				pageViews.add(view);
			} catch (Exception e) {
				Logger.warn(e);
			}
		} else if (splashInfo.urlType == 2 && splashInfo.localPath != null) {
			// 页面推广闪屏页
			BrowserTab browser = new BrowserTab(this);
			Logger.debug("Splash# splashInfo.localPath=" + "file://"
					+ splashInfo.localPath);
			// Example: "page.html?x=1" gives "?x=1&a1=sp_CODE"; with no query, or more than one
			// "?", the parameter is just "?a1=sp_CODE".
			String[] split = splashInfo.popularizeUrl.split("\\?");

			String param = "?a1=sp_" + splashInfo.code;
			if (split.length == 2 && !TextUtils.isEmpty(split[1])) {
				param = "?" + split[1] + "&a1=sp_" + splashInfo.code;
			}
			String url = "file://" + splashInfo.localPath + param;

			browser.loadUrl(url);

			browser.setTag(splashInfo);
			browser.setOnTouchListener(new GuideTouchListener(this));
			browser.setWebViewClient(new GuideWebViewClient(this));

			pageViews.add(browser);
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses reaching this callback go to the main screen, subject to the same
		// initialization check as other jumps.
		jumpToMain(null, true);
	}

	public void adjustBottomMargin() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottomContainer
				.findViewById(R.id.logo).getLayoutParams();
		// 76 is scaled by densityScale so the logo's bottom margin tracks screen height.
		lp.bottomMargin = (int) (76 * densityScale);
		bottomContainer.updateViewLayout(bottomContainer.findViewById(R.id.logo), lp);
	}

	private void killMainProcess() {
		// ExitProcessTask runs on a separate thread named "KillMainProcess" while this activity
		// finishes right away.
		new Thread(new ExitProcessTask(this), "KillMainProcess").start();
		this.finish();
	}

	/**
	 * 取消倒计时跳转的消息
	 */
	public void cancelAutoJump() {
		handler.removeMessages(102);
	}

	// Accessors for the guide's helper classes, which read and drive this activity's state.
	public static BrivoViaClientApplication getApp(UserGuideActivity a) { return a.app; }
	public static CustomViewPager getViewPager(UserGuideActivity a) { return a.viewPager; }
	public static List<View> getPageViews(UserGuideActivity a) { return a.pageViews; }
	public static int getAutoJumpDelay(UserGuideActivity a) { return a.autoJumpDelay; }
	/**
	 * Setting the delay to 0 or below stops later touches, restarts and stops from touching
	 * message 102.
	 */
	public static void setAutoJumpDelay(UserGuideActivity a, int delay) { a.autoJumpDelay = delay; }
	public static Handler getHandler(UserGuideActivity a) { return a.handler; }
	public static View getSplashView(UserGuideActivity a) { return a.splashView; }
	public static FrameLayout getBottomContainer(UserGuideActivity a) { return a.bottomContainer; }
	public static View getGuideLayout(UserGuideActivity a) { return a.guideLayout; }
	public static Button getSkipButton(UserGuideActivity a) { return a.skipButton; }
	public static boolean hasCachedSplash(UserGuideActivity a) { return a.mHasCachedSplash; }
	public static boolean hasPromoteSplash(UserGuideActivity a) { return a.mHasPromoteSplash; }
	public static boolean canSkipSplash(UserGuideActivity a) { return a.canSkipSplash; }
	public static boolean isFirstRun(UserGuideActivity a) { return a.isFirstRun; }
	public static boolean isFromMainActivity(UserGuideActivity a) { return a.fromMainActivity; }
	public static boolean isInBackground(UserGuideActivity a) { return a.inBackground; }
	public static boolean isJumpedToMain(UserGuideActivity a) { return a.jumpedToMain; }
	public static boolean shouldShowSplashAd(UserGuideActivity a) { return a.shouldShowSplashAd; }
	public static void invokeBroadcastForcePush(UserGuideActivity a) { a.broadcastForcePush(); }
	public static void invokeFadeOutSplash(UserGuideActivity a) { a.fadeOutSplash(); }
	public static void invokeHideSplashView(UserGuideActivity a) { a.hideSplashView(); }
	public static void invokeScheduleHomeTask(UserGuideActivity a) { a.scheduleHomeTask(); }
	public static void invokeShowGuideImages(UserGuideActivity a) { a.showGuideImages(); }
	public static void invokeShowPromoPages(UserGuideActivity a) { a.showPromoPages(); }
	public static void invokeWaitAndGoToMain(UserGuideActivity a) { a.waitAndGoToMain(); }
	/**
	 * goToMain skips the handler cleanup and delayed image release that jumpToMain performs.
	 */
	public static void invokeGoToMain(UserGuideActivity a, Intent intent, boolean enterByGuide) { a.goToMain(intent, enterByGuide); }
	public static void invokeJumpToMain(UserGuideActivity a, Intent intent, boolean enterByGuide) { a.jumpToMain(intent, enterByGuide); }
	/**
	 * Splash click listeners route here to run openSplashAction for the tapped item.
	 */
	public static void invokeSplashClick(UserGuideActivity a, SplashItem splash) { a.openSplashAction(splash); }
}
