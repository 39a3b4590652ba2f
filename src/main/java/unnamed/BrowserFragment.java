/*
 * Shows a web page in a BrowserTab under a header bar with title, back, close and popup controls.
 * onCreateView builds everything once. It adds the stored message count to the "url" extra, loads
 * the page, and shares package-private fields (browser, tabBar, headerView, headerOffset,
 * pullRefreshLayout, gestureHandler) with the scroll, drag, pull-to-refresh and touch helper
 * classes, which read and write them directly. Title and share events from the message pump act
 * only when their extra is this fragment's own browser. onDestroyView detaches and destroys the
 * browser before the base class tears down.
 */
package unnamed;

import android.animation.ObjectAnimator;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.stat.StatInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserFragment extends BaseFragment4 implements View.OnClickListener, RefreshCallback2 {

    BrowserTab browser;
    private Button closeButton;
    private TextView titleView;
    private ShareParameter shareInfo;
    /**
     * Flipped by toggleLoading after each stop or reload; true means the next toggle stops
     * loading.
     */
    private boolean loading = false;
    private int maxProgress = 100;

    private float headerHeight;
    /**
     * Shared vertical shift of the header and the pull-to-refresh layout, which DragListener keeps
     * between minus the header height and 0.
     */
    float headerOffset;
    View headerView;
    PtrFrameLayout pullRefreshLayout;

    View tabBar;
    /**
     * Built in onCreateView with a DragListener; TouchListener2 passes it every touch event on the
     * browser.
     */
    FloatingTopHelper gestureHandler;

    private void initViews() {
        tabBar = findView(R.id.tab);
        titleView = (TextView) findView(R.id.tab_title);
        titleView.setOnClickListener(this);
        closeButton = (Button) findView(R.id.tab_close_button);
        closeButton.setOnClickListener(this);
        findView(R.id.tab_back_button).setOnClickListener(this);
        findView(R.id.tab_popup_button).setOnClickListener(this);

        initShareInfo();

        titleView.setOnClickListener(this);
        titleView.setText("论坛");

    }

    public void initShareInfo() {
        // Replaces the inherited state with a new handler set. Its stat a1 is "tzdt_all" and its
        // refresh handler is this fragment, so a refresh through that state reaches onRefresh;
        // onClick hands this same state to the popup.
        state = new MenuActionHandlers();
        StatInfo statInfo = new StatInfo();
        statInfo.a1 = "tzdt_all";
        state.statInfo = statInfo;
        state.refreshHandler = this;
    }

    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        messagePump.addListener(Message3.MessageType.WEBVIEW_EVENT_SET_TITLE, this);
        messagePump.addListener(Message3.MessageType.TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE, this);
        messagePump.addListener(Message3.MessageType.WEBVIEW_EVENT_SET_SHARE_INFO, this);
        messagePump.addListener(Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);
    }

    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        messagePump.removeListener(Message3.MessageType.WEBVIEW_EVENT_SET_TITLE, this);
        messagePump.removeListener(Message3.MessageType.TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE, this);
        messagePump.removeListener(Message3.MessageType.WEBVIEW_EVENT_SET_SHARE_INFO, this);
        messagePump.removeListener(Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);
    }

    @Override
    public void onDestroyView() {
        try {
            // The browser is taken out of its parent before clearCache and destroy. Any exception
            // is logged, so super.onDestroyView still runs.
            ViewGroup parent = (ViewGroup) browser.getParent();
            if (parent != null) {
                parent.removeView(browser);
            }
            browser.clearCache(true);
            browser.destroy();
        } catch (Exception e) {
            Logger.logError(e);
        }

        super.onDestroyView();
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // A failing action is logged as a warning instead of escaping the click handler.
        try {
            switch (v.getId()) {
                case R.id.tab_back_button:
                    goBack();
                    break;

                case R.id.tab_popup_button:
                    PopupManager.getInstance().show(getBaseActivity(), tabBar, state, items);
                    break;

                case R.id.tab_refresh_button:
                    toggleLoading();
                    break;

                case R.id.browser_reload:
                    browser.reload();
                    break;

                case R.id.tab_close_button:
                    goBack();
                    break;

                case R.id.tab_title:
                    // A title tap acts only while isVisible() is true.
                    if (isVisible()) {
                        StatManager.getInstance().addStatWithAllValues("bar_top", "ltsy_all", "", "");
                        animateBrowser(browser, false);
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.logWarning(e);
        }
    }

    /** a refresh asked for from the menu reloads the page */
    @Override
    public void onRefresh() {
        browser.reload();
    }

    /** scrolls the page to its top (or its end) */
    private void animateBrowser(BrowserTab tab, boolean toEnd) {
        // ObjectAnimator drives the "scrollY" property, that is setScrollY, from the current
        // offset to 0 or to getContentHeight() over 300 ms.
        ObjectAnimator.ofInt(tab, "scrollY", tab.getScrollY(), toEnd ? tab.getContentHeight() : 0).setDuration(300).start();
    }

    /** loads url in this page's browser */
    public void loadUrl(String url) {
        browser.loadFileOrUrl(url);
    }

    public void toggleLoading() {
        try {
            // The branch reads the flag before it is flipped: from the initial false, the first
            // call reloads and leaves true, and the second stops loading and leaves false.
            setLoading(loading);
            if (loading) {
                browser.stopLoading();
            } else {
                browser.reload();
            }
            loading = !loading;
        } catch (Exception e) {
            Logger.logWarning(e);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case WEBVIEW_EVENT_SET_TITLE:
                // Identity check, so titles sent for any other browser are ignored.
                if (message.extra == browser) {
                    titleView.setText((String) message.payload);
                }
                break;

            case TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE:
                Boolean ho = (Boolean) message.payload;
                // A true payload turns automatic image loading off; false turns it back on.
                browser.getSettings().setLoadsImagesAutomatically(!ho);
                break;

            case WEBVIEW_EVENT_SET_SHARE_INFO:
                if (message.extra == browser) {
                    try {
                        shareInfo = (ShareParameter) message.payload;
                        // A flagged share payload drops the load-more handler and pushes the
                        // changed state to the popup manager; a failed cast is logged.
                        if (shareInfo.isFlagged()) {
                            state.loadMoreHandler = null;
                            PopupManager.getInstance().update(state);
                        }
                    } catch (Exception e) {
                        Logger.logWarning(e);
                    }
                }
                break;
            default:
                // Every other type, including the registered ACCOUNT_STATUS_CHANGE, goes to the
                // base class.
                super.onReceiveMessage(message);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "tzdt";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while rootView is null, so later calls reuse the inflated view, browser
        // and helpers without loading the URL again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.browser_fragment, null);

            browser = (BrowserTab) findView(R.id.browser_tab);
            browser.setBrowserOnScrollListner(new BrowserScrollListener(this));

            pullRefreshLayout = (PtrFrameLayout) findView(R.id.refresh_layout);
            // Ends any refresh state before the handler is set; RefreshHandler2 then allows a pull
            // only while the page is at its top.
            pullRefreshLayout.refreshComplete();
            pullRefreshLayout.setPtrHandler(new RefreshHandler2(this));

            headerView = findView(R.id.tab);

            String url = getExtras().getString("url");
            // 进入该页面前，消息数大于零时在url中带上messageCount。
            JSONObject p = new JSONObject();
            try {
                // With a stored count of 3, messageCount 3 is appended through
                // JsonUtils.appendParams. With 0 or less the URL is used as given, and a
                // JSONException is logged and the original url is still loaded.
                if (ShareUtils.getMessageCount() > 0) {
                    p.put("messageCount", ShareUtils.getMessageCount());
                    url = JsonUtils.appendParams(p, url, true, false);
                }
            } catch (JSONException e) {
                Logger.logError(e);
            }
            browser.loadFileOrUrl(url);

            initViews();

            // 48 dp converted to pixels for the screen density, e.g. 96 px at density 2.0.
            headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, this.getResources().getDisplayMetrics());

            gestureHandler = new FloatingTopHelper(this.getBaseActivity(), new DragListener(this));

            // Set only after gestureHandler exists, because TouchListener2 calls it on every
            // event.
            browser.setOnTouchListener(new TouchListener2(this));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onShow() {
    }
}
