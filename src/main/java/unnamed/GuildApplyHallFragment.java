/*
 * Shows four web pages in a swipeable pager, with a row of radio buttons and an indicator bar that
 * slides under the selected button. onCreateView builds the views once, derives the four page URLs
 * from a base URL, and creates and loads the current page. Other pages are created lazily, either
 * when the pager adapter asks for their view or when they are selected. A button's tag set to TRUE
 * marks its page as loaded, so loadTab loads it again only when forced. Broadcast methods forward
 * JSON messages, events, message updates and user-agent changes to every created, undestroyed tab,
 * and onDestroy detaches and destroys them.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.base.ui.CustomViewPager;

public class GuildApplyHallFragment extends BaseFragment3 implements ViewPager.OnPageChangeListener, View.OnClickListener, Selectable,
		TabPagerAdapter3.TabHost {

	/**
	 * Set in onCreateView before buildTabUrls runs, because every page URL is built from it.
	 */
	protected String baseUrl;
	/**
	 * Stays 0 in this class, so the first page is opened first and the indicator starts under the
	 * first button.
	 */
	private int currentTab = 0;
	/**
	 * A quarter of the screen width, because four buttons share the row; tabPadding is the gap
	 * that centres the indicator inside one button's width.
	 */
	private int tabWidth;
	private int tabPadding;
	private View shareView;

	private View indicatorView;

	private TextView titleView;

	private CustomViewPager pager;
	/**
	 * The three arrays are parallel and indexed by page position 0 to 3; a tab slot stays null
	 * until createTab fills it.
	 */
	private BrowserTab[] tabs = new BrowserTab[4];
	private RadioButton[] tabButtons = new RadioButton[4];
	private String[] tabUrls = new String[4];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree and tabs are built only on the first call; later calls reuse rootView, so
		// loaded pages survive the fragment's view being recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.guild_apply_hall, container, false);

			shareView = findView(R.id.web_share);
			titleView = (TextView) findView(R.id.title_text);
			titleView.setText(app.getString(R.string.open_guild));
			titleView.setOnClickListener(this);

			findView(R.id.web_back).setOnClickListener(this);
			findView(R.id.title_right_action).setOnClickListener(this);
			initIndicator();
			setupPager();
			initTabButtons();
			baseUrl = PageNavigator.getHtmlUrl(app);
			buildTabUrls(tabUrls);

			// Passing true forces creation and loading of the current page even though its button
			// has no tag yet.
			loadTab(currentTab, true);
			if (tabs[currentTab] != null) {
				tabs[currentTab].loadFileOrUrl(tabUrls[currentTab]);
				// Marks the button as loaded, checks it and records the first page view, so a
				// later idle scroll state doesn't load this page again.
				tabButtons[currentTab].setTag(Boolean.TRUE);
				tabButtons[currentTab].setChecked(true);
				pager.setCurrentItem(currentTab, true);
				trackTabSwitch(currentTab);
			}
			if (tabs[currentTab] != null) {
				tabs[currentTab].requestFocus();
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void registerMessagePump() {
		super.registerMessagePump();
	}

	@Override
	protected void unRegisterMessagePump() {
		super.unRegisterMessagePump();
	}

	/**
	 * Indexes must match the button order in initTabButtons and the stat codes in trackTabSwitch.
	 */
	protected void buildTabUrls(String[] tabUrls) {
		tabUrls[0] = baseUrl + "/guild/hall/index.html";
		tabUrls[1] = baseUrl + "/guild/hall/new.html";
		tabUrls[2] = baseUrl + "/guild/hall/prerogative.html";
		tabUrls[3] = baseUrl + "/guild/hall/activation.html";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each tab is removed from its parent before destroy(); null slots are never-created pages
		// and are skipped, as are tabs already destroyed.
		for (BrowserTab tab : tabs) {
			if (tab == null || tab.isDestroyed()) {
				continue;
			}
			ViewGroup parentView = (ViewGroup) tab.getParent();
			if (parentView != null) {
				parentView.removeView(tab);
			}
			tab.destroy();
		}
	}

	private void initTabButtons() {
		tabButtons[0] = (RadioButton) findView(R.id.guild_new_rb);
		tabButtons[0].setOnClickListener(this);
		tabButtons[1] = (RadioButton) findView(R.id.guild_xflb_rb);
		tabButtons[1].setOnClickListener(this);
		tabButtons[2] = (RadioButton) findView(R.id.guild_tqlb_rb);
		tabButtons[2].setOnClickListener(this);
		tabButtons[3] = (RadioButton) findView(R.id.guild_active_rb);
		tabButtons[3].setOnClickListener(this);
	}

	private void setupPager() {
		pager = (CustomViewPager) findView(R.id.guild_pager);
		pager.setOnPageChangeListener(this);
		pager.setAdapter(new TabPagerAdapter3(4, this));
	}

	private void initIndicator() {
		indicatorView = findView(R.id.indicator_view);
		layoutIndicator();
	}

	/**
	 * Example: on a 1080px-wide screen with a 150px indicator, tabWidth is 270, tabPadding is (270
	 * - 150) / 2 = 60, and with currentTab 0 the left margin is 60.
	 */
	private void layoutIndicator() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		tabWidth = metrics.widthPixels / 4;
		int indicatorWidth = getResources().getDimensionPixelSize(R.dimen.common_150px);
		ViewGroup.MarginLayoutParams indicatorLayoutParams = (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
		indicatorLayoutParams.width = indicatorWidth;
		tabPadding = (tabWidth - indicatorWidth) / 2;
		indicatorLayoutParams.leftMargin = tabPadding + tabWidth * currentTab;
		indicatorView.requestLayout();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Slide the indicator along with the pager
		ViewGroup.MarginLayoutParams indicatorLayoutParams = (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
		// One full page step moves the indicator by its width plus two paddings, which equals
		// tabWidth. Example with tabWidth 270, padding 60, width 150: position 1 at offset 0.5
		// gives 270 + 60 + (150 + 120) * 0.5 = 465.
		indicatorLayoutParams.leftMargin = tabWidth * position + tabPadding
				+ (int) ((indicatorView.getWidth() + tabPadding * 2) * positionOffset);
		indicatorView.requestLayout();
	}

	@Override
	public void onPageSelected(int position) {
		// Sends a "tab_switch" event to the newly selected page, then scrolls it to a vertical
		// offset of 4.
		JsBridgeDispatcher.sendEvent(tabs[position], "tab_switch", null);
		if (tabs[position] != null) {
			tabs[position].scrollTo(0, 4);
		}

		trackTabSwitch(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once scrolling settles, the button of the page now showing is checked, and its page is
		// loaded if it never was; loadTab with false does nothing for an already tagged button.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			int position = pager.getCurrentItem();
			if (!tabButtons[position].isChecked()) {
				tabButtons[position].setChecked(true);
				loadTab(position, false);
			}
		}
	}

	private void loadTab(int position, boolean currentPosition) {
		// A forced call reloads the URL each time; otherwise only the first call loads it, since
		// the TRUE tag then blocks it. createTab is a no-op for an existing tab.
		if (currentPosition || tabButtons[position].getTag() == null) {
			createTab(position);
			tabButtons[position].setTag(Boolean.TRUE);
			tabs[position].loadFileOrUrl(tabUrls[position]);
		}
	}

	@Override
	public View createTabView(int position) {
		createTab(position);
		return tabs[position];
	}

	private void createTab(int position) {
		if (tabs[position] != null) {
			return;
		}
		tabs[position] = new BrowserTab(getBaseActivity(), new RoutingWebViewClient(), BrowserChromeClient.getInstance());
		tabs[position].setOwerFragment(this);

		// Page 0 loads as soon as it is created and is marked loaded; other pages wait for
		// loadTab.
		if (position == 0) {
			tabButtons[position].setTag(Boolean.TRUE);
			tabs[position].loadFileOrUrl(tabUrls[position]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			// A title tap scrolls to the top only when the current tab is scrolled down.
			if (isScrolledDown()) {
				onInit();
			}
			break;
		case R.id.web_back:
			goBack();
			break;
		case R.id.title_right_action:
			PopupManager.getInstance().show(getBaseActivity(), shareView, getState(), getItems());
			break;
		case R.id.guild_new_rb:
			// Tapping the button of the page already showing forces a reload; tapping another
			// button loads that page only if it was never loaded, then swipes to it.
			loadTab(0, pager.getCurrentItem() == 0);
			pager.setCurrentItem(0, true);
			break;
		case R.id.guild_xflb_rb:
			loadTab(1, pager.getCurrentItem() == 1);
			pager.setCurrentItem(1, true);
			break;
		case R.id.guild_tqlb_rb:
			loadTab(2, pager.getCurrentItem() == 2);
			pager.setCurrentItem(2, true);
			break;
		case R.id.guild_active_rb:
			loadTab(3, pager.getCurrentItem() == 3);
			pager.setCurrentItem(3, true);
			break;

		default:
			break;
		}
	}

	public void notifyJsonMessage(String jsonString) {
		for (BrowserTab tab : tabs) {
			if (tab == null || tab.isDestroyed()) {
				continue;
			}
			JsBridgeDispatcher.sendJsonMessage(tab, jsonString);
		}
	}

	public void notifyJsonResult(String jsonString) {
	}

	/**
	 * Delivers message counts and lists to every live tab except the first page while it is
	 * showing.
	 */
	public void notifyMessageUpdate(int updateNumWater, String recordList, String msgList, String msgNumArray) {
		for (int i = 0; i < tabs.length; i++) {
			BrowserTab tab = tabs[i];
			if (tab == null || tab.isDestroyed()) {
				continue;
			}
			// The first tab is skipped while it is the current one
			if (pager.getCurrentItem() == 0 && i == 0) {
				continue;
			}
			JsBridgeDispatcher.sendMessageUpdate(tab, updateNumWater, recordList, msgList, msgNumArray);
		}
	}

	public void onNetworkStateChanged(NetworkState state) {
		// The user agent is fetched once and applied to every live tab.
		String userAgent = UserAgentHelper.getUserAgent(app);
		for (BrowserTab tab : tabs) {
			if (tab == null || tab.isDestroyed()) {
				continue;
			}
			tab.getSettings().setUserAgentString(userAgent);
		}
	}

	public void notifyEvent(String eventName) {
		for (BrowserTab tab : tabs) {
			if (tab == null || tab.isDestroyed()) {
				continue;
			}
			JsBridgeDispatcher.sendNotifyEvent(tab, eventName);
		}
	}

	public void notifyRefresh() {
	}

	@Override
	public void onInit() {
		int index = pager.getCurrentItem();
		// scrollToTop ignores a null or destroyed tab, so a title tap on a page not yet created
		// does nothing.
		scrollToTop(tabs[index], false);
	}

	public void notifyPushGroupEnable(boolean pushGroupEnable) {
	}

	public void notifyAccountStatusChange(String jsonString, String jsonStr) {
		for (BrowserTab tab : tabs) {
			if (tab == null || tab.isDestroyed()) {
				continue;
			}
			Logger.log("GuildApplyHallFragment#notifyAccountStatusChange# jsonString:%s", jsonStr);
			JsBridgeDispatcher.sendEvent(tab, jsonString, jsonStr);
		}
	}

	@Override
	public boolean isScrolledDown() {
		// Counts as scrolled down when the current tab is scrolled more than 5px, so a title tap
		// scrolls it back to the top.
		int index = pager.getCurrentItem();
		return tabs[index].getScrollY() > 5;
	}

	/**
	 * Returns a one-element array holding the current tab, which is null if that page was never
	 * created.
	 */
	protected View[] getCurrentViews() {
		int index = pager.getCurrentItem();
		return new View[] { tabs[index] };
	}

	/**
	 * Maps a page position to the short code recorded under "tab_guildgift"; for a position
	 * outside 0 to 3 the code stays null and is still recorded.
	 */
	private void trackTabSwitch(int position) {
		String tabName = null;
		switch (position) {
		case 0:
			tabName = "qb";
			break;
		case 1:
			tabName = "xflb";
			break;
		case 2:
			tabName = "tqlb";
			break;
		case 3:
			tabName = "jhm";
			break;

		default:
			break;
		}

		StatManager.getInstance().addStatWithAllValues("tab_guildgift", tabName, "", "");
	}

	/**
	 * Jumps straight to offset 0,0; the smooth flag does not change this.
	 */
	private void scrollToTop(BrowserTab tab, boolean smooth) {
		if (tab != null && !tab.isDestroyed()) {
			tab.scrollTo(0, 0);
		}
	}
}
