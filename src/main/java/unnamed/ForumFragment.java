/*
 * Shows one forum: a header with logo, name and group title fetched by forum id, a NativeForum
 * thread list, and a title bar with a refresh button that animate in and out as the list scrolls.
 * onCreateView wires everything once, reads fid and a1 from the h5Params extra, and starts both
 * the forum-info request and the first thread-list load. The info response fills the header in
 * onRequestFinished. Request errors and message-pump events decide whether the header overlay is
 * shown, and they stop the refresh spin. Listener classes in the same package read and change the
 * package-private view fields.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.forum.NativeForum;
import app.velritia.cn.biz.stat.StatInfo;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.forum.ForumInfo;

import org.json.JSONObject;

public class ForumFragment extends BaseFragment
		implements View.OnClickListener, NativeForum.OnShowAndHideBottomListener,
				   RequestManager.RequestListener, RefreshCallback2,
				   MessageListener {

	/**
	 * 版块信息
	 */
	private ForumInfo forumInfo;
	/**
	 * Read from h5Params fid. It stays 0 if the extras fail to parse, and every forum-info request
	 * reuses it.
	 */
	private int forumId;

	RelativeLayout logoContainer;
	private TextView nameView;
	private TextView groupTitleView;

	private boolean barVisible;
	private RelativeLayout barLayout;
	/**
	 * Time of the last tap on the list container, used to limit retryLoad to at most one call per
	 * second.
	 */
	private long lastClickTime;
	Button refreshButton;
	/**
	 * Endless one-second linear spin around the button centre. Refresh clicks start it, and it is
	 * cleared when loading ends or fails.
	 */
	private Animation refreshAnimation;
	static final Interpolator linearInterpolator = new LinearInterpolator();
	private Animation showAnimation;
	private Animation hideAnimation;
	/**
	 * Set by BarAnimationListener while each animation runs, so showBar and hideBar don't restart
	 * one that is already in progress.
	 */
	private boolean showAnimating;
	private boolean hideAnimating;
	NativeForum forumList;
	private TextView titleView;
	private View shareView;
	/**
	 * Default stat tag, replaced by the a1 value from h5Params when parsing succeeds.
	 */
	private String statTag = "bksy_all";

	View headerOverlay;
	ImageView logoView;
	/**
	 * Static and rebuilt on each first view creation. The rounding uses the
	 * forum_detail_logo_width dimension in pixels.
	 */
	private static DisplayImageOptions logoOptions;
	/**
	 * Set true when a FORUM_REFRESH_COMPLETE message reports success.
	 */
	boolean refreshed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layout and wiring are built only when rootView is null; later calls reuse the cached
		// view and its listeners.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.page_forum, container, false);

			barLayout = (RelativeLayout) findView(R.id.thread_list_title_bar);
			logoContainer = (RelativeLayout) findView(R.id.forum_logo_container);
			refreshButton = (Button) findView(R.id.thread_list_refresh_button);
			refreshButton.setOnClickListener(this);
			logoView = (ImageView) findView(R.id.forum_logo_background);
			nameView = (TextView) findView(R.id.forum_name);
			groupTitleView = (TextView) findView(R.id.game_group_title);
			shareView = findView(R.id.share_popup_anchor);
			titleView = (TextView) findView(R.id.thread_list_title);
			titleView.setOnClickListener(this);
			headerOverlay = findView(R.id.header_overlay);
			findView(R.id.topbar_back).setOnClickListener(this);
			findView(R.id.title_bar_back).setOnClickListener(this);
			findView(R.id.title_bar_share).setOnClickListener(this);
			ImageView shareLeft = (ImageView) findView(R.id.title_bar_share_left);
			shareLeft.setImageResource(R.drawable.unnamed_share_white);
			findView(R.id.title_bar_share_left).setOnClickListener(this);
			// The header overlay starts fully transparent; scrolling and load errors raise its
			// alpha later.
			ViewOffsetHelper.setAlpha(headerOverlay, 0);
			showAnimation = AnimationUtils.loadAnimation(app, R.anim.bar_show_anim);
			showAnimation.setAnimationListener(new BarAnimationListener());
			hideAnimation = AnimationUtils.loadAnimation(app, R.anim.bar_hide_anim);
			hideAnimation.setAnimationListener(new BarAnimationListener());
			forumList = (NativeForum) findView(R.id.native_forum);
			forumList.init();

			// A missing bundle, an absent h5Params or bad JSON lands in the empty catch, leaving
			// forumId 0 and statTag at its default, and no forum-info request is sent.
			try {
				Bundle b = getExtras();
				JSONObject h5Params = new JSONObject(b.getString("h5Params"));
				forumId = h5Params.optInt("fid");
				statTag = h5Params.optString("a1", "bksy_all");
				BrivoViaClientApplication.getAppInstance()
						.getRequestManager().execute(
						ApiRequestFactory.createForumInfoByFidRequest(forumId), this);
			} catch (Exception e) {

			}
			// Runs even when parsing failed, so in that case the list loads with forumId 0.
			forumList.setStatTag(statTag);
			forumList.loadThreadList(-9999, "TYPE_TYPE_DEFAULT",
					0, forumId, 1, 20);
			findView(R.id.native_forum_container).setOnClickListener(this);
			forumList.setOnShowAndHideBottomListener(this);
			forumList.setOnListDataLoadedListener(new ForumDataLoadedListener(this));
			refreshAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			refreshAnimation.setRepeatCount(Animation.INFINITE);
			refreshAnimation.setDuration(1000);
			refreshAnimation.setInterpolator(linearInterpolator);
			// The listener gets this fragment, which ScrollUpdateTask later reaches through
			// owner.fragment to fade the header and move the logo.
			forumList.listView.setOnScrollListener(new ForumScrollListener(this));
			initListener();
			logoOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.unnamed_default_picture_loading).
							showImageForEmptyUri(R.drawable.unnamed_default_picture_loading).
							cacheInMemory(true).
							cacheOnDisk(true).
							bitmapConfig(Bitmap.Config.RGB_565).
							imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).
							displayer(new RoundedBitmapDisplayer((int) app
									.getResources().getDimension(R.dimen.forum_detail_logo_width))).
							build();

		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Clearing first restarts the spin from zero. The spin stops in onReceiveMessage,
			// onRequestError or the list-loaded listener.
			case R.id.thread_list_refresh_button:
				refreshButton.clearAnimation();
				refreshButton.startAnimation(refreshAnimation);
				BrivoViaClientApplication.getAppInstance()
						.getRequestManager()
						.execute(ApiRequestFactory
								.createForumInfoByFidRequest(forumId), this);
				forumList.refresh();
				break;
			case R.id.topbar_back:
			case R.id.title_bar_back:
				goBack();
				break;
			case R.id.thread_list_title:
				forumList.scrollToTop();
				StatManager.getInstance().addStatWithAllValues("bar_top", "bksy_all", "", "");
				break;
			case R.id.title_bar_share:
			case R.id.title_bar_share_left:
				StatInfo statInfo = new StatInfo();
				statInfo.a1 = "";
				this.state.statInfo = statInfo;
				PopupManager.getInstance().show(getActivity(),
						shareView, getState(), getItems());
				break;
			// Taps within 1000 ms of the previous one are ignored, but lastClickTime updates on
			// every tap; for example, taps at t, t+1200 and t+1700 ms retry only on the first two.
			case R.id.native_forum_container:
				if (System.currentTimeMillis() - lastClickTime > 1000)
					forumList.retryLoad();
				lastClickTime = System.currentTimeMillis();
				break;
		}
	}

	/**
	 * Must run before a share click, because the share case writes statInfo into this state
	 * object.
	 */
	private void initListener() {
		state = new MenuActionHandlers();
		state.refreshHandler = this;

	}

	/**
	 * The same class serves both animations and tells them apart by identity.
	 */
	class BarAnimationListener implements Animation.AnimationListener {
		private BarAnimationListener() {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (animation == showAnimation) {
				showAnimating = true;
			}
			if (animation == hideAnimation) {
				hideAnimating = true;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		/**
		 * Visibility changes only when an animation ends. Both views are then cleared because the
		 * same animation runs on the bar and on the button.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			if (animation == showAnimation) {
				showAnimating = false;
				showBarNow();
				barLayout.clearAnimation();
				refreshButton.clearAnimation();
			}
			if (animation == hideAnimation) {
				hideAnimating = false;
				hideBarNow();
				barLayout.clearAnimation();
				refreshButton.clearAnimation();
			}
		}

	}

	/**
	 * Only a visible bar with no hide already running starts hiding, so repeated scroll callbacks
	 * don't restart the animation.
	 */
	private void hideBar() {
		if (barLayout.getVisibility() == View.VISIBLE && !hideAnimating) {
			barLayout.startAnimation(hideAnimation);
			refreshButton.startAnimation(hideAnimation);
		}
	}

	/**
	 * Only a GONE bar is shown, so an INVISIBLE bar stays as it is.
	 */
	private void showBar() {
		if (barLayout.getVisibility() == View.GONE && !showAnimating) {
			barLayout.startAnimation(showAnimation);
			refreshButton.startAnimation(showAnimation);
		}
	}


	private void showBarNow() {
		barLayout.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		barVisible = true;
	}

	private void hideBarNow() {
		barLayout.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onShowBottom() {
		showBar();
	}

	/**
	 * The bar hides only once the empty header view has scrolled above the list top (negative
	 * top), so it stays while the header is on screen.
	 */
	@Override
	public void onHideBottom() {
		View topView = forumList.getEmptyHeaderView();
		if (topView.getTop() < 0)
			hideBar();
	}

	/**
	 * Subscribes to the two types handled in onReceiveMessage; unRegisterMessagePump removes the
	 * same pair.
	 */
	@Override
	protected void registerMessagePump() {
		super.registerMessagePump();
		messagePump.register(Message3.MessageType.FORUM_REFRESH_COMPLETE, this);
		messagePump.register(Message3.MessageType.FORUM_RE_REFRESH_DATA, this);
	}

	@Override
	protected void unRegisterMessagePump() {
		super.unRegisterMessagePump();
		messagePump.unregister(Message3.MessageType.FORUM_REFRESH_COMPLETE, this);
		messagePump.unregister(Message3.MessageType.FORUM_RE_REFRESH_DATA, this);
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		// The payload string selects the outcome. Both success strings hide the overlay, and
		// refresh_show_toast also shows a toast. load_error_forbidden only stops the spin, and
		// load_erroe_normal makes the overlay opaque. Any other payload does nothing, and a null
		// payload throws on toString.
		switch (message.type) {
			case FORUM_REFRESH_COMPLETE:
				if (message.payload.toString().equals("refresh_show_toast")) {
					BrivoViaClientApplication.getAppInstance().showToast(
							app.getString(R.string.thread_renew_success_msg));
					refreshed = true;
					findView(R.id.header_overlay).setVisibility(View.GONE);
					ViewOffsetHelper.setAlpha(headerOverlay, 0);
					refreshButton.clearAnimation();
				} else if (message.payload.toString().equals("refresh_normal")) {
					refreshed = true;
					findView(R.id.header_overlay).setVisibility(View.GONE);
					ViewOffsetHelper.setAlpha(headerOverlay, 0);
					refreshButton.clearAnimation();
				} else if (message.payload.toString().equals("load_error_forbidden")) {
					refreshButton.clearAnimation();
				} else if (message.payload.toString().equals("load_erroe_normal")) {
					findView(R.id.header_overlay).setVisibility(View.VISIBLE);
					ViewOffsetHelper.setAlpha(headerOverlay, 1);
					refreshButton.clearAnimation();
				}
				break;
			// Re-fetches only the forum info; the thread list is not reloaded here.
			case FORUM_RE_REFRESH_DATA:
				BrivoViaClientApplication.getAppInstance()
						.getRequestManager()
						.execute(ApiRequestFactory
								.createForumInfoByFidRequest(forumId), this);
				break;
		}

	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Only request type 12023 is handled. Its result bundle holds a ForumInfo parcelable under
		// forum_info_result, and the class loader must be set before getParcelable can rebuild it.
		switch (request.getRequestType()) {
			case 12023:
				resultData.setClassLoader(ForumInfo.class.getClassLoader());
				forumInfo = resultData.getParcelable("forum_info_result");
				// LogoLoadListener also repaints the logo container background once the image
				// arrives.
				ImageLoader.getInstance().displayImage(forumInfo.logoUrl,
						logoView, logoOptions, new LogoLoadListener(this));
				nameView.setText(forumInfo.name);
				groupTitleView.setText(forumInfo.groupTitle);
				titleView.setText(forumInfo.name);
				break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData,
	                           int statusCode, int errorType, String message) {
		// Any failed request makes the overlay visible at full alpha and stops the refresh spin.
		findView(R.id.header_overlay).setVisibility(View.VISIBLE);
		ViewOffsetHelper.setAlpha(headerOverlay, 1);
		refreshButton.clearAnimation();
	}
}
