/*
 * Shows a user's forum activity as swipeable tabs: threads, replies and, only on the signed-in
 * user's own page, favorites. onCreateView builds the header, pager, indicator and buttons once.
 * Each tab page is inflated lazily by createTabView or ensureTabLoaded, and initTabList wires its
 * list and asks for page 1. Results come back to onRequestFinished, which appends rows, or
 * replaces them when onReceiveMessage set a reset flag, and updateFooter then sets the empty,
 * last-page or has-more state. The small listener classes read this fragment's package-private
 * fields (userId, isSelf, lists, page infos, prefixes) to fetch further pages or open items.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.CustomViewPager;
import app.velritia.cn.biz.base.ui.PtrListView;
import app.velritia.cn.biz.stat.StatInfo;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.MyFavoriteThread;
import app.velritia.cn.model.parcel.forum.MyReply;
import app.velritia.cn.model.parcel.forum.MyThread;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * Serves as the listener for its own pager, clicks, list scrolls, requests and forum messages, so
 * all callbacks below run on this one instance and share its fields.
 */
public class MyActivityFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, AbsListView.OnScrollListener,
		RequestManager.RequestListener,RefreshCallback2, LoadMoreCallback2, Selectable, MessageListener, ListCallback,
		TabPagerAdapter3.TabHost {

	private LayoutInflater inflater;
	CustomViewPager viewPager;
	private View indicator;
	private View headerView;
    private TextView actionButton;
    PtrFrameLayout refreshLayout;

    private LinearLayout tabContainer;
    /**
     * 3 when userId is the signed-in user, otherwise 2. It sizes tabViews, listViews, loadingViews
     * and the pager adapter.
     */
    private int tabCount;
    /**
     * tabViews, listViews and loadingViews are indexed by the TAB_* constants and stay null until
     * initTabList has run for that tab.
     */
    private View tabViews[];
    PtrListView listViews[];
    View loadingViews[];
    /**
     * Always length 3, whatever tabCount is; on another user's page the favorites button exists
     * but is hidden.
     */
    private RadioButton tabButtons[];
	private int initialIndex;
	private ShareParameter shareInfo;

	/**
	 * The ucid whose activity is listed. It defaults to the signed-in user's ucid when the "ucid"
	 * extra is absent.
	 */
	long userId;
	boolean isSelf = true;

    private ThreadListAdapter threadAdapter;
    /**
     * Backing list for the threads adapter. It is null until the threads tab is first built, and
     * onRequestFinished ignores thread results while it is null.
     */
    ArrayList<MyThread> threads;
    String threadUrlPrefix;
    /**
     * Null until the first successful threads response. onRequestError uses that null to choose a
     * full-area error view over a toast.
     */
    PageInfo threadsPage;

    private ReplyListAdapter replyAdapter;
    ArrayList<MyReply> replies;
    String replyUrlPrefix;
    PageInfo repliesPage;

    private FavoriteThreadAdapter favoriteAdapter;
    ArrayList<MyFavoriteThread> favoriteThreads;
    String favoriteUrlPrefix;
    PageInfo favoritePage;

    /**
     * Set by onReceiveMessage so that the next non-null result for that tab clears the list
     * instead of appending to it.
     */
    private boolean resetFavorites;
    private boolean resetThreads;
    private boolean resetReplies;

	private int tabWidth;
	private int indicatorPadding;
	private int currentTab = 0;
	private boolean pageSelectPending = true;

    /**
     * Each tab constant is both the pager position and the index into the per-tab arrays and hint
     * tables.
     */
    static final int TAB_THREADS = 0;
    static final int TAB_REPLIES = 1;
    static final int TAB_FAVORITES = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup runs only while rootView is null, so a view that already exists is reused as it
		// is.
		if(rootView == null) {
			this.inflater = (LayoutInflater) getBaseActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			rootView = inflater.inflate(R.layout.fragment_myactivity, null);

			userId = getExtras().getLong("ucid", app.getUserInfo().getUcid());
			initialIndex = getExtras().getInt("index", 0);

			// Viewing your own page adds the favorites tab and keeps isSelf true.
			if (app.getUserInfo().getUcid() == userId) {
				tabCount = 3;
			} else {
				tabCount = 2;
				isSelf = false;
			}

			tabViews = new View[tabCount];
			listViews = new PtrListView[tabCount];
			loadingViews = new View[tabCount];
			tabButtons = new RadioButton[3];

			headerView = findView(R.id.header);

			findView(R.id.btn_share).setOnClickListener(this);
            actionButton = (TextView) findView(R.id.btn_right2_extra);
            actionButton.setOnClickListener(this);
            actionButton.setText(R.string.invite);
            findView(R.id.btn_back).setOnClickListener(this);
            refreshLayout = (PtrFrameLayout) findView(R.id.refresh_layout_forum);

			// A blank header with 100 dp of padding above and below. It gives refreshLayout room
			// to pull, and the header closes over 1500 ms.
			View header = new View(getBaseActivity());
			int h = JsonUtils2.dpToPx(getBaseActivity(), 100.0F);
			header.setPadding(0, h, 0, h);


			refreshLayout.setDurationToCloseHeader(1500);
			refreshLayout.setHeaderView(header);
			refreshLayout.setPtrHandler(new ThreadsPtrHandler(this));

			tabContainer = (LinearLayout) findView(R.id.tab_buttons);

			// The order matters: updateIndicatorPosition divides by tabCount, set above. The
			// buttons must exist before setCurrentItem below, because onPageSelected indexes
			// tabButtons.
			initIndicator();
			initViewPager();
			initTabButtons();

			// A nonzero index moves the pager, and onPageSelected then logs that tab's stat. For
			// index 0 the threads-tab stat is logged here directly.
			if (initialIndex != 0) {
				viewPager.setCurrentItem(initialIndex, true);
            } else if (isSelf) {
                StatManager.getInstance().addStatWithAllValues("tab_myactivitie", "tz", "", "");
            } else {
                StatManager.getInstance().addStatWithAllValues("tab_otheractivitie", "tz", String.valueOf(userId), "");
			}
			if (!isSelf) {
				findView(R.id.btn_share).setVisibility(View.GONE);
			}

			initStatConfig();
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void unRegisterMessagePump() {
		super.unRegisterMessagePump();
	}

	/**
	 * Other users' pages hide the favorites button and relabel the two remaining buttons in the
	 * third person.
	 */
	private void initTabButtons() {
		tabButtons[TAB_THREADS] = (RadioButton) findView(R.id.btn_threads);
		tabButtons[TAB_REPLIES] = (RadioButton) findView(R.id.btn_replies);
		tabButtons[TAB_FAVORITES] = (RadioButton) findView(R.id.btn_favorites);
		tabButtons[TAB_THREADS].setOnClickListener(this);
		tabButtons[TAB_REPLIES].setOnClickListener(this);
		tabButtons[TAB_FAVORITES].setOnClickListener(this);
		if (tabCount == 2) {
			tabButtons[TAB_FAVORITES].setVisibility(View.GONE);
		}
		if (tabCount == 2) {
			tabButtons[TAB_THREADS].setText("Ta的帖子");
			tabButtons[TAB_REPLIES].setText("Ta的回复");
		}
	}

	private void initViewPager() {
		viewPager = (CustomViewPager) findView(R.id.view_pager);
		viewPager.setOnPageChangeListener(this);
		// The fragment is passed as the adapter's TabHost, whose createTabView supplies each page
		// view.
		viewPager.setAdapter(new TabPagerAdapter3(tabCount, this));
	}

	private void initIndicator() {
		indicator = findView(R.id.indicator);
		updateIndicatorPosition();
	}

	/**
	 * The fragment menu's share, report and follow buttons are all switched off, and this fragment
	 * is set as its refresh handler.
	 */
	private void initStatConfig() {
		state = new MenuActionHandlers();
		state.showShareButton = false;
		state.showReportButton = false;
		state.showFollowButton = false;
		state.refreshHandler = this;
	}

	/**
	 * Example: a 1080 px screen with 3 tabs gives tabWidth 360; with an indicator 120 px wide,
	 * indicatorPadding is (360-120)/2 = 120, so on tab 0 the left margin is 120.
	 */
	private void updateIndicatorPosition() {
		tabWidth = app.getResources().getDisplayMetrics().widthPixels / tabCount;

		int width = app.getResources().getDimensionPixelSize(R.dimen.tab_indicator_width);
		if (tabCount == 2)
			width = app.getResources().getDimensionPixelSize(R.dimen.tab_indicator_width_2);

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
		params.width = width;
		indicatorPadding = (tabWidth - width) / 2;
		params.leftMargin = indicatorPadding + currentTab * tabWidth;
		indicator.requestLayout();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Zero means a page is fully settled, and ThreadsPtrHandler allows pull-to-refresh only
		// then.
		pageOffsetPixels = positionOffsetPixels;

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
		// Example with tabWidth 360, padding 120 and indicator width 120: position 0 at offset 0.5
		// gives 0 + 120 + (int)(360 * 0.5) = 300, halfway between tab 0's margin of 120 and tab
		// 1's margin of 480.
		params.leftMargin = position * tabWidth + indicatorPadding
				+ (int) ((indicatorPadding * 2 + indicator.getWidth()) * positionOffset);
		indicator.requestLayout();

		rootView.invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// Touch scrolling on the pager is re-enabled and the matching button is checked. The stat
		// event then depends on the tab and on whether the viewer owns the page.
		viewPager.setForceDisableTouchScroll(false);
		viewPager.setNeedObtain(false);
		// Checking is skipped when the button is already checked, for example when a button click
		// started this page change.
		if (!tabButtons[position].isChecked()) {
			tabButtons[position].setChecked(true);
		}
		pageSelectPending = false;

		if (position == TAB_THREADS) {
			if (userId == app.getUserInfo().getUcid())
				StatManager.getInstance().addStatWithAllValues("tab_myactivitie", "tz", "", "");
			else
				StatManager.getInstance().addStatWithAllValues("tab_otheractivitie", "tz", String.valueOf(userId), "");
		} else if (position == TAB_REPLIES) {
			if (userId == app.getUserInfo().getUcid())
				StatManager.getInstance().addStatWithAllValues("tab_myactivitie", "hf", "", "");
			else
				StatManager.getInstance().addStatWithAllValues("tab_otheractivitie", "hf", String.valueOf(userId), "");
		} else if (position == TAB_FAVORITES)
			StatManager.getInstance().addStatWithAllValues("tab_myactivitie", "sc", "", "");
	}


	/**
	 * Read by ThreadsPtrHandler.
	 */
	int pageOffsetPixels;

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once a swipe settles, the current tab's button is checked and its list is loaded if
		// needed.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			int index = viewPager.getCurrentItem();
			// The tab is loaded only when its button was not already checked.
			if (!tabButtons[index].isChecked()) {
				tabButtons[index].setChecked(true);

				ensureTabLoaded(index, false);
			}
		}
	}

	/**
	 * The button's tag marks a tab as visited. The body runs on the first visit, or when sameTab
	 * is true because the current tab's button was clicked. It inflates and initialises the page
	 * only if createTabView has not done so already.
	 */
	private void ensureTabLoaded(int index, boolean sameTab) {
		if (sameTab || tabButtons[index].getTag() == null) {
			if (tabViews[index] == null) {
				View tabView = inflater.inflate(R.layout.fragment_myactivity_list, null);
				initTabList(tabView, index);

				tabViews[index] = tabView;
			}

			tabButtons[index].setTag(true);
		}
	}

	@Override
	public View createTabView(int type) {
		// Each page is inflated once and cached in tabViews, so the pager gets the same view back
		// on later calls.
		if (tabViews[type] == null) {
			View tabView = inflater.inflate(R.layout.fragment_myactivity_list, null);
			initTabList(tabView, type);
            tabViews[type] = tabView;
		}
		return tabViews[type];
	}

	/**
	 * Guarded by listViews[tab], so the body runs only once per tab. It binds the loading and list
	 * views and removes dividers. It gives the inner list an EmptyPtrHandler so pulls reach
	 * refreshLayout. For the tab in hand it then creates the adapter and its backing list if
	 * absent, wires bottom-load and item-click listeners, shows loading and requests page 1.
	 */
	private void initTabList(View view, int tab) {
		if (listViews[tab] == null) {
			loadingViews[tab] = view.findViewById(R.id.loading);
			listViews[tab] = (PtrListView) view.findViewById(R.id.listView_thread);
			listViews[tab].getListView().setDivider(null);
			listViews[tab].getListView().setDividerHeight(0);
			listViews[tab].setPtrHandler(new EmptyPtrHandler(this));

        if (tab == TAB_THREADS) {
            if (threadAdapter == null) {
                threadAdapter = new ThreadListAdapter(getBaseActivity(), userId, isSelf);
                threads = new ArrayList<>();
                threadAdapter.setThreads(threads);
                listViews[TAB_THREADS].getListView().setOnBottomStyle(true);
                listViews[TAB_THREADS].getListView().setOnTouchListener(threadAdapter);
                listViews[TAB_THREADS].setOnScrollListener(this);
                threadAdapter.setCallback(this);
                listViews[TAB_THREADS].setAdapter(threadAdapter);
                listViews[TAB_THREADS].getListView().setOnBottomListener(new ThreadLoadMoreListener(this));
                listViews[TAB_THREADS].getListView().setOnItemClickListener(new ThreadItemClickListener(this));
            }
                // The loading view and the page-1 request happen even when the adapter already
                // existed.
                ViewHelper.setLoadingVisible(loadingViews[TAB_THREADS], true);
                BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createTopicsByUserRequest(1, userId), this);
        }

        if (tab == TAB_REPLIES) {
            if (replyAdapter == null) {
                replyAdapter = new ReplyListAdapter(getBaseActivity(), userId, isSelf);
                replies = new ArrayList<>();
                replyAdapter.setReplies(replies);
                listViews[TAB_REPLIES].getListView().setOnBottomStyle(true);
                listViews[TAB_REPLIES].getListView().setOnTouchListener(replyAdapter);
                listViews[TAB_REPLIES].setOnScrollListener(this);
                replyAdapter.setListener(this);
                listViews[TAB_REPLIES].setAdapter(replyAdapter);
                listViews[TAB_REPLIES].getListView().setOnBottomListener(new ReplyLoadMoreListener(this));
                listViews[TAB_REPLIES].getListView().setOnItemClickListener(new ReplyItemClickListener(this));
            }
            ViewHelper.setLoadingVisible(loadingViews[TAB_REPLIES], true);
            BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createRepliesByUserRequest(1, userId), this);
        }

        if (tab == TAB_FAVORITES) {
            if (favoriteAdapter == null) {
                // The favorites adapter takes userId narrowed to an int.
                favoriteAdapter = new FavoriteThreadAdapter(getBaseActivity(), (int) userId);
                favoriteThreads = new ArrayList<>();
                favoriteAdapter.setThreads(favoriteThreads);
                listViews[TAB_FAVORITES].getListView().setOnBottomStyle(true);
                listViews[TAB_FAVORITES].getListView().setOnScrollListener(this);
                listViews[TAB_FAVORITES].getListView().setOnTouchListener(favoriteAdapter);
                favoriteAdapter.setListener(this);
                listViews[TAB_FAVORITES].getListView().setAdapter(favoriteAdapter);
                listViews[TAB_FAVORITES].getListView().setOnBottomListener(new FavoriteLoadMoreListener(this));
                listViews[TAB_FAVORITES].getListView().setOnItemClickListener(new FavoriteItemClickListener(this));
            }
            ViewHelper.setLoadingVisible(loadingViews[TAB_FAVORITES], true);
            // The favorites request takes only the page number and no user id.
            BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createFavoriteTopicsByUserRequest(1), this);
        }
		}
	}

	/**
	 * If special is 0 the thread opens in the app: a pid of -1 opens the thread itself, and any
	 * other pid opens that floor. Any other special value opens url through Navigator.
	 */
	public void openThreadOrUrl(int special, int tid, int pid, String url) {
		if (special == 0) {
			if (pid == -1) {
				//open thread detail
				ForumNotifyHandler.getInstance().openThreadDetail(tid, 1);
			} else {
				//open floor with pid
				ForumNotifyHandler.getInstance().openPostDetail(tid, pid, 1);
			}
		} else {
			Navigator.open(app, 1008, "url", url);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				goBack();
				break;
			case R.id.btn_mine:
				PageNavigator.openHomePage();
				break;
			case R.id.btn_share:
				StatInfo statInfo = new StatInfo();
				statInfo.a1 = "";
				// A StatInfo with an empty a1 is attached to the menu state before the popup is
				// shown under the header.
				state.statInfo = statInfo;
				PopupManager.getInstance().show(getBaseActivity(), headerView, getState(), getItems());
				break;
			case R.id.btn_right2_extra:
				// The action button scrolls the current list back to the top, and only once it has
				// scrolled more than 5 px.
				if (isScrolledDown())
					onInit();
				break;
			case R.id.btn_threads:
				// The tab buttons pass whether their tab is already current, so clicking the
				// visible tab's button still reaches ensureTabLoaded.
				ensureTabLoaded(TAB_THREADS, viewPager.getCurrentItem() == TAB_THREADS);
				viewPager.setCurrentItem(TAB_THREADS, true);
				break;

			case R.id.btn_replies:
				ensureTabLoaded(TAB_REPLIES, viewPager.getCurrentItem() == TAB_REPLIES);
				viewPager.setCurrentItem(TAB_REPLIES, true);
				break;

			case R.id.btn_favorites:
				ensureTabLoaded(TAB_FAVORITES, viewPager.getCurrentItem() == TAB_FAVORITES);
				viewPager.setCurrentItem(TAB_FAVORITES, true);
				break;
			case R.id.btn_share_invite:
                StatHelper.reportFromHolder(shareInfo);
                ShareUtils.shareContent(getBaseActivity(), shareInfo);
				break;

		}
	}

	/**
	 * Resets the current tab's list scroll to (0, 0).
	 */
	@Override
	public void onInit() {
		int position = viewPager.getCurrentItem();
		listViews[position].scrollTo(0, 0);
	}

	@Override
	public void onLoadMore() {
        // The share only runs while the fragment is attached to an activity.
        if (isAdded()) {
            StatHelper.reportFromHolder(shareInfo);
            ShareUtils.shareContent(getBaseActivity(), shareInfo);
        }
	}

	@Override
	public boolean isScrolledDown() {
		int position = viewPager.getCurrentItem();
		// True only past 5 px, so small scroll offsets count as still at the top.
		return listViews[position].getScrollY() > 5 ? true : false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onScroll(int state, int offset) {

		// The offset is clamped to the range from minus the header's height to 0. STATE_DOWN moves
		// toward 0 and STATE_UP toward minus the header height. headerView always follows
		// refreshLayout's offset.
		if (state == FloatingTopHelper.STATE_DOWN) {
			// Example with a header 200 px high and both offsets at -50: STATE_UP with offset 30
			// gives -80, so both move to -80; an offset of 180 would give -230, clamped to -200.
			// STATE_DOWN with offset -70 gives 20, clamped to 0.
			if (ViewOffsetHelper.getOffset(refreshLayout) - offset > 0) {
				ViewOffsetHelper.setOffset(refreshLayout, 0);
				ViewOffsetHelper.setOffset(headerView, 0);
			} else if (ViewOffsetHelper.getOffset(refreshLayout) - offset != 0) {
				ViewOffsetHelper.setOffset(refreshLayout, ViewOffsetHelper.getOffset(refreshLayout) - offset);
				ViewOffsetHelper.setOffset(headerView, ViewOffsetHelper.getOffset(refreshLayout));
			}
		} else if (state == FloatingTopHelper.STATE_UP) {
			if (ViewOffsetHelper.getOffset(refreshLayout) - offset < -findView(R.id.header).getHeight()) {
				ViewOffsetHelper.setOffset(refreshLayout, -findView(R.id.header).getHeight());
				ViewOffsetHelper.setOffset(headerView, -findView(R.id.header).getHeight());
			} else if (ViewOffsetHelper.getOffset(refreshLayout) - offset != -findView(R.id.header).getHeight()) {
				ViewOffsetHelper.setOffset(refreshLayout, ViewOffsetHelper.getOffset(refreshLayout) - offset);
				ViewOffsetHelper.setOffset(headerView, ViewOffsetHelper.getOffset(refreshLayout));
			}
		}

		headerView.invalidate();
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Each branch runs only once its tab's backing list exists, so results for a tab that was
		// never opened are dropped.
		switch (request.getRequestType())
		{
			case 12020:
                if (threads != null) {
                    // Auto-loading at the bottom is switched back on, and the tab's loading view
                    // is turned off.
                    listViews[TAB_THREADS].getListView().setAutoLoadOnBottom(true);
                    ViewHelper.setLoadingVisible(loadingViews[TAB_THREADS], false);

                    // Bundle needs this class loader to unparcel PageInfo and the forum model
                    // parcelables.
                    resultData.setClassLoader(PageInfo.class.getClassLoader());
                    threadUrlPrefix = resultData.getString("bbs_prefix");
                    long serverTime = resultData.getLong("serverTime");
                    threadsPage = resultData.getParcelable("page");
                    ArrayList<MyThread> response = resultData.getParcelableArrayList("my_thread_result");
                    if (response != null) {
                        // The reset clears the list only together with a non-null response; a null
                        // response leaves the flag set for the next result.
                        if (resetThreads) {
                            resetThreads = false;
                            threads.clear();
                        }
                        threads.addAll(response);
                    }

                    // Row times are shown relative to the server's time, not the device clock.
                    threadAdapter.setTimeStamp(serverTime);
                    threadAdapter.notifyDataSetChanged();
                    if (isSelf)
                        updateFooter(TAB_THREADS, threadsPage, "你就发了这么多帖╭(╯3╰)╮");
                    else
                        updateFooter(TAB_THREADS, threadsPage, "TA就发了这么多帖╭(╯3╰)╮");
                }
				break;
			case 12021:
                if (replies != null) {
                    listViews[TAB_REPLIES].getListView().setAutoLoadOnBottom(true);
                    ViewHelper.setLoadingVisible(loadingViews[TAB_REPLIES], false);

                    resultData.setClassLoader(PageInfo.class.getClassLoader());
                    replyUrlPrefix = resultData.getString("bbs_prefix");
                    long serverTime = resultData.getLong("serverTime");
                    repliesPage = resultData.getParcelable("page");
                    ArrayList<MyReply> response = resultData.getParcelableArrayList("my_reply_result");
                    if (response != null) {
                        if (resetReplies) {
                            resetReplies = false;
                            replies.clear();
                        }
                        replies.addAll(response);
                    }

                    replyAdapter.setUrlTemplate(replyUrlPrefix);
                    replyAdapter.setReferenceTime(serverTime);
                    replyAdapter.notifyDataSetChanged();
                    if (isSelf)
                        updateFooter(TAB_REPLIES, repliesPage, "你就回复了这么多帖╭(╯3╰)╮");
                    else
                        updateFooter(TAB_REPLIES, repliesPage, "TA就回复了这么多帖╭(╯3╰)╮");
                }
				break;
			case 12022:
                if (favoriteThreads != null) {
                    listViews[TAB_FAVORITES].getListView().setAutoLoadOnBottom(true);
                    ViewHelper.setLoadingVisible(loadingViews[TAB_FAVORITES], false);

                    resultData.setClassLoader(PageInfo.class.getClassLoader());
                    favoriteUrlPrefix = resultData.getString("bbs_prefix");
                    long serverTime = resultData.getLong("serverTime");
                    favoritePage = resultData.getParcelable("page");
                    ArrayList<MyFavoriteThread> response = resultData.getParcelableArrayList("my_favorite_thread_result");
                    // Both parts are checked here, although the favoriteThreads check already
                    // passed at the top of this case.
                    if (response != null && favoriteThreads != null) {
                        if (resetFavorites) {
                            resetFavorites = false;
                            favoriteThreads.clear();
                        }
                        favoriteThreads.addAll(response);
                    }

                    favoriteAdapter.setReferenceTime(serverTime);
                    favoriteAdapter.notifyDataSetChanged();
                    updateFooter(TAB_FAVORITES, favoritePage, "你就收藏了这么多帖╭(╯3╰)╮");
                }
				break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
		// With no page loaded yet, the tab shows a full-area state view, marked by whether the
		// network is unavailable, with a retry listener. After at least one page, a toast appears
		// and the footer shows a retry hint.
		switch (request.getRequestType())
		{
			case 12020:
                if (threadsPage == null) {
                    loadingViews[TAB_THREADS].setVisibility(View.VISIBLE);
                    ViewHelper.setStateView(loadingViews[TAB_THREADS], NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE, new RefreshClickListener(this));
                } else {
                    BrivoViaClientApplication.getAppInstance().showToast("获取数据失败");
                    updateFooter(TAB_THREADS, threadsPage, "请点击重试");
                }
				break;
			case 12021:
                if (repliesPage == null) {
                    loadingViews[TAB_REPLIES].setVisibility(View.VISIBLE);
                    ViewHelper.setStateView(loadingViews[TAB_REPLIES], NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE, new ReplyRetryListener(this));
                } else {
                    BrivoViaClientApplication.getAppInstance().showToast("获取数据失败");
                    updateFooter(TAB_REPLIES, repliesPage, "请点击重试");
                }
				break;
			case 12022:
                if (favoritePage == null) {
                    loadingViews[TAB_FAVORITES].setVisibility(View.VISIBLE);
                    ViewHelper.setStateView(loadingViews[TAB_FAVORITES], NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE, new FavoriteRetryListener(this));
                } else {
                    BrivoViaClientApplication.getAppInstance().showToast("获取数据失败");
                    updateFooter(TAB_FAVORITES, favoritePage, "请点击重试");
                }
				break;
		}
	}

	/**
	 * A null page counts as not last. Example: currPage 3 with totalPage 3 is last, and so is any
	 * currPage beyond totalPage.
	 */
	private boolean isLastPage(PageInfo page) {
		return page != null && page.currPage >= page.totalPage;
	}

	/**
	 * True only for a non-null page that reports zero total pages.
	 */
	private boolean isEmptyPage(PageInfo page) {
		return page != null && page.totalPage == 0;
	}

    /**
     * Indexed by the TAB_* constants, so entry 2 is the favorites hint.
     */
    private String[] selfEmptyHints = new String[]{"你都木有发过帖子⊙︿⊙", "你都木有回复过帖子⊙０⊙", "你还木有收藏过帖子(◐ o ◑ )"};
    private String[] otherEmptyHints = new String[]{"TA都木有发过帖子⊙︿⊙", "TA都木有回复过帖子⊙０⊙", "TA还木有收藏过帖子(◐ o ◑ )"};

    /**
     * The list is made visible first. An empty result hides it and binds an empty view in its
     * loading area. A last page shows the hint as a no-more footer. Anything else, a null page
     * included, keeps loading more. onBottomComplete ends the bottom-load state. Any exception,
     * such as one from a tab with no list yet, is caught and ignored.
     */
    void updateFooter(int type, PageInfo page, String hint) {
		try {
            listViews[type].setVisibility(View.VISIBLE);
            if (isEmptyPage(page)) {
                listViews[type].setVisibility(View.GONE);
                if (isSelf)
                    ViewHelper.bindEmptyView(loadingViews[type], selfEmptyHints[type], ViewHelper.getStateIcon(1), this, 1);
                else
                    ViewHelper.bindEmptyView(loadingViews[type], otherEmptyHints[type], ViewHelper.getStateIcon(1), this, 1);
            } else if (isLastPage(page)) {
                listViews[type].getListView().setHasMore(false);
                listViews[type].getListView().setShowFooterWhenNoMore(true);
                listViews[type].getListView().setFooterNoMoreText(hint);
            } else {
                listViews[type].getListView().setHasMore(true);
            }
            listViews[type].getListView().onBottomComplete();

		} catch (Exception e) {
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Every list scroll redraws the whole fragment view.
		rootView.invalidate();
	}

	@Override
	public void registerMessagePump() {
		// Subscribes to five forum changes; onReceiveMessage maps each one to the tab it affects.
		messagePump.register(Message3.MessageType.FORUM_FAVORITE_CHANGE, this);
		messagePump.register(Message3.MessageType.FORUM_NEW_REPLY, this);
		messagePump.register(Message3.MessageType.FORUM_POSTS_DELETED, this);
		messagePump.register(Message3.MessageType.FORUM_NEW_THEME, this);
		messagePump.register(Message3.MessageType.FORUM_REPLY_DELETED, this);
	}

	@Override
	public void onReceiveMessage(Message3 message) {

		// Each message asks again for page 1 of the affected tab and sets that tab's reset flag,
		// so the result replaces the list rather than adding to it.
		switch (message.type)
		{
			case FORUM_FAVORITE_CHANGE:
				resetFavorites = true;
				// The request is sent even if the favorites tab was never built; onRequestFinished
				// then drops its result.
				BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createFavoriteTopicsByUserRequest(1), this);
				break;
			case FORUM_NEW_THEME:
			case FORUM_POSTS_DELETED:
				BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createTopicsByUserRequest(1, userId), this);
				resetThreads = true;
				break;
			case FORUM_NEW_REPLY:
			case FORUM_REPLY_DELETED:
				BrivoViaClientApplication.getAppInstance().getRequestManager().sendRequest(ApiRequestFactory.createRepliesByUserRequest(1, userId), this);
				resetReplies = true;
				break;
		}
	}
}
