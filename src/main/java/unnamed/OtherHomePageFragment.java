/*
 * Shows another user's profile page: on first view creation it reads the target id, page type and
 * stat info from the extras and requests combined home-page data. onRequestFinished stores the
 * result in homePageInfo and hands it to bindHomePage, which either shows a reduced stranger
 * layout or fills photos, voice, basic info, games, guild and posts. bindPhotos must run before
 * scrolling fades the title bar, because onScrollChanged caps its fade distance with the
 * headerHeight it sets. Likes go through sendLikeRequest, and only one like request is out at a
 * time: a flag is cleared again by the result callbacks. Chat, add-friend and menu actions check
 * login first, and the voice playback callbacks swap the voice label's icon and text.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.activity.NGBaseFragmentActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.ActionMoreView;
import app.velritia.cn.biz.base.ui.LoadingView;
import app.velritia.cn.biz.homepage.pages.PhotoViewActivity;
import app.velritia.cn.biz.homepage.widget.DraggableGridView;
import app.velritia.cn.biz.base.ui.HorizontalListView;
import app.velritia.cn.biz.homepage.widget.PullScrollView;
import app.velritia.cn.biz.stat.StatInfo;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.usercenter.UserInfo;
import app.velritia.cn.model.parcel.usercenter.UserLevelInfo;
import app.velritia.cn.model.parcel.usercenter.UserMemberInfo;
import app.velritia.cn.model.parcel.userhomepage.OtherHomePageInfo;
import app.velritia.cn.model.parcel.userhomepage.UserGuildInfo;
import app.velritia.cn.model.parcel.userhomepage.UserPhoto;
import app.velritia.cn.model.parcel.userhomepage.UserPhotoInfo;

import cn.brivovia.im.biz.common.voice.ui.VoicePlayButton;
import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

import com.ta.utdid2.android.utils.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

// 他人个人主页
public class OtherHomePageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, 
		PullScrollView.PanelScrollViewListener, RequestManager.RequestListener, DeleteFriendHandler, DismissCallback2,
		VoiceDownloader.DownloadCallback, AudioPlayer.PlaybackCallback, ConfirmDialog2.ConfirmCallback {
	
	// 常量
	private static final float HEADER_TRANSPARENT_PERCENT = 460.0f; // 头图参考高度(dp)
	
    // 动画部分
	ImageView likeButton; // 点赞按钮
	/**
	 * Kept INVISIBLE until playLikeAnimation toggles its visibility through an int animator; it
	 * rises 24 dp while fading out.
	 */
	ImageView likeEffect; // 点赞效果
	/**
	 * The button's fade-out (480 ms) and fade-in (200 ms) run one after the other, so together
	 * they take 680 ms, the same as the effect duration.
	 */
	private static final int DURATION_LIKE_FADE_IN_ANIMATION = 200; // 点赞时淡入比例动画时间
	private static final int DURATION_LIKE_FADE_OUT_ANIMATION = 480; // 点赞时淡出比例动画时间
	private static final int DURATION_LIKE_EFFECT_ANIMATION = 680; // 点赞效果动画总时间

	// 控件相关
	private RelativeLayout loadingLayout; // 加载界面
	private LoadingView loadingView; // 异步加载
	private LinearLayout retryLayout; // 加载失败重试界面
	private LinearLayout errorLayout; // 加载失败界面
	private ImageView refreshButton; // 重试按钮
	private Button reloadButton; // 底部重试按钮
	private TextView statusText;  // 加载状态
	private ImageView headerImage; // 头图
	private PullScrollView scrollView; // 页面滚动
	private LinearLayout emptyLayout; // 底部占位布局
	
	private LinearLayout photoLayout; // 照片区域布局
	private DraggableGridView photoGrid;  // 拖拽照片控件
	private RelativeLayout titleBar; // 标题栏（随滑动渐显）
	private TextView titleText; // 标题
	private ImageButton backButton; // 返回按钮 
	private ActionMoreView moreButton; // 更多操作按钮
	private RelativeLayout floatTitleBar; // 浮动标题栏
	private ImageButton floatBackButton; // 浮动返回按钮
	private ActionMoreView floatMoreButton; // 浮动更多按钮
	private LinearLayout voiceLayout; // 语音播放器
	private TextView voiceText; // 语音文字
	
	private LinearLayout infoLayout; // 左上头像和名字布局
	private TextView nameText; // 名字
	private RelativeLayout nameRow; //名字布局
	private ImageView genderIcon; // 性别图标
	private ImageView vipIcon; // VIP身份图标
	
	private TextView ucidText; // UCID
	private TextView levelText; // 等级
	private TextView ageText; // 年龄
	private TextView locationText; // 地址
	private View divider; // 年龄和地址分割点
	private View separatorView; // 等级分割线
	private LinearLayout infoRow; // 年龄和地址布局
	
	private ImageView signBackground; // 个性签名背景
	private TextView signText; // 个性签名文字
	private LinearLayout signLayout; // 个性签名布局

	private LinearLayout gameLayout; // 游戏布局
	private HorizontalListView gameList; // 游戏列表
	private TextView gameEmptyText; // 游戏为空
	private LinearLayout guildLayout; // 公会布局
	private LinearLayout guildInfoLayout; // 公会信息布局
	private TextView guildEmptyText; // 公会为空
	private ImageView guildIcon; // 公会头像
	private TextView guildName; // 公会名字
	private TextView guildIdText; // 公会ID
	private TextView guildTitle; // 公会头衔
	private TextView guildLevel; // 公会等级
	private LinearLayout postLayout; // 动态布局
	private LinearLayout postInfoLayout; // 动态信息布局
	private TextView postTitle; // 动态标题
	private TextView postEmptyText; // 动态为空
	private TextView likeText; // 点赞文字
	private Button friendButton; // 加好友按钮 or 发送消息按钮
	private LinearLayout actionLayout;// 关注或者发送消息按钮的布局
	
	// 其他
	private StatInfo statInfo; // 统计信息
	private Activity activity; // 父activity
	private DialogManager friendOperator; // 对话框
	private ImageLoader imageLoader; // 图片加载类
	private DisplayImageOptions imageOptions; // 图片加载参数
	/**
	 * Set false when a like request is sent and back to true in both onRequestFinished and
	 * onRequestError for that request type, so only one like request is pending at a time.
	 */
	private boolean likeRequestReady = true; // 点赞请求已准备好发送
	/**
	 * Written by setLiked from server data and set true after a successful like; the failure paths
	 * read it to restore the liked icon.
	 */
	boolean liked = false; // 是否已经被赞过
	private OtherHomePageInfo homePageInfo; // 个人主页信息
	/**
	 * After bindPhotos this is the same object as homePageInfo.userPhotoInfo; the photo viewer
	 * gets it, and the add-friend request takes its first thumbnail as the logo.
	 */
	private UserPhotoInfo photoInfo; // 照片信息
	public String otherUcid; // 他人UCID
	public String myUcid; // 我的UCID
	private String nickName; // 昵称
	private String voiceUrl; // 语音url地址
	/**
	 * Created in bindPhotos only when the page has voice and the fragment is attached; playVoice
	 * does nothing while it is null.
	 */
	private MediaInfo voiceHandle; // 语音操作句柄
	private boolean isFriend; // 是否是自己的好友
	private int activityIndex; // 动态页的索引
	/**
	 * Set on the first onScrollChanged that passes its early returns; maxHeaderScroll is computed
	 * then and not recomputed for later layouts.
	 */
	private boolean scrollMeasured; // 是否测量过滑动参数
	private int maxHeaderScroll; // 标题栏渐变的最大滑动距离
	private int headerTopMargin; // 头图顶部距离
	/**
	 * Holds the photo area's full height from bindPhotos and caps maxHeaderScroll.
	 */
	private int headerHeight; // 照片区域高度
	/**
	 * Set once in onViewCreated to 45 dp, while the bottom padding and the info top padding depend
	 * on whether voice is shown.
	 */
	private int photoTopPadding; // 照片顶部padding
	private int photoBottomPadding; // 照片底部padding
	private int infoTopPadding; // 基本信息顶部padding
	/**
	 * Read from a boolean resource on each onCreateView; when false, the guild section, both more
	 * buttons, the bottom placeholder and the action layout are hidden, and cacheUserInfo returns
	 * at once.
	 */
	private boolean featureEnabled = true; // 是否启用完整功能
	/**
	 * Taken from the "type" extra; it selects the stat source key for page views, chat taps and
	 * add-friend taps, and is sent as the stranger's origin.
	 */
	public int pageType; // 页面类型
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		featureEnabled = app.getResources().getBoolean(R.bool.feature_other_info_page);
		// rootView is kept across view recreation, so the layout is inflated only the first time
		// and super returns the same view.
		if (rootView == null) {
	    	rootView = inflater.inflate(R.layout.other_home_page, container, false);
	    }
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Guards onViewCreated so that the extras are read, the views are bound and the page is loaded
	 * only once per fragment instance, even when the view is created again.
	 */
	private boolean initialized = false;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (!initialized) {
			initialized = true;
			Bundle bundle = getExtras();
			otherUcid = bundle.getString("other_ucid");
			if(TextUtils.isEmpty(otherUcid)){
				goBack();
			}
			pageType = bundle.getInt("type");
			
			statInfo = bundle.getParcelable("stat_info");
			// The viewer's own id is kept as text, the same type as otherUcid.
			myUcid =  String.valueOf(BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid());
		
			photoTopPadding = JsonUtils2.dpToPx(app, 45.0f);
			initViews();
			// Passing false lets a cached homePageInfo be reused; on this first call it is null,
			// so a request is sent when online.
			loadHomePage(false);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops any voice playback so it does not continue once the page is paused.
		AudioPlayer.getInstance(app).stop();
		super.onPause();
	}
	
	private void initViews() {
		// 加载状态
		loadingLayout = (RelativeLayout) findView(R.id.other_homepage_loading_layout);
		loadingView = (LoadingView) findView(R.id.other_loading);
	    retryLayout = (LinearLayout) findView(R.id.other_ugc_retry_layout);
	    errorLayout = (LinearLayout) findView(R.id.other_homepage_error_layout);
	    refreshButton = (ImageView) findView(R.id.other_refresh_button);
	    reloadButton = (Button) findView(R.id.other_homepage_reload_btn);
	    refreshButton.setOnClickListener(this);
	    reloadButton.setOnClickListener(this);
	    statusText = (TextView) findView(R.id.other_homepage_status_text);
	    
	    // 头图
	    headerImage = (ImageView) findView(R.id.other_home_header_image);
	    
	    // 滚动布局
	    scrollView = (PullScrollView) findView(R.id.other_homepage_scroll_view);
	    // The scroll view gets the header image to pull; bindPhotos later gives it the header
	    // height through setHeaderParams.
	    scrollView.setHeaderImgView(headerImage);
	    scrollView.setOnPanelScrollViewListener(this);
	    
	    // 照片
	    photoLayout = (LinearLayout) findView(R.id.other_home_photo_layout);
	    photoGrid = (DraggableGridView) findView(R.id.other_home_photo_grid);
	    // Photos are view-only here: long-press dragging is off, and a tap opens the viewer
	    // through onItemClick.
	    photoGrid.setCanLongClick(false); // 关闭长按拖动
	    photoGrid.setOnItemClickListener(this);
	    photoGrid.setIsLimitHeight(false);
	    
	    // 浮动标题栏
	    floatTitleBar = (RelativeLayout) findView(R.id.other_home_float_title_bar);
	    
	    // 标题栏
	    titleBar = (RelativeLayout) findView(R.id.other_home_title_bar);
	    titleText = (TextView) findView(R.id.other_home_title_text);
	    // The title text, back button and more button start fully transparent; onScrollChanged
	    // fades them in, and showStrangerLayout sets them straight to 1.
	    ViewOffsetHelper.setAlpha(titleText, 0.0f);
	    backButton = (ImageButton) findView(R.id.other_home_back_button);
	    backButton.setOnClickListener(this);
	    floatBackButton = (ImageButton) findView(R.id.other_home_float_back_button);
	    floatBackButton.setOnClickListener(this);
	    // 设置初始透明度
	    ViewOffsetHelper.setAlpha(backButton, 0.0f);
	    // 更多按钮
	    moreButton = (ActionMoreView) findView(R.id.other_home_more_button);
	    moreButton.setOnClickListener(this);
	    moreButton.setImageResource(R.drawable.ng_picture_more_gray);
	    moreButton.setIndicatorEnabled(false);
	    // 设置初始透明度
	    ViewOffsetHelper.setAlpha(moreButton, 0.0f);
	    // The floating bar's more button uses its own image, and onClick anchors its popup to
	    // floatTitleBar instead of titleBar.
	    floatMoreButton = (ActionMoreView) findView(R.id.other_home_float_more_button);
	    floatMoreButton.setImageResource(R.drawable.capture_more_btn);
	    floatMoreButton.setIndicatorEnabled(false);
	    floatMoreButton.setOnClickListener(this);
	    
	    // 语音播放器
	    voiceLayout = (LinearLayout) findView(R.id.other_home_voice_layout);
	    // The whole voice row is the click target for playback.
	    voiceLayout.setOnClickListener(this);
	    voiceText = (TextView) findView(R.id.other_home_voice_text);
	    
	    // 左上方基本信息
	    infoLayout = (LinearLayout) findView(R.id.other_home_info_layout);
	    nameText = (TextView) findView(R.id.other_home_name_text);
	    nameRow = (RelativeLayout) findView(R.id.other_home_name_layout);
	    genderIcon = (ImageView) findView(R.id.other_home_name_gender);
	    vipIcon = (ImageView) findView(R.id.other_home_name_vip);
	    ucidText = (TextView) findView(R.id.other_home_ucid_text);
	    levelText = (TextView) findView(R.id.other_home_level_text);
	    ageText = (TextView) findView(R.id.other_home_age_text);
	    locationText = (TextView) findView(R.id.other_home_location_text);
	    divider = findView(R.id.other_home_location_divider);
	    separatorView = findView(R.id.other_home_level_divider);
	    infoRow = (LinearLayout) findView(R.id.other_home_age_and_location_layout);
	    
	    // 个签相关
	    signLayout = (LinearLayout) findView(R.id.other_home_sign_layout);
	    signBackground = (ImageView) findView(R.id.other_home_sign_background);
	    // 设置平铺背景
	    BitmapDrawable bd = new BitmapDrawable(app.getResources(), BitmapFactory.decodeResource(app.getResources(), R.drawable.other_homepage_sign_bg));
	    bd.setDither(true);
	    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	    signBackground.setBackgroundDrawable(bd);
	    // The signature views start visible; hideClosedModules hides them when the module is
	    // closed, and bindUserInfo fills the text only while the background is not GONE.
	    signBackground.setVisibility(View.VISIBLE); // 默认个性签名背景可见
	    signText = (TextView) findView(R.id.other_home_sign_text);
	    signText.setVisibility(View.VISIBLE);
	    
	    // 游戏
	    gameLayout = (LinearLayout) findView(R.id.other_home_game_layout);
	    gameEmptyText = (TextView) findView(R.id.other_home_game_empty_text);
	    gameList = (HorizontalListView) findView(R.id.other_home_game_list);
	    
	    // 公会
	    guildLayout = (LinearLayout) findView(R.id.other_home_guild_layout);
	    guildInfoLayout = (LinearLayout) findView(R.id.other_home_guild_line_layout);
	    // The guild and post rows are clickable as whole layouts; onClick checks that a guild was
	    // bound before opening it.
	    guildLayout.setOnClickListener(this);
	    guildEmptyText = (TextView) findView(R.id.other_home_guild_empty_text);
	    guildIcon = (ImageView) findView(R.id.other_home_guild_icon);
	    guildName = (TextView) findView(R.id.other_home_guild_name);
	    guildIdText = (TextView) findView(R.id.other_home_guild_id);
	    guildTitle = (TextView) findView(R.id.other_home_guild_title_text);
	    guildLevel = (TextView) findView(R.id.other_home_guild_level);
	    
	    // 动态
	    postLayout = (LinearLayout) findView(R.id.other_home_post_layout);
	    postInfoLayout = (LinearLayout) findView(R.id.other_home_post_line_layout);
	    postLayout.setOnClickListener(this);
	    postTitle = (TextView) findView(R.id.other_home_post_title_text);
	    postEmptyText = (TextView) findView(R.id.other_home_post_empty_text);
	    
	    // 初始化点赞按钮与效果
	    likeButton = (ImageView) findView(R.id.other_home_like_button);
	    likeButton.setOnClickListener(this);
	    // The like button has both a click listener and a touch listener; LikeButtonTouchListener
	    // is given this fragment.
	    likeButton.setOnTouchListener(new LikeButtonTouchListener(this));
	    likeEffect = (ImageView) findView(R.id.other_home_like_effect);
	    likeEffect.setVisibility(View.INVISIBLE);
	    likeText = (TextView) findView(R.id.other_home_like_text);
	    
	    // 加好友按钮
	    friendButton = (Button) findView(R.id.other_home_add_friend_button);
	    // The friend button and its surrounding layout are both clickable; onClick passes 2 or 1
	    // to onActionClick, and that value changes only the stat event sent.
	    friendButton.setOnClickListener(this);
	    actionLayout = (LinearLayout) findView(R.id.other_home_bottom_button_layout);
	    actionLayout.setOnClickListener(this);
	    
	    // 底部占位布局
	    emptyLayout = (LinearLayout) findView(R.id.other_home_empty_bottom_layout);
	    
	    // This dialog helper shows deleteFriend's named confirmation.
	    friendOperator = new DialogManager();
	}
	
	// 加载主页信息
	private void loadHomePage(boolean refresh) {
		// The network state matters only when a request is needed; a cached result is bound even
		// offline.
		Boolean nwkAvailable = NetworkUtils.isConnectInternet(app);
		if (homePageInfo != null && !refresh) {
			bindHomePage(homePageInfo);
		} else {
			if (nwkAvailable) {
				showLoading();
				requestHomePage(otherUcid);
			} else {
				// Here nwkAvailable is false, so showLoadError shows the network-error icon and
				// the request-failure text.
				showLoadError(nwkAvailable);
			}
		}
	}
	
	// 请求首页内容
	private void requestHomePage (String ucid) {
		// The response comes back through onRequestFinished or onRequestError on this fragment
		// with request type 70001.
		BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory
				.createCombineServerInfoRequest(ucid), this);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Both the home-page request and the like request report here, told apart by request type.
		switch (request.getRequestType()) {
		case 70001:
			if (resultData != null) {
				// Setting the class loader lets the Bundle unparcel the OtherHomePageInfo
				// Parcelable; without it, unmarshalling a custom Parcelable can fail with a
				// class-not-found error.
				resultData.setClassLoader(OtherHomePageInfo.class.getClassLoader());
				homePageInfo = resultData.getParcelable("data");
				// 按来源页面统计主页浏览
				switch (pageType) {
				case 0:
					if (statInfo != null) {
						StatManager.getInstance().addStatWithAllValues("detail_homepage", statInfo.a1,
								String.valueOf(otherUcid), homePageInfo.isFriend ? "y" : "n");
					}
					break;
				case 4:
					StatManager.getInstance().addStatWithAllValues("detail_homepage", "imltxqy_all",
							String.valueOf(otherUcid), homePageInfo.isFriend ? "y" : "n");
					break;
				case 5:
					StatManager.getInstance().addStatWithAllValues("detail_homepage", "wdzy_zjfk",
							String.valueOf(otherUcid), homePageInfo.isFriend ? "y" : "n");
					break;
				case 6:
					StatManager.getInstance().addStatWithAllValues("detail_homepage", "wdzy_lsfk",
							String.valueOf(otherUcid), homePageInfo.isFriend ? "y" : "n");
					break;
				case 7:
					StatManager.getInstance().addStatWithAllValues("detail_homepage", "wdtz_sc",
							String.valueOf(otherUcid), homePageInfo.isFriend ? "y" : "n");
					break;
				case 8:
					StatManager.getInstance().addStatWithAllValues("detail_homepage", "bksy_all",
							String.valueOf(otherUcid), homePageInfo.isFriend ? "y" : "n");
					break;
				case 9:
					StatManager.getInstance().addStatWithAllValues("detail_homepage", "tzxq_all",
							String.valueOf(otherUcid), homePageInfo.isFriend ? "y" : "n");
					break;
				default:
					break;
				} 
				// 缓存用户基本信息
				cacheUserInfo(homePageInfo.userBasicInfo);
				
				bindHomePage(homePageInfo);
			} else {
				// A finished request without a result Bundle is handled like a failed one: the
				// error layout with the "data null" text.
				showLoadError(true);
			}
			break;
		// 点赞
		case 70002:
			// Cleared before the result is checked, so another like can be sent whatever the
			// outcome.
			likeRequestReady = true;
			if (resultData != null) {
				int state = resultData.getInt("type");
				String msg =  resultData.getString("msg");
				// Status 2000000 is handled as success: it sends a stat, plays the animation,
				// marks the page liked and shows the liked text. Any other status shows the server
				// message as a toast.
				if (state == 2000000) {
					StatManager.getInstance().addStatWithAllValues("likesuccess", "grzy_all", "", "");
					playLikeAnimation();
					liked = true;
					likeText.setText(app.getString(R.string.ng_other_homepage_liked));
				} else {
					BrivoViaClientApplication.getAppInstance().showToast(msg);
					// After a rejected like, a page that was already liked gets its liked icon set
					// again; an unliked page keeps its current icon.
					if (liked)
						likeButton.setImageResource(R.drawable.like_btn1);
				}
			}
			break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData,
			int statusCode, int errorType, String message) {
		switch (request.getRequestType()) {
		// 请求个人主页信息失败
		case 70001:
			// Any failure of the home-page request shows the error layout with the "data null"
			// text, the same as an empty result.
			showLoadError(true);
			break;
		// 点赞请求失败
		case 70002:
			// Re-enables liking after a transport failure, restores the liked icon if needed, and
			// shows a generic failure toast.
			likeRequestReady = true;
			if (liked) {
				likeButton.setImageResource(R.drawable.like_btn1);
			}
			BrivoViaClientApplication.getAppInstance().showToast(app.getString(R.string.ng_like_failure));
			break;
		}
	}
	
	// 缓存取到的用户基本信息
	private void cacheUserInfo(UserInfo userInfo) {
		// Returns early when the feature is off or the id is empty. Otherwise otherUcid must be
		// numeric text, because Long.valueOf throws NumberFormatException on anything else.
		if(!featureEnabled || TextUtils.isEmpty(otherUcid)) {
			return;
		}
		BaseUserInfo baseUserInfo = new BaseUserInfo();
		baseUserInfo.ucid = Long.valueOf(otherUcid);
		baseUserInfo.name = userInfo.userName;
		baseUserInfo.logoUrl = userInfo.customAvatar;
		FriendManager.getInstance(app).updateFriend(baseUserInfo);
	}
	
	// 网络延迟或加载失败显示逻辑
	private void showLoadError (boolean isNullError) {
		// 视图状态
		loadingLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		retryLayout.setVisibility(View.VISIBLE);
		// 图标
		refreshButton.setBackgroundResource(isNullError 
				? R.drawable.ng_practice_center_nettimeout 
						: R.drawable.ng_practice_center_neterror);
		// 提示文字
		statusText.setText(isNullError 
				? R.string.ng_data_null
						: R.string.ng_data_net_request);
	}
	
	// 加载中界面显示逻辑
	private void showLoading() {
		// Uses the same container as showLoadError, showing the spinner in place of the retry
		// layout.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
	}
	
	// 不在好友关系并且没填头像的主页显示逻辑
	private void showStrangerLayout() {
		// Used for non-friends with no custom avatar. The placeholder and the loading views are
		// hidden and the error layout takes their place, and the title bar is shown at full
		// opacity, because onScrollChanged returns early for pages without an avatar.
		emptyLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		
		// 处理标题栏默认显示
	    ViewOffsetHelper.setAlpha(titleBar, 1.0f);
	    titleBar.setVisibility(View.VISIBLE);
	    // 回归更多按钮
	    ViewOffsetHelper.setAlpha(moreButton, 1.0f);
	    // 回归返回按钮
	    ViewOffsetHelper.setAlpha(backButton, 1.0f);
	    // 回归标题文字
	    ViewOffsetHelper.setAlpha(titleText, 1.0f);
	    // 回归标题栏
	    ViewOffsetHelper.setAlpha(titleBar, 1.0f);
	    // 隐藏浮动标题栏
	    floatTitleBar.setVisibility(View.INVISIBLE);
	}
	
	// 信息主栏显示
	private void showContentLayout() {
		// Hides the loading and error layouts and shows the bottom placeholder; bindHomePage hides
		// the placeholder again when featureEnabled is false.
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	// 显示页面信息
	private void bindHomePage(OtherHomePageInfo info) {
		// 图像加载相关
		imageLoader = ImageLoader.getInstance();
		// The loader and the rounded display options are set here, before bindPhotos and bindGuild
		// use them, so those methods depend on this running first.
		imageOptions = BitmapUtils.createDefaultRoundedDisplayOptions();
		
		// 更多菜单配置
		setupShareConfig(info.isFriend);
		
		// onActionClick reads isFriend to choose between opening a chat and sending a friend
		// request.
		isFriend = info.isFriend;
		// The stranger layout needs both conditions, not a friend and an empty custom avatar, so a
		// friend without an avatar still gets the full content panel.
		if (!info.isFriend && TextUtils.isEmpty(info.userBasicInfo.customAvatar)) {
			showStrangerLayout();
			titleText.setText(info.userBasicInfo.userName);
		} else {
			// 满足好友或者自定义头像，则显示内容面板
			showContentLayout();
			if (info.isFriend) {
				friendButton.setText(app.getString(R.string.ng_send_msg));
			} else {
				friendButton.setText(app.getString(R.string.ng_other_homepage_add_friend));
			}
			// 是否已被赞过
			setLiked(info.isLiked);
			// hideClosedModules runs before the bind methods, because each of them checks its
			// section's visibility and skips sections that are GONE.
			hideClosedModules(info);
			bindPhotos(info);
			// 性别
			try {
				// Decoding the header and gender drawables can raise OutOfMemoryError; the error
				// is logged so the rest of the page still binds.
				setGender(info.userBasicInfo.gender);
			} catch (OutOfMemoryError e) {
				Logger.error(e);
			}
			bindUserInfo(info.userBasicInfo, info.userMemberInfo, info.userLevelInfo);
			
			// 调整姓名栏
			adjustNameWidth();
			
			bindGames(info);
			bindGuild(info);
			bindPost(info);
		}
		// Runs after either branch, so a disabled feature also removes the more buttons and bottom
		// actions from the stranger layout.
		if(!featureEnabled){
			moreButton.setVisibility(View.INVISIBLE);
			floatMoreButton.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.GONE);
			actionLayout.setVisibility(View.GONE);
		}
	}
	
	// 动态调整用户名宽度
	private void adjustNameWidth() {
		// Reserves each icon's width plus 5 dp of spacing. Example: a 600 px row, a 30 px gender
		// icon, a 40 px VIP icon and 5 dp = 10 px leave 600 - 40 - 50 = 510 px for the name.
		int genderWidth = genderIcon.getWidth()  + JsonUtils2.dpToPx(app, 5.0f);
		int vipWidth = vipIcon.getWidth()  + JsonUtils2.dpToPx(app, 5.0f);
		int nameWidth = nameRow.getWidth() - genderWidth - vipWidth;
		nameText.setMaxWidth(nameWidth);
	}

	// 是否已赞过该用户
	void setLiked(boolean isLiked) {
		// Sets the flag, the icon and the text together, so the three always match the server's
		// liked state.
		liked = isLiked;
		if (isLiked) {
			likeButton.setImageResource(R.drawable.like_btn1);
			likeText.setText(app.getString(R.string.ng_other_homepage_liked));
		} else {
			likeButton.setImageResource(R.drawable.like_btn0);
			likeText.setText(app.getString(R.string.ng_other_like));
		}
	}
	
	// 针对是否关闭的模块隐藏对应布局
	private void hideClosedModules(OtherHomePageInfo info) {
		// 去掉照片布局或者语音布局
		if (info.userPhotoInfo != null && info.userPhotoInfo.isClosed) {
			photoGrid.setVisibility(View.GONE);
		}
		if (info.userVoiceInfo != null && info.userVoiceInfo.isClosed) {
			voiceLayout.setVisibility(View.GONE);
		}
		// 去掉签名布局
		if (info.userBasicInfo != null && info.userBasicInfo.isSignClosed) {
			signBackground.setVisibility(View.GONE);
			signLayout.setVisibility(View.GONE);
		}
		// 去掉游戏列表布局
		if (info.userPlayGameInfo != null && info.userPlayGameInfo.isClosed) {
			gameLayout.setVisibility(View.GONE);
		}
		// With the feature off, the guild section is hidden whatever the server flag says.
		if (!featureEnabled) {
			guildLayout.setVisibility(View.GONE);
		} else {
			// 去掉公会布局
			if (info.userGuildInfo != null && info.userGuildInfo.isClosed) {
				guildLayout.setVisibility(View.GONE);
			}
		}
		// 去掉动态布局
		if (info.userPostInfo != null && info.userPostInfo.isClosed) {
			postLayout.setVisibility(View.GONE);
		}
	}
	
	// 新建并设置照片
	private ImageView createPhotoView() {
		ImageView image = new ImageView(app);
		// Each cell starts with a loading placeholder as its background, and the image loader sets
		// the picture over it.
		image.setBackgroundResource(R.drawable.avatar_loading_l);
		return image;
	}
	
	// 绑定照片、语音信息
	private void bindPhotos(OtherHomePageInfo info) {
		// 判断是否有照片
		boolean hasPhotos = false;
		// userPhotoInfo and its list are dereferenced without a check, so the response must carry
		// them.
		hasPhotos = info.userPhotoInfo.userPhotoList.size() > 0;
		
		// 照片
		if (!(photoGrid.getVisibility() == View.GONE)) {
			// Old cells are removed first, so binding again does not duplicate photos.
			photoGrid.removeAllViews();
			
			// 存在照片
			if (hasPhotos) {
				// 加入所有照片到控件
				int templateLen = info.userPhotoInfo.userPhotoList.size();
				for (int i = 0 ; i < templateLen; i++) {
					ImageView child = createPhotoView();
					String url = info.userPhotoInfo.userPhotoList.get(i).thumbnailsUrl;
					// Each cell is tagged with its UserPhoto; onItemClick passes only the
					// position, and the viewer uses it as an index into photoInfo in the same
					// order.
					child.setTag(info.userPhotoInfo.userPhotoList.get(i));
					photoGrid.addView(child);
					// 加载图片
					imageLoader.displayImage(url, child, imageOptions);
				}
				photoInfo = info.userPhotoInfo;
			} else {
				// 没有照片则使用头像
				ImageView child = createPhotoView();
				String customAvatar = info.userBasicInfo.customAvatar;
				photoInfo = info.userPhotoInfo;
				UserPhoto userPhoto = new UserPhoto();
				userPhoto.photoUrl = customAvatar;
				userPhoto.thumbnailsUrl = customAvatar;
				// The avatar entry is added to the response's own list, so photoInfo now holds one
				// item for the viewer and for the stranger logo. Binding the same cached info
				// again finds a non-empty list and takes the photos branch.
				photoInfo.userPhotoList.add(userPhoto);
				// 结束头像的配置
				child.setTag(userPhoto);
				photoGrid.addView(child);
				imageLoader.displayImage(customAvatar, child, imageOptions);
			}

		}
		
		// 处理语音，照片，信息栏的布局
		boolean hasVoice = false;
		if (!(info.userVoiceInfo == null)) {
			// 语音正常
			hasVoice = !info.userVoiceInfo.isClosed && !"".equals(info.userVoiceInfo.url);
		}
		if (hasVoice) {
			// With voice, the photos get 20 dp below them and the info block 26 dp above it;
			// without voice these shrink to 10 dp and 12 dp.
			photoBottomPadding = JsonUtils2.dpToPx(app, 20.0f);
			infoTopPadding = JsonUtils2.dpToPx(app, 26.0f);
			voiceLayout.setVisibility(View.VISIBLE);
			StatManager.getInstance().addStatWithAllValues("voiceshow", "grzy_jbzl", "", "");
			voiceUrl = info.userVoiceInfo.url;
			if (activity != null) {
				// The handle is built only while the fragment is attached; without it, playVoice
				// does nothing.
				voiceHandle = MediaInfoFactory.createMediaInfo(activity, -1, voiceUrl, 0);
			}
		} else {
			photoBottomPadding = JsonUtils2.dpToPx(app, 10.0f);
			infoTopPadding = JsonUtils2.dpToPx(app, 12.0f);
			voiceLayout.setVisibility(View.GONE);
		}
		
		// 布局处理
		if (!(photoGrid.getVisibility() == View.GONE)) {
			// The horizontal padding is a raw 10 px; when the grid is hidden, the bottom padding
			// is forced to 0 before it is applied.
			photoLayout.setPadding(10, photoTopPadding, 10, photoBottomPadding);	
		} else {
			photoBottomPadding = 0;
			photoLayout.setPadding(10, photoTopPadding, 10, photoBottomPadding);
		}
		
		// 动态改布局高度
		final int layoutHeight = photoTopPadding + photoBottomPadding + photoGrid.getWidgetHeight();
		photoLayout.getLayoutParams().height = layoutHeight;
        photoGrid.getLayoutParams().height = photoGrid.getWidgetHeight();
        
        // 设置下拉头部高度
        headerHeight = layoutHeight;
        scrollView.setHeaderParams(layoutHeight);
        
        // 处理头图顶部Margin
        headerTopMargin = -(JsonUtils2.dpToPx(app, HEADER_TRANSPARENT_PERCENT)
        		- layoutHeight);
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
		headerParams.topMargin = headerTopMargin;
		headerImage.setLayoutParams(headerParams);
		
		// 处理左上角信息栏的顶部底部Padding
		infoLayout.setPadding(0, infoTopPadding, 0, JsonUtils2.dpToPx(app, 12.0f));
	}
	
	// 设置性别图标和头图
	private void setGender(int gender) {
		// 0 and 1 pick the male and female header and icon; 2 and any other value use the secret
		// header and hide the gender icon.
		switch (gender) {
		case 0:
			headerImage.setImageResource(R.drawable.male_default_bg);
			genderIcon.setImageResource(R.drawable.male);
			break;
		case 1:
			headerImage.setImageResource(R.drawable.female_default_bg);
			genderIcon.setImageResource(R.drawable.female);
			break;
		case 2:
		default:
			headerImage.setImageResource(R.drawable.secret_default_bg);
			genderIcon.setVisibility(View.GONE);
			break;
		}
	}

	// 绑定信息
	private void bindUserInfo(UserInfo info, UserMemberInfo memberInfo, UserLevelInfo levelInfo) {
		// 保存名字
		nameText.setText(info.userName);
		// The name is shown in both the info block and the title bar, and kept in nickName for the
		// friend request and the delete-friend dialog.
		titleText.setText(info.userName);
		nickName = info.userName;
		// vip
		if (memberInfo != null) {
			// Status 1 shows the vip drawable and status 2 the vip_year drawable; any other
			// status, or missing member info, hides the badge.
			if (memberInfo.status == 1) {
				vipIcon.setVisibility(View.VISIBLE);
				vipIcon.setImageResource(R.drawable.vip);
			} else if (memberInfo.status == 2) {
				vipIcon.setVisibility(View.VISIBLE);
				vipIcon.setImageResource(R.drawable.vip_year);
			} else {
				vipIcon.setVisibility(View.GONE);
			}
		} else {
			vipIcon.setVisibility(View.GONE);
		}
		// ucid
		ucidText.setText(app.getString(R.string.ng_other_ucid_title) + otherUcid);
		// Missing level info or an empty level name hides both the level text and its separator.
		if (levelInfo == null || levelInfo.levelName.equals("")) {
			levelText.setVisibility(View.GONE);
			separatorView.setVisibility(View.GONE);
		} else {
			levelText.setText(levelInfo.levelName);
		}
		// 年龄和位置部分
		bindBirthAndLocation(info.birthday, info.province, info.city);
		
		// 个性签名
		if (!(signBackground.getVisibility() == View.GONE)) 
		{
			String sign = info.sign;
			// An empty signature shows the default text in a different colour from a real
			// signature.
			if ("".equals(sign)) {
				signText.setText(app.getString(R.string.ng_other_sign_default));
				signText.setTextColor(app.getResources().getColor(R.color.ng_333333));
			} else {
				signText.setText(sign);
				signText.setTextColor(app.getResources().getColor(R.color.ng_5));
			}
		}
	}
	
	// 游戏列表适配器
	private UserPlayGameAdapter gameAdapter;
	
	// 绑定游戏列表
	private void bindGames(OtherHomePageInfo info) {
		// 游戏列表
		if (!(gameLayout.getVisibility() == View.GONE)) {
			// Missing game info shows one empty text and an empty list shows another; both hide
			// the horizontal list.
			if (info.userPlayGameInfo == null) {
				gameList.setVisibility(View.GONE);
				gameEmptyText.setVisibility(View.VISIBLE);
				gameEmptyText.setText(app.getString(R.string.ng_other_empty_game));
			} else {
				boolean isEmpty = false;
				// The true branch of this flag runs when the list has at least one game.
				isEmpty = info.userPlayGameInfo.userPlayGameList.size() != 0;
				if (isEmpty) {
					gameAdapter = new UserPlayGameAdapter(app, info.userPlayGameInfo.userPlayGameList, 0);
					gameList.setAdapter(gameAdapter);
					// The adapter also takes the list's item clicks.
					gameList.setOnItemClickListener(gameAdapter);
					
					ViewGroup.LayoutParams layoutParams = gameList.getLayoutParams();
					// The list's height is set to the measured height of one item.
					layoutParams.height = measureGameItemHeight();
					gameList.setLayoutParams(layoutParams);
					StatManager.getInstance().addStatWithAllValues("gameshow", "grzy_tzw", "y", "");
				} else {
					gameList.setVisibility(View.GONE);
					gameEmptyText.setVisibility(View.VISIBLE);
					gameEmptyText.setText(app.getString(R.string.ng_other_empty_game_default));
					StatManager.getInstance().addStatWithAllValues("gameshow", "grzy_tzw", "n", "");
				}
			}
		}
	}

	// 测量游戏列表项高度
	private int measureGameItemHeight() {
		LayoutInflater inflater = LayoutInflater.from(app);
		View child = inflater.inflate(R.layout.home_page_game_item, null);
		// Inflates one item without a parent and measures it with no constraint, giving its
		// natural height in pixels.
		child.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return child.getMeasuredHeight();
	}
	
	// 绑定公会列表
	private void bindGuild(OtherHomePageInfo info) {
		// 公会列表
		if (!(guildLayout.getVisibility() == View.GONE)) {
			if (info.userGuildInfo == null) {
				guildInfoLayout.setVisibility(View.GONE);
				guildEmptyText.setVisibility(View.VISIBLE);
				guildEmptyText.setText(app.getString(R.string.ng_other_empty_guild));
			} else {
				boolean isEmpty = false;
				UserGuildInfo userGuildInfo = info.userGuildInfo;
				// 名字为空可认为没公会
				if ("".equals(userGuildInfo.name) || userGuildInfo.name == null) {
					isEmpty = false;
					StatManager.getInstance().addStatWithAllValues("guildshow", "grzy_tdgh", "n", "");
				} else {
					isEmpty = true;
					StatManager.getInstance().addStatWithAllValues("guildshow", "grzy_tdgh", "y", "");
				}
				if (isEmpty) {
					guildInfoLayout.setVisibility(View.VISIBLE);
					guildEmptyText.setVisibility(View.GONE);
					// 头像
					String iconUrl = userGuildInfo.iconUrl;
					imageLoader.displayImage(iconUrl, guildIcon, imageOptions);
					guildName.setText(userGuildInfo.name);
					guildIdText.setText("ID:" + userGuildInfo.guildId);
					guildLevel.setText("LV" + userGuildInfo.level);
					
					// 处理头衔
					String referTitle  = "";
					boolean showTitle = true;
					// The title line is chosen in order: a non-empty title with its prefix, else
					// the spokesman text, else a non-empty designation with its prefix; when none
					// applies, the title view is hidden.
					if (!(userGuildInfo.title == null || userGuildInfo.title.equals(""))) {
						referTitle = app.getString(R.string.ng_other_homepage_guild_title) + userGuildInfo.title;
					} else if (userGuildInfo.isSpokesman) {
						referTitle = app.getString(R.string.ng_other_homepage_hand);
					} else if (!(userGuildInfo.designation == null || userGuildInfo.designation.equals(""))) {
						referTitle = app.getString(R.string.ng_other_homepage_position) + userGuildInfo.designation;
					} else {
						showTitle = false;
					}
					// 如果用户没有头衔则隐藏
					if (showTitle) {
						guildTitle.setText(referTitle);
					} else {
						guildTitle.setVisibility(View.GONE);
					}
				} else {
					guildInfoLayout.setVisibility(View.GONE);
					guildEmptyText.setVisibility(View.VISIBLE);
					guildEmptyText.setText(app.getString(R.string.ng_other_homepage_empty_text));
				}
			}
		}
	}
	
	// 绑定动态
	private void bindPost(OtherHomePageInfo info) {
		// 动态面板
		if (!(postLayout.getVisibility() == View.GONE)) {
			// Missing post info and a blank title each show their own empty text; otherwise the
			// trimmed title is shown. activityIndex is 0 in all three cases, and openActivities
			// passes it as "index".
			if (info == null || info.userPostInfo == null) {
				postInfoLayout.setVisibility(View.GONE);
				postEmptyText.setVisibility(View.VISIBLE);
				postEmptyText.setText(app.getString(R.string.ng_other_empty_post));
				activityIndex = 0;
			} else {
				
				if (TextUtils.isEmpty(info.userPostInfo.title)) {
					postInfoLayout.setVisibility(View.GONE);
					postEmptyText.setVisibility(View.VISIBLE);
					postEmptyText.setText(app.getString(R.string.ng_other_empty_post_default));
					activityIndex = 0;
				} else {
					postInfoLayout.setVisibility(View.VISIBLE);
					postEmptyText.setVisibility(View.GONE);
					postTitle.setText(info.userPostInfo.title.trim());
					activityIndex = 0;
				}
			}
		}
	}
	
	/**
	 * Progress reports are ignored.
	 */
	@Override
	public void onProgress(int progress) {
		
	}
	
	// 绑定出生和地址，并根据情况重新整理排版
	private void bindBirthAndLocation(String birth, String province, String city) {
		boolean hasLocation = false;
		// Presence is tested only against the empty string.
		if (!("".equals(province)))
			hasLocation = true;
		boolean hasAge = true;
		if ("".equals(birth))
			hasAge = false;
		int age = 0;
		// Birthdays are parsed as yyyy-MM-dd; a parse failure is printed, and the age stays 0 and
		// is still shown.
		SimpleDateFormat birthDateSDF = new SimpleDateFormat("yyyy-MM-dd");
		if (hasAge) {
			try {
				Date birthDate = birthDateSDF.parse(birth);
				age = JsonUtils2.getAge(birthDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The row is hidden only when both parts are missing; otherwise the empty statement leaves
		// it as it is.
		if (hasLocation || hasAge)
			;
		else
			infoRow.setVisibility(View.GONE);
		// Example: province "A", city "B" and age 30 give "30" with the age suffix and "AB". When
		// only one part is present, the other text and the divider are hidden.
		if (hasLocation && hasAge) {
			ageText.setText(age + app.getString(R.string.ng_age));
			locationText.setText(province + city);
		}
		if (hasLocation && !hasAge) {
			ageText.setVisibility(View.GONE);
			locationText.setText(province + city);
			divider.setVisibility(View.GONE);
		}
		if (!hasLocation && hasAge) {
			ageText.setText(age + app.getString(R.string.ng_age));
			locationText.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}
	
	// 更多菜单配置
	private void setupShareConfig(boolean isFriend) {
		// The menu state is replaced on every bind. The share, report and follow entries are off,
		// this fragment is the dismiss handler, and only for friends is it also the copy handler.
		state = new MenuActionHandlers();
		state.showShareButton = false;
        state.showReportButton = false;
        state.showFollowButton = false;
        if (isFriend) {
        	state.copyHandler = this;
        }
        state.dismissHandler = this;
    }
	
	// 标题栏随滑动渐变透明度
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Nothing fades before data has loaded, and pages without a custom avatar skip fading
		// altogether.
		if (homePageInfo == null || homePageInfo.userBasicInfo == null)
			return;
		// 无头像时仅显示标题
		if (TextUtils.isEmpty(homePageInfo.userBasicInfo.customAvatar)) 
			return;
		
		if (!scrollMeasured) {
			// maxHeaderScroll is the absolute difference between the view's height and its
			// content's height, capped at headerHeight. Example: a 1200 px view over 2000 px of
			// content gives 800, capped by a 430 px header to 430.
			int maxTrans = scrollView.getMeasuredHeight() - scrollView.getChildAt(0).getHeight();
			maxHeaderScroll = Math.abs(maxTrans) > headerHeight ? headerHeight : Math.abs(maxTrans);
			scrollMeasured = true;
		}
		
		// Alpha rises linearly to 1 over maxHeaderScroll: with 430, t = 215 gives 0.5, and any t
		// above 430 gives 1.
		float alpha = t > maxHeaderScroll ? 1.0f : t / ((float)maxHeaderScroll * 1.0f);
		if (t == 0) {
			// At the very top the bar is made invisible, not just transparent.
			titleBar.setVisibility(View.INVISIBLE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
		}
		
		ViewOffsetHelper.setAlpha(titleBar, alpha);
		ViewOffsetHelper.setAlpha(titleText, alpha);
		ViewOffsetHelper.setAlpha(backButton, alpha);
		ViewOffsetHelper.setAlpha(moreButton, alpha);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StatManager.getInstance().addStatWithAllValues("btn_photo", "grzy_gd", "", "");
		// The tapped position indexes photoInfo.userPhotoList in the viewer.
		startActivity(createPhotoIntent(view, position));
	}
	
	// 构建照片Intent
	private Intent createPhotoIntent(View view, int position) {
		// Opens the viewer read-only at the tapped photo, with the whole photo list.
		Intent intent = new Intent(app, PhotoViewActivity.class);
		intent.putExtra("param_photo_info", photoInfo);
		intent.putExtra("param_is_edit_mode", false); // 非编辑模式
		intent.putExtra("param_photo_index", position);
		return intent;
	}
	
	@Override
	public void goBack() {
		super.goBack();
	}
	
	@Override
	public boolean interceptBackPress() {
		return super.interceptBackPress();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 标题栏返回，浮动返回
		case R.id.other_home_back_button:
		case R.id.other_home_float_back_button:
			goBack();
			break;
		// 标题栏更多，浮动标题栏更多
		case R.id.other_home_more_button:
			// Both more buttons show the same menu state and items; only the anchor bar of the
			// popup differs.
			PopupManager.getInstance().show(app, titleBar, state, getItems());
			StatManager.getInstance().addStatWithAllValues("btn_more", "grzy_all", "", "");
			break;
		case R.id.other_home_float_more_button:
			PopupManager.getInstance().show(app, floatTitleBar, state, getItems());
			StatManager.getInstance().addStatWithAllValues("btn_more", "grzy_all", "", "");
			break;
		// 重试顶部，重试底部
		case R.id.other_refresh_button:
		case R.id.other_homepage_reload_btn:
			// With no cached result this requests again when online; with one, it only binds it
			// again.
			loadHomePage(false);
			break;
		// 语音
		case R.id.other_home_voice_layout:
			StatManager.getInstance().addStatWithAllValues("btn_voice", "grzy_jbzl", "", "");
			// Playback needs the network; offline, the tap only shows a toast.
			if (NetworkUtils.isConnectInternet(app)) {
				playVoice();
			} else {
				BrivoViaClientApplication.getAppInstance().showToast(app.getString(R.string.ng_pay_no_network));
			}
			break;
		// 公会
		case R.id.other_home_guild_layout:
			// Opens the guild page only when a guild was bound, which is when its info line is
			// visible.
			if (guildInfoLayout.getVisibility() != View.GONE) {
				if (homePageInfo != null && homePageInfo.userGuildInfo != null)
					openGuildPage(String.valueOf(homePageInfo.userGuildInfo.guildId));
			}
			break;
		case R.id.other_home_post_layout:
			openActivities();
			break;
		case R.id.other_home_add_friend_button:
			onActionClick(2);
			break;
		case R.id.other_home_bottom_button_layout:
			onActionClick(1);
			break;
		default:
			break;
		}
	}

	/**
	 * from is 1 for the bottom layout and 2 for the add-friend button, and it changes only which
	 * stat is sent. Logged-out users get the login prompt; friends get a chat, everyone else a
	 * friend request.
	 */
	private void onActionClick(int from) {

		if (isLoggedIn()) {
			// 判断是否为好友关系
			if (isFriend) { 
				// 发送消息给好友
				switch (pageType) {
				case 5:
					StatManager.getInstance().addStatWithAllValues("btn_chat", "wdzy_zjfk", String.valueOf(otherUcid), "");
					break;
				case 6:
					StatManager.getInstance().addStatWithAllValues("btn_chat", "wdzy_lsfk", String.valueOf(otherUcid), "");
					break;
				case 7:
					StatManager.getInstance().addStatWithAllValues("btn_chat", "wdtz_sc", String.valueOf(otherUcid), "");
					break;
				case 8:
					StatManager.getInstance().addStatWithAllValues("btn_chat", "bksy_all", String.valueOf(otherUcid), "");
					break;
				case 9:
					StatManager.getInstance().addStatWithAllValues("btn_chat", "tzxq_all", String.valueOf(otherUcid), "");
					break;
				default:
					break;
				}
				// Both the chat and the friend request run only for an all-digit id, because the
				// id is parsed to a long.
				if (TextUtils.isDigitsOnly(otherUcid)) {
					// 打开聊天窗口
					ImManager.getInstance(app).openChat(ChatConstants.ChatType.SingleChat, Long.parseLong(otherUcid), false, "grzy_all");
				}
			} else {
				if (from == 2) {
					// 加好友按钮被点击
					switch (pageType) {
					case 5:
						StatManager.getInstance().addStatWithAllValues("btn_addfriend", "wdzy_zjfk", String.valueOf(otherUcid), "");
						break;
					case 6:
						StatManager.getInstance().addStatWithAllValues("btn_addfriend", "wdzy_lsfk", String.valueOf(otherUcid), "");
						break;
					case 7:
						StatManager.getInstance().addStatWithAllValues("btn_addfriend", "wdtz_sc", String.valueOf(otherUcid), "");
						break;
					case 8:
						StatManager.getInstance().addStatWithAllValues("btn_addfriend", "bksy_all", String.valueOf(otherUcid), "");
						break;
					case 9:
						StatManager.getInstance().addStatWithAllValues("btn_addfriend", "tzxq_all", String.valueOf(otherUcid), "");
						break;
					default:
						break;
					}
				}
				// 底部按钮发起添加好友
				if (from == 1 ){
					StatManager.getInstance().addStatWithAllValues("btn_addfriend", "grzy_mr", otherUcid, "");
				}
				if (TextUtils.isDigitsOnly(otherUcid)) {
					// 发送添加好友请求
					StrangerInfo stranger = new StrangerInfo();
					stranger.ucid = Long.parseLong(otherUcid);
					stranger.name = nickName;
					// The first photo's thumbnail serves as the logo; when bindPhotos fell back to
					// the avatar, this is the avatar URL.
					if (photoInfo != null && photoInfo.userPhotoList != null
							&& photoInfo.userPhotoList.size() > 0)
						stranger.logoUrl = photoInfo.userPhotoList.get(0).thumbnailsUrl;
					// origin carries the page type as text.
					stranger.origin = String.valueOf(pageType);
					// A waiting indicator is shown, and a LikeRequestCallback holding this
					// fragment receives the result.
					showLoading(R.string.ng_waiting, true);
					FriendManager.getInstance(app).addStranger((NGBaseFragmentActivity) getBaseActivity(), stranger,
							new LikeRequestCallback(this));
				}
			}
		} else {
			showLoginDialog();
		}
	}
	
	// 显示登录框
	final void showLoginDialog(){
		// Builds a login prompt with a custom title and a stat source, then asks AccountManager to
		// pull login with a callback that holds this fragment and the prompt.
		LoginInfo floatView = buildLoginFloatView();
		LikeJsonCallback callback = new LikeJsonCallback(this, floatView);
		AccountManager.getInstance().pullLogin(callback);
	}

	private LoginInfo buildLoginFloatView() {
		LoginInfo floatView = new LoginInfo(1);
		String custom = app.getString(R.string.ng_login_float_view_custom_title);
		floatView.setCustomTitle(custom);
		floatView.setContent("");
		floatView.setTitle("floatview");
		StatInfo stat = new StatInfo();
		stat.a1 = "grzy_all";
		// The prompt's stat source is fixed to this page's key, whatever pageType is.
		floatView.setStatInfo(stat);
		return floatView;
	}
	
	// 判断是否登录
	final boolean isLoggedIn() {
		// Reads the login state from the application's user info each time, so the checks follow
		// logins made while the page is open.
		return app.getUserInfo().isLoggedIn();
	}
		
	// 播放语音
	private void playVoice() {
		// The VoicePlayButton is built around the base activity, and this fragment receives the
		// playback callbacks.
		if (voiceHandle != null) {
			VoiceManager.getInstance(app).play(new VoicePlayButton(
					getBaseActivity()), voiceHandle, this);
		}
	}

	// 跳转到公会页面
	private void openGuildPage(String guildId) {
		StatManager.getInstance().addStatWithAllValues("detail_guildpage", "grzy_tdgh", guildId, "");
		// The stat uses the guildId argument, while the URL reads the id from homePageInfo again;
		// called from onClick, both are the same value.
		JsonUtils.switchToPage("common", (JSONObject) null, "/guild/home.html?guildId=" + homePageInfo.userGuildInfo.guildId);
	}
	
	// 跳转到动态页面
	private void openActivities() {
		// Passes the numeric id and activityIndex, which bindPost sets to 0, to the navigator.
		if (!TextUtils.isEmpty(otherUcid)) {
			Bundle bundle = new Bundle();
			long ucid = Long.parseLong(otherUcid);
			bundle.putLong("ucid", ucid);
			bundle.putInt("index", activityIndex);
			StatManager.getInstance().addStatWithAllValues("btn_activities", "grzy_tdtz", "", "");
			Navigator.navigate(app, 1072, bundle);
		}
	}
	
	// 点赞动画
	private void playLikeAnimation() {
		// This local "liked" is the fade back in to full size; it shadows the field of the same
		// name inside this method.
		AnimatorSetCompat liked = new AnimatorSetCompat();
        liked.playTogether(ObjectAnimatorCompat.ofFloat(likeButton, "alpha", 1f),
        		ObjectAnimatorCompat.ofFloat(likeButton, "scaleX", 1.f),
				ObjectAnimatorCompat.ofFloat(likeButton, "scaleY", 1.0f)
        );
        liked.setDuration(DURATION_LIKE_FADE_IN_ANIMATION);
        // Overshoot with tension 4 makes the button grow past full size before it settles.
        liked.setInterpolator(new OvershootInterpolator(4f));
    
        
        // 淡出效果
        AnimatorSetCompat effectOut = new AnimatorSetCompat();
        effectOut.playTogether(
                ObjectAnimatorCompat.ofFloat(likeButton, "alpha", 0f),
                ObjectAnimatorCompat.ofFloat(likeButton, "scaleX", 1.5f),
                ObjectAnimatorCompat.ofFloat(likeButton, "scaleY", 1.5f)
        );
        effectOut.setDuration(DURATION_LIKE_FADE_OUT_ANIMATION);
        effectOut.setInterpolator(new LinearInterpolator());
        // LikeStateListener is attached to the fade-out set.
        effectOut.addListener(new LikeStateListener(this));
        
        // 点赞效果淡出并上移
        AnimatorSetCompat effectAlphaAndMove = new AnimatorSetCompat();
        effectAlphaAndMove.playTogether(
                ObjectAnimatorCompat.ofFloat(likeEffect, "alpha", 1f, 0f),
                ObjectAnimatorCompat.ofFloat(likeEffect, "translationY", 
                		-JsonUtils2.dpToPx(app, 24.0f))
        );
        
        // 显示动画开始和消失动画收尾
        AnimatorSetCompat effect = new AnimatorSetCompat();
        // Visibility is animated as an int, so the effect appears at the start of this sequence
        // and disappears at its end.
        effect.playSequentially(
                ObjectAnimatorCompat.ofInt(likeEffect, "visibility", View.VISIBLE),
                effectAlphaAndMove,
                ObjectAnimatorCompat.ofInt(likeEffect, "visibility", View.INVISIBLE)
        );
        effect.setInterpolator(new AccelerateDecelerateInterpolator());
        // The 680 ms duration applies to the whole set.
        effect.setDuration( DURATION_LIKE_EFFECT_ANIMATION );
        effect.addListener(new FadeAnimationListener(this));
        
        // 构建按钮淡出后再淡入的动画
        AnimatorSetCompat clone = new AnimatorSetCompat();
        // The button sequence fades out and grows to 1.5x over 480 ms, then returns to opaque at
        // 1x over 200 ms, 680 ms in all.
        clone.playSequentially(effectOut, liked);

        // Starting 300 ms after the call, the effect begins during the button's 480 ms fade-out.
        effect.setStartDelay(300);
        effect.start();

        clone.start();
		
	}
	
	// 点赞请求
	final void sendLikeRequest() {
		// While a request is pending, further taps only show a "too frequent" toast.
		if (likeRequestReady) {
			BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory
					.createLikeRequest(otherUcid), this);
			likeRequestReady = false;
		} else {
			BrivoViaClientApplication.getAppInstance().showToast(app.getString(R.string.ng_other_request_frequent));
		}
	}
	
	@Override
	public void deleteFriend() {
		// Logged-in users get a confirmation naming the user, and this fragment receives its
		// onNegative and onPositive callbacks; logged-out users get the login prompt.
		if (isLoggedIn()) {
			
			StatManager.getInstance().addStatWithAllValues("btn_cancelfriend", "grzy_gd", "", "");
			if (getBaseActivity() != null) {
				friendOperator.showNamedConfirmDialog(getBaseActivity(), nickName, this);
			}
		} else {
			showLoginDialog();
		}
	}

	@Override
	public void onDismiss() {
		// Logged-in users get a stat and then a choice dialog for this user's id, which must be
		// all digits; logged-out users get the login prompt.
		if (isLoggedIn()) {
			StatManager.getInstance().addStatWithAllValues("btn_report", "grzy_all", "", "");
			if (getBaseActivity() != null && TextUtils.isDigitsOnly(otherUcid)) {
				GroupNotifier.getInstance().showChoiceDialog(getBaseActivity(), 1,
						Long.parseLong(otherUcid), 4);
			}
		} else {
			showLoginDialog();
		}
	}

	// 语音准备成功后播放
	@Override
	public void onSuccess() {
		// Calls playVoice again, which still does nothing without a voice handle.
		playVoice();
	}

	@Override
	public void onFailure() {
		// A failure only shows a toast; the label keeps its current icon and text.
		BrivoViaClientApplication.getAppInstance().showToast(app.getString(R.string.ng_ugc_right_voice_mailformed));
	}

	@Override
	public void onPrepared(int id) {
		// setCompoundDrawables uses the drawable's bounds as given, unlike the WithIntrinsicBounds
		// variant, so the bounds must be set first or the icon does not show.
		Drawable drawable= app.getResources().getDrawable(R.drawable.sound_play);  
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		voiceText.setCompoundDrawables(drawable, null, null, null);
		voiceText.setText(app.getResources().getString(R.string.ng_voice_playing));
	}

	@Override
	public void onError(String error) {
		
	}

	@Override
	public void onStop(int id, String extra) {
		// Stop and completion both restore the paused icon and the stop text.
		Drawable drawable= app.getResources().getDrawable(R.drawable.sound_pause);  
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		voiceText.setCompoundDrawables(drawable, null, null, null);
		voiceText.setText(app.getResources().getString(R.string.ng_voice_stop));
	}

	@Override
	public void onComplete(int id, String extra) {
		Drawable drawable= app.getResources().getDrawable(R.drawable.sound_pause);  
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		voiceText.setCompoundDrawables(drawable, null, null, null);
		voiceText.setText(app.getResources().getString(R.string.ng_voice_stop));
	}

	@Override
	public void onNegative(boolean isCheckBoxChecked) {
		// The dialog's negative choice starts a friendship check, and a SaveResultCallback holding
		// this fragment receives the outcome.
		if (TextUtils.isDigitsOnly(otherUcid)) {
			// 查询该用户是否还是好友，并反馈界面
			FriendManager.getInstance(app).checkFriend(Long.parseLong(otherUcid), new SaveResultCallback(this));
		}
	}

	@Override
	public void onPositive(boolean isCheckBoxChecked) {
		
	}

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// bindPhotos reads this activity and creates the voice handle only when it is set.
    	this.activity = activity;
    }

}
