/*
 * Shows guild gift management in a pager of up to three pages, chosen by the user's privileges and
 * role types. Privilege and roles come from arguments; if the privilege is missing,
 * PrivilegeLoadCallback fetches the guild id and starts a request whose result comes back to
 * onRequestFinished and is applied by restoreState. applyPrivileges sets canManage and
 * canViewRoles, then showContent loads guild info (shown by GuildInfoLoadCallback) and builds the
 * pages. The middle page exists only with canManage, so tabSlot maps pager positions to button
 * slots for coloring, indicator movement and stats. Touch moves collapse or expand the header, and
 * pull to refresh works only while the header is expanded, idle and the page is at its top.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.gift.widget.TouchMoveLinearLayout;
import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;

import in.srain.cube.views.ptr.DropsWaterHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class GuildGiftManageFragment extends LoadTimeFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, RequestManager.RequestListener, TouchMoveLinearLayout.TouchMoveListener, PtrHandler, AnimationEndListener {

	private Privilege privilege;
	private int[] roleTypes;
	/**
	 * Both flags start false and are set only by applyPrivileges; they decide which pages and
	 * buttons exist.
	 */
	private boolean canManage = false;
	private boolean canViewRoles = false;

	/**
	 * Buttons sit in fixed slots 0, 1 and 2, whatever pages are present.
	 */
	private RadioButton firstTabButton, secondTabButton, thirdTabButton;
	private View tabIndicator;
	private View tabBar;

	private ViewPager viewPager;
	private GiftFragmentAdapter pagerAdapter;
	/**
	 * Pager order: the guild gift page always first, then the prize page if canManage, then the
	 * role gift page if canViewRoles.
	 */
	private List<BaseFragment> pages = new ArrayList<BaseFragment>();

	private RelativeLayout headerLayout;
	private View slidingView;
	private TouchMoveLinearLayout touchMoveLayout;
	/**
	 * headerExpanded tracks the collapse state; headerAnimating is set when a collapse or expand
	 * starts and cleared in onAnimationEnd.
	 */
	private boolean headerExpanded = true;
	private boolean headerAnimating = false;
	PtrFrameLayout pullRefreshLayout;
	private DropsWaterHeader refreshHeader;
	/**
	 * True between onRefreshBegin and the guild info callback; while set, loadGuildInfo leaves the
	 * loading view hidden so only the pull header shows progress.
	 */
	boolean refreshing = false;

	private TextView titleView;
	private GuildGiftFragment guildGiftFragment = null;
	private GuildGiftFragment roleGiftFragment = null;
	private GuildPrizeFragment extraTabFragment;

	View loadingView;
	private TextView actionButton;
	TextView contributionText;

	private View shareView;

	private int tabWidth;
	private int tabPadding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are built once, but arguments are re-read and privileges re-applied on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.guild_gift_manage, null);
			initViews();
			trackTabSelected(0);
		}
		readArguments();
		loadPrivilege();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initViews() {
		actionButton = (TextView) findView(R.id.title_text);
		actionButton.setOnClickListener(this);
		((RadioGroup) findView(R.id.fragment_tab_bar)).setOnCheckedChangeListener(this);
		firstTabButton = (RadioButton) findView(R.id.first_rb);
		secondTabButton = (RadioButton) findView(R.id.second_rb);
		thirdTabButton = (RadioButton) findView(R.id.third_rb);

		tabBar = findView(R.id.fragment_tab_bar);
		slidingView = findView(R.id.sliding_view);
		touchMoveLayout = (TouchMoveLinearLayout) findView(R.id.touch_layout);
		touchMoveLayout.setTouchMoveListener(this);
		contributionText = (TextView) findView(R.id.rental_info);
		contributionText.setOnClickListener(this);
		tabIndicator = findView(R.id.tab_indicator);
		viewPager = (ViewPager) findView(R.id.fragment_pager);
		viewPager.setOnPageChangeListener(this);
		headerLayout = (RelativeLayout) findView(R.id.sliding_layout);
		loadingView = findView(R.id.loading_view);
		findView(R.id.apply_gift).setOnClickListener(this);
		findView(R.id.web_back).setOnClickListener(this);
		findView(R.id.title_right_action).setOnClickListener(this);

		state = new MenuActionHandlers();

		shareView = findView(R.id.guild_gift_manage_share_view);
		titleView = (TextView) findView(R.id.title_text);
		titleView.setText(R.string.manage_gift);

		pullRefreshLayout = (PtrFrameLayout) findView(R.id.pull_refresh_view);
		refreshHeader = new DropsWaterHeader(getBaseActivity());
		pullRefreshLayout.addPtrUIHandler(refreshHeader);
		pullRefreshLayout.setHeaderView(refreshHeader);
		pullRefreshLayout.setPtrHandler(this);
	}

	private void readArguments() {
		Bundle args = getBundleArguments();
		// A missing privilege stays null, which sends loadPrivilege down the fetch path.
		privilege = args.getParcelable("myPrivilege");
		roleTypes = args.getIntArray("myRoleTypes");
	}

	/**
	 * Without a privilege, the guild id is fetched first. The result of the follow-up request
	 * arrives in onRequestFinished and is applied by restoreState.
	 */
	private void loadPrivilege() {
		if (privilege == null) {
			showLoading(R.string.loading_guild_info, true);
			GuildManager.getInstance().fetchGuildId(new PrivilegeLoadCallback(this));
		} else {
			applyPrivileges();
		}
	}

	private void applyPrivileges() {
		// True when roleTypes contains the value 9.
		canViewRoles = GuildMemberActionBuilder.containsAny(roleTypes, new int[] { 9 });
		// A null privilege or one without the manage-gift right shows the empty state on
		// loadingView; tapping that view reaches the loading_view case in onClick, which retries
		// loadPrivilege.
		if (privilege != null && privilege.hasPrivilege(app.getString(R.string.guild_manage_privilege_manage_gift))) {
			// The prize page also needs the send-reward right.
			canManage = privilege.hasPrivilege(app.getString(R.string.guild_manage_privilege_send_reward));
			showContent();
		} else {
			ViewHelper.bindActionView(loadingView, this, R.drawable.cloud, R.string.request_empty_website, false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Needs tabIndicator, which initViews set in onCreateView; that runs before
		// onActivityCreated in the fragment lifecycle.
		computeTabLayout();
		super.onActivityCreated(savedInstanceState);
	}

	protected void computeTabLayout() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// Example: a 1080px screen gives tabWidth 360; 100dp at density 3 is 300px, so tabPadding
		// is 30 and the indicator starts 30px from the left.
		tabWidth = metrics.widthPixels / 3;
		int indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

		ViewGroup.MarginLayoutParams indicatorLayoutParams = (ViewGroup.MarginLayoutParams) tabIndicator.getLayoutParams();
		tabPadding = (tabWidth - indicatorWidth) / 2;
		indicatorLayoutParams.leftMargin = tabPadding;
	}

	private void showContent() {
		loadGuildInfo();
		setupPages();
	}

	private void loadGuildInfo() {
		if (!refreshing) {
			ViewHelper.setLoadingVisible(loadingView, true);
		}
		GuildManager.getInstance().addGuildInfoCallback(new GuildInfoLoadCallback(this));
	}

	private void setupPages() {
		if (guildGiftFragment == null) {
			guildGiftFragment = GuildGiftFragment.newInstance(R.layout.guild_gift_list_page, 1, privilege);
		}
		if (roleGiftFragment == null) {
			roleGiftFragment = GuildGiftFragment.newInstance(R.layout.guild_role_gift_list_page, 2, privilege);
		}
		if (extraTabFragment == null) {
			extraTabFragment = new GuildPrizeFragment();
		}
		// The list is rebuilt and a new adapter set on each call, while the three page fragments
		// are created once and reused.
		pages.clear();
		pages.add(guildGiftFragment);
		if (canManage) {
			pages.add(extraTabFragment);
		}
		if (canViewRoles) {
			pages.add(roleGiftFragment);
		}

		pagerAdapter = new GiftFragmentAdapter(getFragmentManager());
		pagerAdapter.setFragments(pages);
		viewPager.setAdapter(pagerAdapter);
		updateTabVisibility();
	}

	private void updateTabVisibility() {
		// With only the guild page there is nothing to switch between, so the bar and indicator
		// are hidden.
		if (!canManage && !canViewRoles) {
			tabBar.setVisibility(View.GONE);
			tabIndicator.setVisibility(View.GONE);
		} else {
			tabBar.setVisibility(View.VISIBLE);
			tabIndicator.setVisibility(View.VISIBLE);
			if (canManage) {
				secondTabButton.setVisibility(View.VISIBLE);
			}
			if (canViewRoles) {
				thirdTabButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Skips the missing middle slot. Example: without canManage but with canViewRoles the pages
	 * are [gift, role], so position 1 maps to slot 2, the third button; with canManage the mapping
	 * is identity.
	 */
	private int tabSlot(int position) {
		return (!canManage && position >= 1) ? position + 1 : position;
	}

	private void resetTabColors() {
		firstTabButton.setTextColor(Color.BLACK);
		secondTabButton.setTextColor(Color.BLACK);
		thirdTabButton.setTextColor(Color.BLACK);
	}

	private void onApplyGiftClick() {
		StatManager.getInstance().incrementCount("btn_applygift`ghck_all``");
		Navigator.navigate(2052, null);
	}

	private void trackTabSelected(int position) {
		switch (position) {
		case 0:
			StatManager.getInstance().incrementCount("tab_guildgiftmanagement`lbjhm``");
			break;
		case 1:
			StatManager.getInstance().incrementCount("tab_guildgiftmanagement`udczk``");
			break;
		case 2:
			StatManager.getInstance().incrementCount("tab_guildgiftmanagement`hzsc``");
			break;
		}
	}

	private void showDonateDesc() {
		ViewHelper.setLoadingVisible(loadingView, false);
		JsonUtils.switchToPageByTab("common", -1, "/guild/home/donateDesc.html", null);
	}

	@Override
	public void onPageSelected(int position) {
		resetTabColors();

		// Highlighting happens only when the tab bar is shown; otherwise every button stays black.
		if (canManage || canViewRoles) {
			final int color = getResources().getColor(R.color.yellow);
			if (tabSlot(position) == 0) {
				firstTabButton.setTextColor(color);
			}
			if (canManage && tabSlot(position) == 1) {
				secondTabButton.setTextColor(color);
			}
			if (canViewRoles && tabSlot(position) == 2) {
				thirdTabButton.setTextColor(color);
			}
		}
		// Stats use the slot, not the position, so each count matches the button the user sees.
		trackTabSelected(tabSlot(position));
		hideKeyboard();
	}

	@Override
	public void onAnimationProgress(int progress) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Slide the indicator along with the pager
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabIndicator.getLayoutParams();
		// The slot difference scales the travel when a slot is skipped. Example: tabWidth 360,
		// padding 30, width 300, position 0 to slot 2 at offset 0.5 gives 30 + 360 * 2 * 0.5 =
		// 390, halfway between 30 and 750.
		layoutParams.leftMargin = tabWidth * tabSlot(position) + tabPadding
				+ (int) ((tabIndicator.getWidth() + tabPadding * 2) * (tabSlot(position + 1) - tabSlot(position)) * positionOffset);
		tabIndicator.requestLayout();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Button ids map straight to pager items 0, 1 and 2, without going through tabSlot.
		switch (checkedId) {
		case R.id.first_rb:
			viewPager.setCurrentItem(0);
			break;
		case R.id.second_rb:
			viewPager.setCurrentItem(1);
			break;
		case R.id.third_rb:
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			int index = viewPager.getCurrentItem();
			// The guard keeps a title tap from indexing past the pages present.
			if (index < pages.size()) {
				pages.get(index).onInit();
			}
			break;
		case R.id.rental_info:
			showDonateDesc();
			break;
		case R.id.title_right_action:
			PopupManager.getInstance().show(getBaseActivity(), shareView, getState(), getItems());
			break;
		case R.id.web_back:
			goBack();
			break;
		case R.id.apply_gift:
			onApplyGiftClick();
			break;
		case R.id.loading_view:
			// Reached when loadingView shows an empty or retry state bound to this fragment; it
			// restarts the privilege load.
			loadPrivilege();
			break;
		default:
			break;
		}
	}

	private void restoreState(Bundle bundle) {
		// The bundle needs Privilege's class loader set before getParcelable can unmarshal a
		// Privilege from the result.
		bundle.setClassLoader(Privilege.class.getClassLoader());
		privilege = bundle.getParcelable("myPrivilege");
		roleTypes = bundle.getIntArray("myRoleTypes");
		applyPrivileges();
	}

	@Override
	public void onRequestFinished(Request request, Bundle result) {
		// Results arriving after the fragment is detached are dropped, since its views may be
		// gone.
		if (isAdded()) {
			switch (request.getRequestType()) {
			case 50058:
				hideLoading();
				restoreState(result);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int errorCode, int bizErrorCode, String msg) {
		if (isAdded()) {
			switch (request.getRequestType()) {
			case 50058:
				hideLoading();
				// The retry view is bound to this fragment, so tapping it comes back through
				// onClick.
				ViewHelper.bindRetryView(loadingView, this);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onAnimationStart() {

	}

	@Override
	public void onTouchDown() {
		hideKeyboard();
	}

	@Override
	public void onMoveUp() {
		// Collapses only from the expanded state, so repeated upward moves start just one 350 ms
		// animation.
		if (headerExpanded) {
			headerExpanded = false;
			headerAnimating = true;
			ViewHelper.collapseView(slidingView, 350L, this);
		}
	}

	@Override
	public void onMoveDown() {
		// Expands only when the current page is scrolled to its top.
		if (!headerExpanded && canRefreshCurrentPage()) {
			headerExpanded = true;
			headerAnimating = true;
			ViewHelper.expandView(slidingView, 350L, this);
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// No pull to refresh while the header is collapsed or animating
		if (!headerExpanded || headerAnimating) {
			return false;
		}
		// For a PrizeListHost page, its own isAtTop decides; other pages fall back to the
		// PtrHelper content check.
		PrizeListHost pageFragment = currentPage();
		if (pageFragment != null) {
			return pageFragment.isAtTop();
		}
		return PtrHelper.checkContentCanBePulledDown(frame, content, header);
	}

	public boolean canRefreshCurrentPage() {
		PrizeListHost pageFragment = currentPage();
		if (pageFragment != null) {
			return pageFragment.isAtTop();
		}
		// A page that is not a PrizeListHost never allows the header to expand.
		return false;
	}

	private PrizeListHost currentPage() {
		int currentIndex = viewPager.getCurrentItem();
		// An index past the list, or a page that isn't a PrizeListHost, yields null.
		Object currentObject = currentIndex < pages.size() ? pages.get(currentIndex) : null;
		return currentObject instanceof PrizeListHost ? (PrizeListHost) currentObject : null;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// refreshing is set before loadGuildInfo so it skips the loading overlay;
		// GuildInfoLoadCallback ends the pull refresh and clears the flag.
		refreshing = true;
		loadGuildInfo();
		PrizeListHost pageFragment = currentPage();
		if (pageFragment != null) {
			pageFragment.forceRefresh();
		}
	}

	@Override
	public void onAnimationEnd() {
		headerAnimating = false;
	}

}
