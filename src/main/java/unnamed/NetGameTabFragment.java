/*
 * Hosts four web tabs in a swipeable pager, with matching radio buttons, a sliding indicator bar
 * and a title that follows the current tab's page. onCreateView builds the views once, derives
 * four gift page URLs from the query part of the launch url, and then loads and selects the
 * starting tab. Other tabs are built when the pager asks for them and loaded on first selection,
 * which a tag on each button tracks. Messages from the pages set titles, switch tabs and toggle
 * touch swiping, and the dispatch methods push app events into every live tab.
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

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Message3.MessageType;

public class NetGameTabFragment extends BaseFragment3 implements ViewPager.OnPageChangeListener,
  View.OnClickListener, Selectable, TabPagerAdapter3.TabHost {
  /**
   * Root for the tab URLs, read from PageNavigator in onCreateView before the URLs are filled.
   */
  protected String baseUrl;
  
  private TextView titleView;
  private CustomViewPager viewPager;
  private View indicator;
  /**
   * Left margin that centres the indicator within one tab slot; it is set in layoutIndicator.
   */
  private int indicatorOffset;
  /**
   * Screen width in pixels divided by four, one slot per tab.
   */
  private int tabWidth;
  /**
   * Indexed by tab position 0 to 3; an entry stays null until createTab builds it.
   */
  private BrowserTab[] tabs = new BrowserTab[4];
  private RadioButton[] tabButtons = new RadioButton[4];
  private View shareView;
  /**
   * Per-tab URLs, filled only when the launch url argument is present.
   */
  private String[] tabUrls = new String[4];
  private int currentTab = 0;
  /**
   * True only while page 0 is selected; it decides whether lock-swiping requests from the page are
   * honoured.
   */
  private boolean scrollEnabled = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    // The view tree is built only on the first call; a later call with rootView already set goes
    // straight to the superclass.
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.net_game_tab_fragment, container, false);
      this.shareView = findView(R.id.net_game_share);
      this.titleView = (TextView) findView(R.id.title);
      this.titleView.setOnClickListener(this);
      findView(R.id.back).setOnClickListener(this);
      findView(R.id.btnShare).setOnClickListener(this);
      initIndicator();
      setupViewPager();
      initTabButtons();
      this.baseUrl = PageNavigator.getHtmlUrl(getActivity());
      Bundle bundle = getArguments();
      String url = bundle.getString("url");
      if (url != null) {
        // Everything from the first '?' onward becomes the suffix for every tab URL; for example
        // ".../a.html?id=7" gives "?id=7", and a url without '?' gives an empty suffix.
        int queryStart = url.indexOf('?');
        String params = queryStart != -1 ? url.substring(queryStart) : "";
        fillGiftUrls(tabUrls, params);
        // Forced selection creates the current tab and loads its URL regardless of the button tag.
        selectTab(currentTab, true);
        if (tabs[currentTab] != null) {
          tabs[currentTab].loadFileOrUrl(tabUrls[currentTab]);
          tabButtons[currentTab].setTag(true);
          tabButtons[currentTab].setChecked(true);
          viewPager.setCurrentItem(currentTab, true);
        }
        // A tab index parsed from the url opens that tab instead; only 1 to 3 qualify, because 0
        // is already shown and 4 is past the end of the arrays.
        int initTabIndex = JsonUtils.getTabIndex(url);
        if (initTabIndex > 0 && initTabIndex < 4) {
          JsonUtils.initTab(initTabIndex, tabs, tabUrls, getActivity());
          tabs[initTabIndex].setOwerFragment(this);
          JsonUtils.selectTab(initTabIndex, viewPager, indicator, indicatorOffset, tabWidth, tabButtons);
        }
      }
      // The current tab is still null here if no url argument was given and the pager has not
      // built it, so focus is skipped.
      if (this.tabs[this.currentTab] != null) {
        this.tabs[this.currentTab].requestFocus();
      }
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected void registerMessagePump() {
    super.registerMessagePump();
    // Each type registered here is handled by a case in onReceiveMessage; the rest fall through to
    // the superclass.
    messagePump.register(MessageType.GAME_DETAIL_VIEW_PAGE_CAN_SCROLL, this);
    messagePump.register(MessageType.WEBVIEW_EVENT_SET_TITLE, this);
    messagePump.register(MessageType.WEBVIEW_EVENT_SET_TAB_TITLE, this);
    messagePump.register(MessageType.PAGE_SWITCH_TAB, this);
  }

  @Override
  protected void unRegisterMessagePump() {
    super.unRegisterMessagePump();
    // Must mirror the registrations in registerMessagePump.
    messagePump.unregister(MessageType.GAME_DETAIL_VIEW_PAGE_CAN_SCROLL, this);
    messagePump.unregister(MessageType.WEBVIEW_EVENT_SET_TITLE, this);
    messagePump.unregister(MessageType.WEBVIEW_EVENT_SET_TAB_TITLE, this);
    messagePump.unregister(MessageType.PAGE_SWITCH_TAB, this);
  }
  
  /**
   * Writes one gift page URL per tab, all with the same query suffix; externUrls must hold at
   * least four entries.
   */
  protected void fillGiftUrls(String[] externUrls, String params) {
    externUrls[0] = this.baseUrl + "/gift-1.html" + params;
    externUrls[1] = this.baseUrl + "/gift-2.html" + params;
    externUrls[2] = this.baseUrl + "/gift-3.html" + params;
    externUrls[3] = this.baseUrl + "/gift-4.html" + params;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Each live tab is detached from its parent before it is destroyed; null or already destroyed
    // tabs are skipped.
    for (BrowserTab tab : this.tabs) {
      if (tab != null && !tab.isDestroyed()) {
        BrowserTab browserTab1 = tab;
        ViewGroup parentViewGroup = (ViewGroup) browserTab1.getParent();
        if (parentViewGroup != null) {
          parentViewGroup.removeView(browserTab1);
        }
        tab.destroy();
      }
    }
  }
  
  private void initTabButtons() {
    this.tabButtons[0] = (RadioButton) findView(R.id.btnTab1);
    this.tabButtons[0].setOnClickListener(this);
    this.tabButtons[1] = (RadioButton) findView(R.id.btnTab2);
    this.tabButtons[1].setOnClickListener(this);
    this.tabButtons[2] = (RadioButton) findView(R.id.btnTab3);
    this.tabButtons[2].setOnClickListener(this);
    this.tabButtons[3] = (RadioButton) findView(R.id.btnTab4);
    this.tabButtons[3].setOnClickListener(this);
  }
  
  private void setupViewPager() {
    this.viewPager = (CustomViewPager) findView(R.id.viewPager);
    this.viewPager.setOnPageChangeListener(this);
    this.viewPager.setAdapter(new TabPagerAdapter3(4, this));
  }
  
  private void initIndicator() {
    this.indicator = findView(R.id.indicator);
    layoutIndicator();
  }
  
  /**
   * Sets the indicator's width to the minute_2dp dimension and centres it in the current tab's
   * slot; for example, on a 1080px screen with a 4px stroke, tabWidth is 270, indicatorOffset is
   * (270 - 4) / 2 = 133, and tab 2 gets leftMargin 133 + 540 = 673.
   */
  private void layoutIndicator() {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    this.tabWidth = displayMetrics.widthPixels / 4;
    int stroke = this.getResources().getDimensionPixelSize(R.dimen.minute_2dp);
    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) this.indicator.getLayoutParams();
    layoutParams.width = stroke;
    this.indicatorOffset = (this.tabWidth - stroke) / 2;
    layoutParams.leftMargin = this.indicatorOffset + this.tabWidth * this.currentTab;
    this.indicator.requestLayout();
  }
  
  @Override
  public void onReceiveMessage(Message3 message) {
    switch (message.type) {
    case WEBVIEW_EVENT_SET_TITLE:
      // Only the current tab may change the shared title; the identity check drops titles sent by
      // other tabs.
      if (message.extra == this.tabs[this.currentTab]) {
        String title = (String) message.payload;
        this.titleView.setText(title);
      }
      break;
    case WEBVIEW_EVENT_SET_TAB_TITLE:
      // Messages from a WebView that is not one of the four tabs are dropped.
      int webTabIndex = findTabIndex(message);
      if (webTabIndex < 0) break; 
      try {
        JSONObject jsonMessage = (JSONObject) message.payload;
        String title = jsonMessage.getString("value");
        // A switch index in the payload counts from 1 and picks the button to retitle, so 2
        // retitles tabButtons[1]; without one, the sending tab's own button is retitled.
        int tabIndex = JsonUtils.getSwitchIndex(message);
        if (-1 != tabIndex) {
          this.tabButtons[tabIndex - 1].setText(title);
        } else {
          this.tabButtons[webTabIndex].setText(title);
        }
      } catch (Exception wv) {
        Logger.logError(wv);
      }
      break;
    case PAGE_SWITCH_TAB:
      try {
        // Here the switch index is used directly as a pager position, with no -1; selectTab forces
        // a reload only when the pager already shows that position.
        int tabIndex = JsonUtils.getSwitchIndex(message);
        if (-1 != tabIndex) {
          selectTab(tabIndex, this.viewPager.getCurrentItem() == 
              tabIndex);
          viewPager.setCurrentItem(tabIndex, true);
        }
      } catch (Exception ex) {
        Logger.logError(ex);
      }
      break;
    case GAME_DETAIL_VIEW_PAGE_CAN_SCROLL:
      JSONObject jsonMessage = (JSONObject) message.payload;
      // Lock requests take effect only while page 0 is selected and the payload has an isDisable
      // key; otherwise they are ignored.
      if (scrollEnabled && jsonMessage.has("isDisable")) {
        try {
          boolean forceDisabledTouchScroll = jsonMessage.getBoolean("isDisable");
          viewPager.setForceDisableTouchScroll(forceDisabledTouchScroll);
          Logger.log("%s forceDisabledTouchScroll: %b", "NetGame#", forceDisabledTouchScroll);
        } catch (JSONException js) {
          Logger.logError(js);
        }
      }
      break;
    default:
      super.onReceiveMessage(message);
      break;
    }
  }
  
  /**
   * Matches by object identity against message.extra and returns -1 when no tab matches.
   */
  private int findTabIndex(Message3 message) {
    int index = -1;
    for (int i = 0; i < 4; i++) {
      if (message.extra == this.tabs[i])
        index = i;
    }
    return index;
  }
  
  @Override
  public void onPageScrolled(
      int position, float positionOffset, int positionOffsetPixels) {
    // Slides the indicator with the swipe. A full page moves it by its width plus two offsets,
    // which equals tabWidth when the measured width matches the stroke; for example, with tabWidth
    // 270, width 4 and offset 133, position 1 at 0.5 gives 270 + 133 + 135 = 538.
    ViewGroup.MarginLayoutParams layoutParams = 
        (ViewGroup.MarginLayoutParams) this.indicator.getLayoutParams();
    layoutParams.leftMargin = position * this.tabWidth + this.indicatorOffset + 
        (int) ((this.indicator.getWidth() + 
            2 * this.indicatorOffset) * positionOffset);
    this.indicator.requestLayout();
  }
  
  @Override
  public void onPageSelected(int position) {
	// currentTab is updated before the page is told of the switch by a tab_switch event.
	this.currentTab = position;
	JsBridgeDispatcher.sendEvent(this.tabs[position], "tab_switch", null);

	// Page 0 locks touch swiping and sets scrollEnabled, so its pages can ask to change the lock;
	// any other page unlocks swiping and clears scrollEnabled.
	if(position==0)
    {
    	viewPager.setForceDisableTouchScroll(true);
    	viewPager.setNeedObtain(true);
    	scrollEnabled = true;
    }else
    {
    	viewPager.setForceDisableTouchScroll(false);
    	viewPager.setNeedObtain(false);
    	scrollEnabled = false;
    }
	if(this.tabs[position]!=null)
	{
		// Only a tab that is already built is scrolled; y=4 stays under the 5 pixel threshold in
		// isScrolledDown.
		this.tabs[position].scrollTo(0, 4);
	}
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // State 0 is the pager's idle state. Once a swipe settles, the landing page's button is
    // checked and its tab is loaded if its button has no tag yet.
    if (state == 0) {
      int currentItem = this.viewPager.getCurrentItem();
      if (!this.tabButtons[currentItem].isChecked()) {
        this.tabButtons[currentItem].setChecked(true);
        selectTab(currentItem, false);
      }
    }
  }
  
  /**
   * Loads the tab's URL on first selection, which a null button tag marks, or every time
   * forceUpdate is true; button clicks pass true when the pager is already on that tab, so tapping
   * the current tab loads it again.
   */
  private void selectTab(int index, boolean forceUpdate) {
    if (forceUpdate || this.tabButtons[index].getTag() == null) {
      createTab(index);
      this.tabButtons[index].setTag(true);
      this.tabs[index].loadFileOrUrl(this.tabUrls[index]);
    }
  }
  
  @Override
  public View createTabView(int index) {
    createTab(index);
    return this.tabs[index];
  }
  
  /**
   * Builds each index only once. Tab 0 is also tagged and loaded here, so it loads as soon as it
   * is built, while the other tabs wait for selectTab.
   */
  private void createTab(int index) {
    if (this.tabs[index] == null) {
      this.tabs[index] = new BrowserTab(getActivity(), new RoutingWebViewClient(), BrowserChromeClient.getInstance());
      this.tabs[index].setOwerFragment(this);
      if (index == 0) {
        this.tabButtons[index].setTag(true);
        this.tabs[index].loadFileOrUrl(this.tabUrls[index]);
      }
    }
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.back:
      goBack();
      break;
    case R.id.title:
      // Tapping the title reloads the current tab only when it is scrolled more than 5 pixels
      // down.
      if (isScrolledDown())
        refreshCurrentTab();
      break;
    // Each tab button selects its tab, reloading it when the pager already shows it, then moves
    // the pager there and counts a click statistic.
    case R.id.btnTab1:
      selectTab(0, (this.viewPager.getCurrentItem() == 0));
      viewPager.setCurrentItem(0, true);
      StatManager.getInstance().incrementCount("tab_gift`fhzx``");
      break;
    case R.id.btnTab2:
      selectTab(1, (this.viewPager.getCurrentItem() == 1));
      viewPager.setCurrentItem(1, true);
      StatManager.getInstance().incrementCount("tab_gift`qlb``");
      break;
    case R.id.btnTab3:
      selectTab(2, (this.viewPager.getCurrentItem() == 2));
      viewPager.setCurrentItem(2, true);
      StatManager.getInstance().incrementCount("tab_gift`jhm``");
      break;
    case R.id.btnTab4:
      selectTab(3, (this.viewPager.getCurrentItem() == 3));
      viewPager.setCurrentItem(3, true);
      StatManager.getInstance().incrementCount("tab_gift`chx``");
      break;
    case R.id.btnShare:
      PopupManager.getInstance().show(
          getActivity(), this.shareView, 
          getState(), 
          getItems());
      break;
    default:
      break;
    }
  }
  
  
  public void dispatchEvent(String event) {
    for (BrowserTab tab : this.tabs) {
      if (tab != null && !tab.isDestroyed()) {
        JsBridgeDispatcher.sendGiftStateChanged(tab, event);
      }
    }
  }
  
  
  public void dispatchEventWithArgs(int event, String key, String account, String pwd) {
    for (int i = 0; i < this.tabs.length; i++) {
      BrowserTab tab = this.tabs[i];
      // Tab 0 is skipped only while the pager shows page 0; every other live tab gets the package
      // state event.
      if (tab != null && !tab.isDestroyed() && !(this.viewPager.getCurrentItem() == 0 && i == 0))
        JsBridgeDispatcher.sendPackageStateChanged(tab, event, key, account, pwd);
    }
  }
  
  
  /**
   * Sends the follow state event to every tab that exists and is not destroyed.
   */
  public void dispatchDataEvent(String event) {
    for (BrowserTab tab : this.tabs) {
      if (tab != null && !tab.isDestroyed())
        JsBridgeDispatcher.sendFollowStateChanged(tab, event);
    }
  }
  
  
  public void updateUserAgent(NetworkState newState) {
    // The user agent is computed once and applied to every live tab.
    String userAgent = UserAgentHelper.getUserAgent(getActivity());
    for (BrowserTab tab : this.tabs) {
      if (tab != null && !tab.isDestroyed())
        tab.getSettings().setUserAgentString(userAgent);
    }
  }
  
  
  public void refreshCurrentTab() {
    // The tab at the pager's current position must already exist, or this throws.
    int currentItem = this.viewPager.getCurrentItem();
    this.tabs[currentItem].reload();
  }
  
  
  public void onUrlLoaded(String url) {
	
  }

  
  public void onPageReset(){
	  
  }

  @Override
  public boolean isScrolledDown() {
    // Returns true once the current tab has scrolled more than 5 pixels; the tab must exist.
    int currentItem = this.viewPager.getCurrentItem();
    return (this.tabs[currentItem].getScrollY() > 5);
  }
  
  
  /**
   * Reports only the current page's tab as scrollable.
   */
  protected View[] getScrollableViews() {
    int currentItem = this.viewPager.getCurrentItem();
    return new View[] { this.tabs[currentItem] };
  }
  
  
  public void onAccountStatusChanged(String actionType, String jsonString) {
    for (BrowserTab tab : this.tabs) {
      if (tab == null || tab.isDestroyed())
        continue; 
      // Logs once for each live tab, not once per call.
      Logger.log("NetGame#notifyAccountStatusChange# jsonString:" + jsonString, new Object[0]);
      JsBridgeDispatcher.sendEvent(tab, actionType, jsonString);
    } 
  }
  
  
  public void onVisibilityChanged(boolean visible) {
  }
}
