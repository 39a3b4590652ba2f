/*
 * Shows a single web page whose address comes from the "url" extra, with a title bar, a refresh
 * action and an error view. onCreateView builds the views once, keeps the web view hidden and
 * starts the load. The web view client hides the web view when a page starts and calls
 * updateErrorState when a page finishes or fails. updateErrorState shows the page or the error
 * view, based on the network state and the hasError flag. The retry button and the top refresh
 * action clear hasError and reload, and the top action also clears the cache first. The title
 * comes from the chrome client, cut to its first word, or from WEBVIEW_EVENT_SET_TITLE messages
 * tagged with this fragment's web view.
 */
package unnamed;

import unnamed.Message3.MessageType;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.biz.base.browser.BrowserTab;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemotePageFragment extends BaseFragment4 implements View.OnClickListener
{
    BrowserTab browser;
    private ImageView errorIcon;
    private TextView titleView;
    private View contentView;
    private View loadingView;
    private TextView errorText;

    /**
     * Set by onReceivedError and cleared only by the retry and refresh clicks; a later successful
     * page finish does not clear it.
     */
    private boolean hasError = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_webpage_remote, container, false);

            browser = (BrowserTab) findView(R.id.webview);
            if (browser == null)
            {
                // Fails at once when the layout has no web view, rather than failing at a later
                // use of browser.
                throw new IllegalStateException("R.id.webview is not defined.");
            }

            browser.setWebViewClient(new RemotePageWebViewClient());
            browser.setWebChromeClient(new TitleChromeClient());

            // header
            findView(R.id.back).setOnClickListener(this);

            titleView = (TextView) findView(R.id.title);
            // A title tap always calls goBack, with no canGoBack check, unlike the back button.
            titleView.setOnClickListener(new RemotePageClickListener(this));

            // title right menu
            Button topRight = (Button) findView(R.id.top_menu_action);
            topRight.setText(R.string.refresh);
            topRight.setVisibility(View.VISIBLE);
            topRight.setOnClickListener(this);

            Button refresh = (Button) findView(R.id.btn_retry);
            refresh.setOnClickListener(this);

            View loadingContainer = findView(R.id.loading_parent);
            loadingView = loadingContainer.findViewById(R.id.loading_params);
            // The retry button and loading bar start hidden; showErrorState does not show them
            // again.
            loadingContainer.findViewById(R.id.btn_retry).setVisibility(View.GONE);
            loadingContainer.findViewById(R.id.loading_bar).setVisibility(View.GONE);
            errorIcon = (ImageView) loadingView.findViewById(R.id.error_icon_params);
            errorText = (TextView) loadingView.findViewById(R.id.content_text_params);

            // content view
            contentView = findView(R.id.mainview);

            // Starting state: the content container shows and the web view stays hidden until
            // updateErrorState shows it after a page finishes. Touch focus for the web view is
            // handled by FocusOnTouchListener, which requests focus on press and release without
            // using up the touch.
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            browser.setVisibility(View.GONE);

            // set touch focus
            browser.setOnTouchListener(new FocusOnTouchListener(this));

            //load content
            Bundle args = getExtras();
            String url = args.getString("url");
            // Without a "url" extra nothing loads and the web view stays hidden.
            if (url != null)
            {
                browser.loadUrl(url);
            }
        }

        return super.onCreateView(inflater, container, savedState);
    }

    @Override
    protected void registerMessagePump()
    {
        super.registerMessagePump();

        // Must stay paired with the unregister call in unRegisterMessagePump.
        messagePump.registerListener(MessageType.WEBVIEW_EVENT_SET_TITLE, this);
    }

    @Override
    protected void unRegisterMessagePump()
    {
        super.unRegisterMessagePump();

        messagePump.unregisterListener(MessageType.WEBVIEW_EVENT_SET_TITLE, this);
    }

    @Override
    public void release()
    {
        // The isDestroyed check keeps a second release call from destroying the web view twice.
        if (browser != null && !browser.isDestroyed())
        {
            ViewGroup parent = (ViewGroup) browser.getParent();
            if (parent != null)
            {
                parent.removeView(browser);
            }

            browser.destroy();
        }

        super.release();
    }

    class RemotePageWebViewClient extends RoutingWebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            updateErrorState();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);

            // Each new page hides the web view and the error view, leaving the content container
            // showing until updateErrorState runs.
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            browser.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Logger.log("H5Page#RemotePage onReceivedError errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
            RemotePageFragment.this.hasError = true;
            updateErrorState();
        }
    }
    
    private void updateErrorState()
    {
        // No network takes priority over hasError; both show the error view, and only otherwise is
        // the web view shown.
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE)
        {
            showErrorState();
        }
        else if (hasError)
        {
            showErrorState();
        }
        else
        {
            browser.setVisibility(View.VISIBLE);

            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back:
                // Back steps through the page history first and closes the screen only when there
                // is none.
                if (browser != null && browser.canGoBack())
                {
                    browser.goBack();
                }
                else
                {
                    closeSubActivity();
                }
                break;
            case R.id.btn_retry:
                // hasError is cleared before updateErrorState so the web view shows (network
                // permitting); the reload's onPageStarted then hides it until the page finishes.
                hasError = false;
                updateErrorState();

                // refresh data.
                browser.reload();

                break;
            case R.id.top_menu_action:
                hasError = false;
                // clearCache(true) also deletes the disk cache, so the reload fetches the page
                // again.
                browser.clearCache(true);
                updateErrorState();

                // real resresh.
                browser.reload();
                break;
        }
    }

    private void showErrorState()
    {
        int errorLogo = R.drawable.background_default;
        int content = R.string.feed_error_content;

        NetworkState state = NetworkUtils2.getNetworkState();
        if (state == NetworkState.UNAVAILABLE)
        {
            errorLogo = R.drawable.loading_no_network;
            content = R.string.feed_no_network_content;
        }

        errorIcon.setBackgroundResource(errorLogo);
        errorText.setText(content);

        loadingView.setVisibility(View.VISIBLE);
        browser.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    class TitleChromeClient extends BrowserChromeClient
    {
        /**
         * Captures the leading run of characters other than space, underscore and hyphen, e.g.
         * "News - Home" gives "News" and "Top_Stories" gives "Top".
         */
        private final Pattern titlePattern = Pattern.compile("^([^ _-]*)");
        
        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
            
            if (title != null)
            {
                Matcher match = titlePattern.matcher(title);
                // "Not Found" is kept whole, which would otherwise become "Not".
                if ("Not Found".equals(title) || !match.find())
                {
                    titleView.setText(title);
                }
                else
                {
                    titleView.setText(match.group(1));
                }
            }
        }

        /**
         * This override is empty and does not call super, so BrowserChromeClient's progress
         * handling does not run for this page.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
        }
    }

    @Override
    public void onReceiveMessage(Message3 message)
    {
        MessageType type = message.type;
        switch (type)
        {
            case WEBVIEW_EVENT_SET_TITLE:
            {
                // The identity check drops title messages sent for any other web view.
                if (message.extra == browser)
                {
                    titleView.setText((String) message.payload);
                }
                break;
            }
            default:
                super.onReceiveMessage(message);
        }
    }
}
