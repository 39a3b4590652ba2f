/*
 * Hosts three web tabs in a swipeable pager under a title bar, with a row of three radio buttons
 * and a sliding triangle indicator kept in step with the pager. The pager's adapter calls back
 * into createTabView, which builds each BrowserTab the first time it is asked; tab 0 loads at
 * once, while tabs 1 and 2 load their URL only when first selected by button, swipe or message.
 * The tabs, buttons and URLs share the index 0 to 2, so each handler uses one position to reach
 * all three arrays. Title changes, tab-label changes and tab switches arrive as messages, listened
 * for only between onStart and onStop.
 */
package unnamed;

import unnamed.Message3.MessageType;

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

public class ActivityTabFragment extends BaseFragment3 implements ViewPager.OnPageChangeListener, View.OnClickListener, TabPagerAdapter3.TabHost {

    private View indicatorContainer;
    private View indicatorLeft;
    private View indicatorRight;
    private CustomViewPager viewPager;

    /**
     * Filled lazily by createTabView; a slot stays null until the pager asks for that page, which
     * is why the broadcast loops below skip null entries.
     */
    private BrowserTab[] tabs = new BrowserTab[3];
    /**
     * A button's tag doubles as a loaded flag: createTabView or loadTab sets it to true once the
     * matching tab has been given its URL.
     */
    private RadioButton[] tabButtons = new RadioButton[3];
    private TextView titleView;

    /**
     * Index-aligned with tabs; filled in initViews, after which slot 0 may be replaced by a URL
     * from the extras.
     */
    private String[] tabUrls = new String[3];
    /**
     * Both widths are in pixels and set in initViews; tabWidth is a third of the screen with
     * integer division, and the indicator math assumes three equal tabs.
     */
    private int screenWidth;
    private int tabWidth;

    /**
     * Lets the URL from the extras replace the main-page URL at most once.
     */
    private boolean urlInitialized = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only on the first call; later calls reuse rootView and skip all
        // setup, including the extras handling.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.activity_tabs, container, false);
            initViews();
            // This runs after initViews because initViews writes the default tabUrls[0], which
            // this URL then overrides.
            String url = getExtras().getString("url");
            if (url != null) {
                if (!urlInitialized) {
                    tabUrls[0] = url;
                    urlInitialized = true;
                }
                // Only indexes 1 and 2 lead to a switch here; tab 0 is already the selected page.
                int tabIndex = JsonUtils.getTabIndex(url);
                if (tabIndex > 0 && tabIndex < 3) {
                    JsonUtils.initTab(tabIndex, tabs, tabUrls, getActivity());
                    // The checked state keeps the switch from repeating; the colour and drawable
                    // set here match what onPageSelected applies to a selected tab.
                    if (!tabButtons[tabIndex].isChecked()) {
                        tabButtons[tabIndex].setChecked(true);
                        tabButtons[tabIndex].setTextColor(getActivity().getResources().getColor(R.color.appui_color_blue));
                        tabButtons[tabIndex].setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_polygon_active, 0, R.drawable.skin_tab_indicator, 0);
                        updateIndicator(tabIndex);
                        this.viewPager.setCurrentItem(tabIndex, true);
                        loadTab(tabIndex);
                    }
                }
                // Tells tab 0's page it is visible, then focuses the tab at the returned index.
                setTabActive(true);
                tabs[tabIndex].requestFocus();
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each register is paired with an unregister in onStop, so these messages reach the
        // fragment only while it is started.
        messagePump.register(MessageType.WEBVIEW_EVENT_SET_TITLE, this);
        messagePump.register(MessageType.WEBVIEW_EVENT_SET_TAB_TITLE, this);
        messagePump.register(MessageType.PAGE_SWITCH_TAB, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        messagePump.unregister(MessageType.WEBVIEW_EVENT_SET_TITLE, this);
        messagePump.unregister(MessageType.WEBVIEW_EVENT_SET_TAB_TITLE, this);
        messagePump.unregister(MessageType.PAGE_SWITCH_TAB, this);
    }

    private void initViews() {
        // Example: a 1080-pixel screen gives tabWidth 360; a 1081-pixel screen also gives 360,
        // dropping the remainder.
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        tabWidth = screenWidth / 3;

        // initIndicator must follow the width calculation, since it positions the indicator from
        // tabWidth.
        initTitleBar();
        initIndicator();
        initViewPager();
        initTabButtons();

        // Each URL sits at the index of the tab that will load it.
        String htmlUrl = PageNavigator.getHtmlUrl(getActivity());
        tabUrls[0] = (htmlUrl + "/activity/main.html");
        tabUrls[1] = (htmlUrl + "/activity/prizeExchange.html");
        tabUrls[2] = (htmlUrl + "/activity/scoreboard.html");

        StatManager.getInstance().incrementCount("detail_activity`sjbhd``");
    }

    private void initTitleBar() {
        titleView = (TextView) findView(R.id.txt_title);
        findView(R.id.btn_back).setOnClickListener(this);
        findView(R.id.btn_homepage).setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        Logger.info("H5Page#ActPage onDestroy");
        setTabActive(false);
        super.onDestroy();
    }

    private void initTabButtons() {
        tabButtons[0] = ((RadioButton) findView(R.id.tab_button_0));
        tabButtons[1] = ((RadioButton) findView(R.id.tab_button_1));
        tabButtons[2] = ((RadioButton) findView(R.id.tab_button_2));

        tabButtons[0].setOnClickListener(this);
        tabButtons[1].setOnClickListener(this);
        tabButtons[2].setOnClickListener(this);
        // Tab 0 starts highlighted with the blue text and active drawable, matching the pager's
        // first page.
        tabButtons[0].setTextColor(getActivity().getResources().getColor(R.color.appui_color_blue));
        tabButtons[0].setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_polygon_active, 0, R.drawable.skin_tab_indicator, 0);
    }

    private void initViewPager() {
        viewPager = ((CustomViewPager) findView(R.id.view_pager));
        viewPager.setOnPageChangeListener(this);
        // The adapter is given this fragment as its TabHost and asks createTabView for each of the
        // three pages.
        viewPager.setAdapter(new TabPagerAdapter3(3, this));
    }

    private void initIndicator() {
        indicatorContainer = findView(R.id.indicator_container);
        indicatorLeft = findView(R.id.indicator_view);
        indicatorRight = findView(R.id.indicator_blank);
        updateIndicator(0);
    }

    /**
     * Puts the triangle under a tab by sizing the left spacer. Example: tabWidth 360 and a
     * 40-pixel triangle give margin 160, so position 1 makes the left spacer 360 + 160 = 520,
     * centring the triangle in the second tab.
     */
    private void updateIndicator(int position) {
        int triWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.tab_indicator_width);
        int margin = (tabWidth - triWidth) / 2;

        ViewGroup.MarginLayoutParams leftParams = (ViewGroup.MarginLayoutParams) indicatorLeft.getLayoutParams();
        ViewGroup.MarginLayoutParams rightParams = (ViewGroup.MarginLayoutParams) indicatorRight.getLayoutParams();
        leftParams.width = (tabWidth * position + margin);
        rightParams.width = (screenWidth - margin - triWidth);
        // Changing LayoutParams fields in place does not trigger a new layout, so it has to be
        // requested.
        indicatorContainer.requestLayout();
    }

    /**
     * Lets a page's scroll state turn pager swiping on or off; the call is ignored before the
     * pager exists.
     */
    public void onWebViewScrollChanged(boolean touchScrollEnabled, WebView view) {
        if (this.viewPager != null) {
            this.viewPager.setEnableTouchScrollForViewPager(touchScrollEnabled);
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case WEBVIEW_EVENT_SET_TITLE:
                // Only tab 0 drives the title bar; the sender is matched by reference against that
                // tab.
                if (message.extra == tabs[0]) {
                    titleView.setText((String) message.payload);
                }
                break;

            case WEBVIEW_EVENT_SET_TAB_TITLE: {
                int index = 0;
                boolean found = false;
                // Finds which tab posted the event by comparing references; events from any other
                // view are ignored.
                for (int i = index; i < 3; i++) {
                    if (message.extra == tabs[i]) {
                        index = i;
                        found = true;
                    }
                }
                if (found) {
                    try {
                        JSONObject payload = (JSONObject) message.payload;
                        String title = payload.getString("value");
                        // An explicit index is 1-based and may name a different tab's button:
                        // index 3 relabels tabButtons[2], and values outside 1 to 3 are logged and
                        // dropped. Without an index, the sending tab's own button is relabelled.
                        if (payload.has("index")) {
                            int id = payload.getInt("index");
                            if (id < 1 || id > 3) {
                                Logger.warn("H5Page#ActPage index is wrong!");
                                return;
                            }
                            tabButtons[(id - 1)].setText(title);
                        } else {
                            tabButtons[index].setText(title);
                        }

                    } catch (Exception e) {
                        // A payload that is not a JSONObject or has no value field ends up here
                        // and is only logged.
                        Logger.info(e);
                    }
                }
                break;
            }
            case PAGE_SWITCH_TAB:
                try {
                    int tabIndex = JsonUtils.getSwitchIndex(message);
                    // -1 means the message names no tab to switch to.
                    if (-1 != tabIndex) {
                        viewPager.setCurrentItem(tabIndex, true);
                        loadTab(tabIndex);
                    }
                } catch (Exception e) {
                    Logger.info(e);
                }
                break;

            default:
                super.onReceiveMessage(message);
        }
    }

    /**
     * Slides the triangle continuously while the pager moves. 2 * margin + triWidth equals
     * tabWidth, or one pixel less after rounding, so an offset going from 0 to 1 moves it one tab.
     * Example: screen 1080, tabWidth 360, triangle 40, margin 160; at position 0 and offset 0.5
     * the left spacer is 160 + 180 = 340 and the right one 1080 - 380 = 700.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int triWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.tab_indicator_width);
        int margin = (tabWidth - triWidth) / 2;

        ViewGroup.MarginLayoutParams leftParams = (ViewGroup.MarginLayoutParams) indicatorLeft.getLayoutParams();
        ViewGroup.MarginLayoutParams rightParams = (ViewGroup.MarginLayoutParams) indicatorRight.getLayoutParams();
        leftParams.width = (margin + (int) ((margin * 2 + triWidth) * positionOffset) + position * tabWidth);
        // The right spacer takes the rest, so left spacer, triangle and right spacer add up to the
        // screen width.
        rightParams.width = (screenWidth - (leftParams.width + triWidth));
        indicatorContainer.requestLayout();
    }

    @Override
    public void onPageSelected(int position) {
        for (RadioButton radioButton : tabButtons) {
            radioButton.setTextColor(getActivity().getResources().getColor(R.color.appui_color_darkgray));
            radioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_tab_indicator, 0, R.drawable.skin_tab_indicator, 0);
        }

        tabButtons[position].setTextColor(getActivity().getResources().getColor(R.color.appui_color_blue));
        tabButtons[position].setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_polygon_active, 0, R.drawable.skin_tab_indicator, 0);

        if (position == 0) {
            StatManager.getInstance().incrementCount("tab_activity`hdzy``");
        } else if (1 == position) {
            StatManager.getInstance().incrementCount("tab_activity`jjdh``");
        } else if (2 == position) {
            StatManager.getInstance().incrementCount("tab_activity`jjb``");
        }
        JsBridgeDispatcher.sendEvent(tabs[position], "tab_switch", null);
        tabs[position].requestFocus();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When a swipe settles, the current button is checked and its tab loaded if needed; clicks
        // and switch messages load the tab themselves, so this covers swipes.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int cur = this.viewPager.getCurrentItem();
            RadioButton curButton = tabButtons[cur];
            if (!curButton.isChecked()) {
                curButton.setChecked(true);
                loadTab(cur);
            }
        }
    }

    /**
     * Loads a tab's URL only the first time, using the button's tag as the flag, so later calls do
     * nothing. tabs[position] must already exist.
     */
    private void loadTab(int position) {
        RadioButton tabButton = tabButtons[position];
        if (tabButton.getTag() == null) {
            tabButton.setTag(true);
            BrowserTab tab = tabs[position];
            tab.loadFileOrUrl(tabUrls[position]);
        }
    }

    @Override
    public View createTabView(int position) {
        if (tabs[position] == null) {
            BrowserTab tab = new BrowserTab(getActivity(), new RoutingWebViewClient(), BrowserChromeClient.getInstance());
            tabs[position] = tab;
            if (position == 0) {
                tabButtons[position].setTag(true);
                tab.loadFileOrUrl(tabUrls[position]);
            }
        }
        return (tabs[position]);
    }

    @Override
    public void onClick(View v) {
        int currentItem = 0;
        switch (v.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.txt_title:
                // Tapping the title sends a visible=false event to the current tab's page through
                // refreshCurrentTab.
                refreshCurrentTab();
                break;
            case R.id.btn_homepage:
                PageNavigator.openHomePage();
                break;
            // Each tab button moves the pager with animation, then loads that tab if it has not
            // loaded yet.
            case R.id.tab_button_0:
                currentItem = 0;
                viewPager.setCurrentItem(currentItem, true);
                loadTab(currentItem);
                break;
            case R.id.tab_button_1:
                currentItem = 1;
                viewPager.setCurrentItem(currentItem, true);
                loadTab(currentItem);
                break;
            case R.id.tab_button_2:
                currentItem = 2;
                viewPager.setCurrentItem(currentItem, true);
                loadTab(currentItem);
                break;
        }
    }

    /**
     * Sends a config-changed event to each tab that has been created and not destroyed.
     */
    public void dispatchEvent(String containerName) {
        for (int i = 0; i < this.tabs.length; i++) {
            if (this.tabs[i] == null || this.tabs[i].isDestroyed()) {
                continue;
            }
            JsBridgeDispatcher.sendConfigChanged(this.tabs[i], containerName);
        }
    }

    /**
     * Sends the package state to each created tab that is still alive.
     */
    public void dispatchEventWithArgs(int gameId, String pkgName, String state, String data) {
        for (int i = 0; i < this.tabs.length; i++) {
            if (this.tabs[i] == null || this.tabs[i].isDestroyed()) {
                continue;
            }
            JsBridgeDispatcher.sendPackageStateChanged(this.tabs[i], gameId, pkgName, state, data);
        }
    }

    public void updateUserAgent(NetworkState state) {
        // The user agent is read once and applied to each live tab.
        String value = UserAgentHelper.getUserAgent(getActivity());
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == null || tabs[i].isDestroyed()) {
                continue;
            }
            tabs[i].getSettings().setUserAgentString(value);
        }
    }

    /**
     * Detaches each tab from its parent before destroying it; the entries remain in the array,
     * which is why the other loops also check isDestroyed.
     */
    public void destroyTabs() {
        for (int i = 0; i < this.tabs.length; i++) {
            if (this.tabs[i] == null) {
                continue;
            }
            ViewGroup container = (ViewGroup) tabs[i].getParent();
            if (container != null) {
                container.removeView(tabs[i]);
            }
            this.tabs[i].destroy();
        }
    }

    public void refreshCurrentTab() {
        // Sends a visibility-changed event with false to the tab the pager currently shows.
        int curTabIndex = this.viewPager.getCurrentItem();
        setTabVisible(tabs[curTabIndex], false);
    }

    /** tells a tab's page whether it is on screen */
    private void setTabVisible(BrowserTab tab, boolean visible) {
        JsBridgeDispatcher.sendWebViewVisibleChanged(tab, visible);
    }

    public void setTabActive(boolean active) {
        // Only tab 0 is told: true when the page opens with a URL, false from onDestroy.
        JsBridgeDispatcher.sendWebViewVisibleChanged(tabs[0], active);
    }

    public void dispatchJsEvent(String type, String payload) {
        // Every live tab receives the event.
        for (int i = 0; i < this.tabs.length; i++) {
            // Null slots are tabs the pager has not created yet; destroyed ones come from
            // destroyTabs.
            if (this.tabs[i] == null || this.tabs[i].isDestroyed()) {
                continue;
            }
            JsBridgeDispatcher.sendEvent(this.tabs[i], type, payload);
        }
    }
}
