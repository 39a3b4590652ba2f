/*
 * Shows a web page from the "url" extra inside a pull-to-refresh frame whose handler refuses every
 * refresh, under a header with back, popup menu, share and home actions. Title, share data and
 * favorite data arrive as messages whose extra is this fragment's web view. onReceiveMessage
 * stores them and makes this fragment the menu state's loadMoreHandler or loginHandler once the
 * matching data is known. Favorite state is cached in isFavorite, read from FavoriteUtils when the
 * data arrives and updated by addFavorite and removeFavorite. release hides the soft keyboard,
 * then detaches and destroys the web view once.
 */
package unnamed;

import unnamed.Message3.MessageType;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.biz.base.browser.BrowserTab;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class WebPageFragment extends BaseFragment4 implements View.OnClickListener, FavoriteStatus, LoadMoreCallback2
{
    private TextView titleView;
    private View topBar;
    /**
     * Invalidated on every web view scroll by ScrollInvalidateListener; onCreateView points it at
     * the header view.
     */
    View webContent;

    BrowserTab browser;
    private PtrFrameLayout refreshLayout;
    /**
     * Null until a share message arrives, so a share click before then passes null to the share
     * helpers.
     */
    private ShareParameter shareInfo;

    private StatableItem favoriteInfo;
    /**
     * Cached favorite state, read back by the menu through isFavorite.
     */
    private boolean isFavorite = false;
    
    @Override
    public void release()
    {
        // Exceptions here, including a browser that is still null, are only logged so the rest of
        // the teardown still runs.
        try
        {
            JsonUtils2.hideSoftInput(browser.getContext(), browser.getWindowToken());
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }

        // The isDestroyed check keeps a second release call from destroying the web view twice;
        // refresh is turned off before the web view is removed.
        if (browser != null && !browser.isDestroyed())
        {
            // set to disabled.
            setRefreshEnabled(false);
            
            ViewGroup parent = (ViewGroup) browser.getParent();
            if (parent != null)
            {
                parent.removeView(browser);
            }

            browser.destroy();
        }

        super.release();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.popup_menu:
            {
                // The popup is anchored to the header and shows the shared menu state and items.
                PopupManager.getInstance().show(getActivity(), topBar, state, items);
                break;
            }
            case R.id.back:
            {
                closeSubActivity();
                break;
            }
            case R.id.share:
            {
                // Same reporting and sharing as onLoadMore, but without its isAdded check.
                StatHelper.reportFromHolder(shareInfo);
                ShareUtils.shareContent(getActivity(), shareInfo);
                break;
            }
            case R.id.home:
            {
                PageNavigator.openHomePage();
                StatManager.getInstance().incrementCount("btn_newsearch`lby``");
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public void onReceiveMessage(Message3 message)
    {
        MessageType type = message.type;
        switch (type)
        {
            case WEBVIEW_EVENT_SET_SHARE_INFO:
            {
                if (message.extra == browser)
                {
                    try
                    {
                        // A payload of the wrong type is caught and logged, and the menu handler
                        // is then not set.
                        this.shareInfo = (ShareParameter) message.payload;
                        this.state.loadMoreHandler = this;
                    }
                    catch (Exception e)
                    {
                        Logger.logError(e);
                    }
                }
                break;
            }
            case WEBVIEW_EVENT_SET_FAVORITE_INFO:
            {
                if (message.extra == browser)
                {
                    try
                    {
                        this.favoriteInfo = (StatableItem) message.payload;
                        this.state.loginHandler = this;
                        // favoriteInfo is assigned before this lookup, so if the lookup throws
                        // (e.g. on a null payload) the new info is kept but isFavorite keeps its
                        // old value.
                        this.isFavorite = FavoriteUtils.isFavorite(favoriteInfo.iconUrl);
                    }
                    catch (Exception e)
                    {
                        Logger.logError(e);
                    }
                }
                break;
            }
            case WEBVIEW_EVENT_SET_TITLE:
            {
                if (message.extra == browser)
                {
                    titleView.setText((String) message.payload);
                }
                break;
            }
            default:
            {
                super.onReceiveMessage(message);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_webpage, container, false);

            browser = (BrowserTab) findView(R.id.webview);
            // Focus is requested when the view is created so the page can take touch focus at
            // once.
            browser.requestFocusFromTouch();
            browser.setWebViewClient(new RoutingWebViewClient());
            browser.setOwerFragment(this);
            
            PtrHandler refreshHandler = new PullRefreshHandler5(this);
            browser.setBrowserOnScrollListner(new ScrollInvalidateListener(this));
            
            refreshLayout = (PtrFrameLayout)findView(R.id.refresh_layout);
            // The frame is put in its finished state before the handler is attached, so it starts
            // with no refresh running.
            refreshLayout.refreshComplete();
            refreshLayout.setPtrHandler(refreshHandler);

            // header
            topBar = findView(R.id.web_header);

            // set event listeners.
            findView(R.id.back).setOnClickListener(this);
            findView(R.id.popup_menu).setOnClickListener(this);

            // create menu handler.
            state = new MenuActionHandlers();

            // The same header view as topBar, so scrolling redraws the header.
            webContent = findView(R.id.web_header);
            titleView = (TextView) findView(R.id.title);
            titleView.setOnClickListener(new TitleClickListener(this));

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
            // The bottom margin starts at zero, the same value hideTopBar sets.
            lp.bottomMargin = 0;

            // init & load content
            Bundle args = getExtras();
            String url = args.getString("url");
            // Without a "url" extra nothing is loaded.
            if (url != null)
            {
                browser.loadFileOrUrl(url);
            }
            
            // now set refresh.
            setRefreshEnabled(true);
        }

        return super.onCreateView(inflater, container, savedState);
    }

    @Override
    public void onLoadMore()
    {
        // Share only while the fragment is attached, since getActivity would otherwise have no
        // activity to share from.
        if (isAdded())
        {
            StatHelper.reportFromHolder(shareInfo);
            ShareUtils.shareContent(getActivity(), shareInfo);
        }
    }

    @Override
    public boolean isFavorite()
    {
        return isFavorite;
    }

    @Override
    public void addFavorite()
    {
        // The cached flag is set directly, with no new lookup in FavoriteUtils.
        JsonUtils.setFavorite(favoriteInfo, true);
        isFavorite = true;
    }

    @Override
    public void removeFavorite()
    {
        JsonUtils.setFavorite(favoriteInfo, false);
        isFavorite = false;
    }

    @Override
    protected void registerMessagePump()
    {
        super.registerMessagePump();

        // Must stay paired with the three unregister calls in unRegisterMessagePump.
        messagePump.registerListener(MessageType.WEBVIEW_EVENT_SET_TITLE, this);
        messagePump.registerListener(MessageType.WEBVIEW_EVENT_SET_SHARE_INFO, this);
        messagePump.registerListener(MessageType.WEBVIEW_EVENT_SET_FAVORITE_INFO, this);
    }

    @Override
    protected void unRegisterMessagePump()
    {
        super.unRegisterMessagePump();

        messagePump.unregisterListener(MessageType.WEBVIEW_EVENT_SET_TITLE, this);
        messagePump.unregisterListener(MessageType.WEBVIEW_EVENT_SET_SHARE_INFO, this);
        messagePump.unregisterListener(MessageType.WEBVIEW_EVENT_SET_FAVORITE_INFO, this);
    }

    /** lets the page be pulled down (the handler decides whether that refreshes) */
    void setRefreshEnabled(boolean enabled)
    {
        // refreshLayout is null until onCreateView runs, and then the call does nothing.
        if (refreshLayout != null)
        {
            refreshLayout.setEnabled(enabled);
        }
    }

    protected void hideTopBar()
    {
        // The cast below also expects refreshLayout, which onCreateView sets together with topBar.
        if (topBar != null)
        {
            topBar.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshLayout.getLayoutParams();
            lp.bottomMargin = 0;
        }
    }
}
