/*
 * Hosts three web-view tabs in a swipeable pager, with a strip of radio buttons and a sliding
 * indicator above them. The pager adapter creates each tab lazily through createTabView. Only tab
 * 0 loads its page when it is created; the other tabs load the first time they are shown, and each
 * button's tag records that its tab has been loaded. Web-view messages from the message pump
 * change the header title or the button labels. They are subscribed when the view is created and
 * on each resume, and unsubscribed on pause. The public helpers send script events, user-agent
 * changes or teardown to every created tab.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.base.ui.CustomViewPager;

import org.json.JSONObject;

public class ChannelPageFragment extends BaseFragment3 implements ViewPager.OnPageChangeListener,
		View.OnClickListener, Selectable, TabPagerAdapter3.TabHost
{
	/**
	 * Parallel arrays indexed by tab position 0 to 2. The adapter is built with the same count of
	 * 3, so every position it asks for has a slot here.
	 */
	private BrowserTab[] tabs = new BrowserTab[3];
	private RadioButton[] tabButtons = new RadioButton[3];
	private String[] tabUrls = new String[3];
	private CustomViewPager pager;
	private TextView titleView;
	private View headerView;
	private View indicator;
	/**
	 * tabWidth is the screen width split in three, and indicatorOffset is the left margin that
	 * centres the indicator inside one tab. layoutIndicator sets both, and the swipe callbacks use
	 * them to move the indicator.
	 */
	private int tabWidth;
	private int indicatorOffset;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root view is kept, so if the view is created again none of this setup,
		// including the message registration, runs a second time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.game_channel_fragment, container,
					false);
			Logger.debug("H5Page#GameChannelPage Contractors");
			messagePump.register(Message3.MessageType.WEBVIEW_EVENT_SET_TITLE, this);
			messagePump.register(Message3.MessageType.WEBVIEW_EVENT_SET_TAB_TITLE, this);

			headerView = findView(R.id.top_layout);
			titleView = (TextView) findView(R.id.fragment_title);
			titleView.setOnClickListener(this);
			findView(R.id.fragment_back_btn).setOnClickListener(this);
			findView(R.id.fragment_more_btn).setOnClickListener(this);

			initIndicator();
			setupViewPager();
			setupTabButtons();

			// createTabView(0) reads tabButtons[0] and tabUrls[0], so both must be filled before the
			// pager creates its first page.
			String root = PageNavigator.getHtmlUrl(getActivity());
			tabUrls[0] = root + "/simpleforum-1.html";
			tabUrls[1] = root + "/simpleforum-2.html";
			tabUrls[2] = root + "/simpleforum-3.html";

			Logger.debug("H5Page#GameChannelPage onShown");
			// The optional url argument can choose the starting tab. Only index 1 or 2 is acted
			// on; tab 0 is the pager's default page and already loads itself in createTabView.
			String url = getBundleArguments().getString("url");
			if (url != null) {
				final int tabIndex = JsonUtils.getTabIndex(url);
				if (tabIndex > 0 && tabIndex < 3) {
					JsonUtils.initTab(tabIndex, tabs, tabUrls, getHostActivity());
					JsonUtils.selectTab(tabIndex, pager, indicator, indicatorOffset, tabWidth, tabButtons);
				}
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause removes both subscriptions, so they are added back each time the fragment
		// returns to the foreground.
		messagePump.register(Message3.MessageType.WEBVIEW_EVENT_SET_TITLE, this);
		messagePump.register(Message3.MessageType.WEBVIEW_EVENT_SET_TAB_TITLE, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		messagePump.unregister(Message3.MessageType.WEBVIEW_EVENT_SET_TITLE, this);
		messagePump.unregister(Message3.MessageType.WEBVIEW_EVENT_SET_TAB_TITLE, this);
	}

	private void setupTabButtons() {
		tabButtons[0] = (RadioButton) findView(R.id.radio_btn1);
		tabButtons[0].setOnClickListener(this);
		tabButtons[1] = (RadioButton) findView(R.id.radio_btn2);
		tabButtons[1].setOnClickListener(this);
		tabButtons[2] = (RadioButton) findView(R.id.radio_btn3);
		tabButtons[2].setOnClickListener(this);
		// Tab 0 starts highlighted to match the pager's first page; after that, onPageSelected
		// keeps the colours in step.
		tabButtons[0].setTextColor(getResources().getColor(
				R.color.forum_tab_title_selected_color));
	}

	private void setupViewPager() {
		pager = (CustomViewPager) findView(R.id.view_pager);
		pager.setOnPageChangeListener(this);
		// The adapter is told there are 3 pages and asks createTabView for each page view.
		pager.setAdapter(new TabPagerAdapter3(3, this));
	}

	private void initIndicator() {
		indicator = findView(R.id.tab_indicator);
		layoutIndicator();
	}

	private void layoutIndicator() {
		int width = getResources().getDisplayMetrics().widthPixels;
		tabWidth = width / 3;

		int indicatorWidth = getResources().getDimensionPixelSize(
				R.dimen.forum_tab_strip_indicator_width);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) indicator
				.getLayoutParams();
		// Example: on a 1080-pixel-wide screen tabWidth is 360; with a 120-pixel indicator the
		// offset is (360 - 120) / 2 = 120, so the indicator sits centred under tab 0.
		indicatorOffset = (tabWidth - indicatorWidth) / 2;
		params.leftMargin = indicatorOffset;
		indicator.requestLayout();
	}

	/**
	 * Lets a web page turn off swipe paging so its own horizontal gestures are not taken by the
	 * pager. Does nothing before the pager exists.
	 */
	public void setTouchScrollEnabled(boolean enabled, WebView sender) {
		if (pager != null) {
			pager.setEnableTouchScrollForViewPager(enabled);
		}

	}

	@Override
	public void onReceiveMessage(Message3 msg) {
		switch (msg.type) {
			case WEBVIEW_EVENT_SET_TITLE:
				// msg.extra is compared by identity with the tab that sent the message. Only tab 0
				// is allowed to change the header title.
				if (msg.extra == tabs[0]) {
					titleView.setText((String) msg.payload);
				}
				break;
			case WEBVIEW_EVENT_SET_TAB_TITLE:
				boolean validSender = false;
				int indexSender = 0;
				// Finds the sending tab by identity. A message from any view that is not one of
				// the three tabs is ignored.
				for (int i = 0; i < 3; i++) {
					if (msg.extra == tabs[i]) {
						indexSender = i;
						validSender = true;
					}
				}
				if (validSender) {
					try {
						JSONObject json = (JSONObject) msg.payload;
						String value = json.getString("value");

						// With an index field (1-based, 1 to 3) the payload renames that button,
						// whichever tab sent it; without one, the sender renames its own button.
						// Example: {"value":"Hot","index":2} sets the label of tabButtons[1].
						if (json.has("index")) {
							int index = json.getInt("index");
							if(index < 1 || index > 3) {
								Logger.warn("H5Page#GameChannelPage index is wrong!");
								// This break, inside the try, leaves the whole switch.
								break;
							} else {
								tabButtons[index - 1].setText(value);
								break;
							}
						} else {
							tabButtons[indexSender].setText(value);
						}

					} catch (Exception e) {
						Logger.exception(e);
					}
				}
				break;
			default:
				super.onReceiveMessage(msg);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) indicator
				.getLayoutParams();
		// Example with tabWidth 360 and offset 120 (indicator 120 wide): position 0 at
		// positionOffset 0.5 gives 0 + 120 + (120 + 240) * 0.5 = 300. At positionOffset 1 it gives
		// 480, which is the resting margin for tab 1, so one page of swipe moves the indicator
		// exactly one tab.
		params.leftMargin = tabWidth
				* position
				+ indicatorOffset
				+ (int) ((indicator.getWidth() + indicatorOffset * 2) * positionOffset);
		indicator.requestLayout();
	}

	@Override
	public void onPageSelected(int position) {
		Resources resources = getResources();
		// Every button is reset to the normal colour first, then the selected one is highlighted.
		for (int i = 0, count = tabButtons.length; i < count; i++) {
			tabButtons[i].setTextColor(resources
					.getColor(R.color.forum_tab_strip_title_color));
		}
		tabButtons[position].setTextColor(resources
				.getColor(R.color.forum_tab_title_selected_color));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Tapping a button checks it and loads its page in onClick. This path covers pages reached
		// by swiping, which are checked and loaded only once the swipe settles.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// keep the tab button of the current page checked
			int index = pager.getCurrentItem();
			if (!tabButtons[index].isChecked()) {
				tabButtons[index].setChecked(true);
				loadTabUrl(index);
			}
		}
	}

	private void loadTabUrl(int index) {
		// The tag works as a loaded flag: null means this tab's url has never been requested, so
		// each tab loads its url at most once through here. tabs[index] must already have been
		// created by the adapter.
		if (tabButtons[index].getTag() == null) {
			tabButtons[index].setTag(true);
			tabs[index].loadFileOrUrl(tabUrls[index]);
		}
	}

	@Override
	public View createTabView(int position) {
		// Each tab is created once and reused whenever the adapter asks for it again. Only tab 0
		// loads straight away and marks its button's tag.
		if (tabs[position] == null) {
			tabs[position] = new BrowserTab(getHostActivity(), new RoutingWebViewClient(),
					BrowserChromeClient.getInstance());
			if (position == 0) {
				tabButtons[position].setTag(true);
				tabs[position].loadFileOrUrl(tabUrls[position]);
			}
		}
		return tabs[position];
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.radio_btn1: {
				pager.setCurrentItem(0, true);
				loadTabUrl(0);
				break;
			}
			case R.id.radio_btn2: {
				pager.setCurrentItem(1, true);
				loadTabUrl(1);
				break;
			}
			case R.id.radio_btn3: {
				pager.setCurrentItem(2, true);
				loadTabUrl(2);
				break;
			}
			case R.id.fragment_back_btn: {
				goBack();
				break;
			}
			case R.id.fragment_title: {
				// Tapping the title reloads the current tab only when that tab is scrolled down
				// more than 5 pixels.
				if (isScrolledDown()) {
					refreshCurrentTab();
				}
				break;
			}
			case R.id.fragment_more_btn: {
				// The popup is anchored to the header bar.
				PopupManager.getInstance().show(getHostActivity(), headerView, getState(), getItems());
				break;
			}
		}
	}

	/**
	 * Sends the message to each tab that exists and is not destroyed; tabs the pager has not
	 * created yet are skipped. The broadcast methods below filter tabs the same way.
	 */
	public void forwardScript(String message) {
		for (BrowserTab tab : tabs) {
			if (tab != null && !tab.isDestroyed()) {
				JsBridgeDispatcher.sendConfigChanged(tab, message);
			}
		}
	}

	public void forwardScriptWithArgs(final int code, final String uri,
			final String filepath, final String md5) {
		for (BrowserTab tab : tabs) {
			if (tab != null && !tab.isDestroyed()) {
				JsBridgeDispatcher.sendPackageStateChanged(tab, code, uri,
						filepath, md5);
			}
		}
	}

	/**
	 * Builds the user-agent string once and applies it to every live tab.
	 */
	public void updateUserAgent(NetworkState state) {
		String userAgent = UserAgentHelper.getUserAgent(getHostActivity());
		for (BrowserTab tab : tabs) {
			if (tab != null && !tab.isDestroyed()) {
				tab.getSettings().setUserAgentString(userAgent);
			}
		}
	}

	/**
	 * Each created tab is removed from its parent before it is destroyed, and the array keeps the
	 * references afterwards.
	 */
	public void destroyTabs() {
		for (BrowserTab tab : tabs) {
			if (tab != null) {
				ViewGroup parent = (ViewGroup) tab.getParent();
				if (parent != null) {
					parent.removeView(tab);
				}
				tab.destroy();
			}
		}
	}

	public void refreshCurrentTab() {
		// Reloads the tab the pager is showing; that tab must already have been created.
		int index = pager.getCurrentItem();
		BrowserTab tab = tabs[index];
		tab.reload();
	}

	public void setNeedLogin(boolean needLogin) {
	}

	public void dispatchEvent(String name, String data) {
		for (BrowserTab tab : tabs) {
			if (tab != null && !tab.isDestroyed()) {
				JsBridgeDispatcher.sendEvent(tab, name, data);
			}
		}
	}

	@Override
	public boolean isScrolledDown() {
		int index = pager.getCurrentItem();
		BrowserTab tab = tabs[index];
		return tab.getScrollY() > 5;
	}

}
