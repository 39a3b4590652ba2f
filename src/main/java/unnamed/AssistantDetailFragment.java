/*
 * Shows one web page in a BrowserTab taken from the inflated layout, under a title bar whose
 * refresh and back buttons report to a DetailPageListener. The first URL comes from the fragment
 * arguments when the view is first created, and loadUrl can load more later. The WebView is torn
 * down by releaseWebView or onDestroy; both detach it from its parent first and skip it once it
 * has been destroyed.
 */
package unnamed;

import unnamed.Message3.MessageType;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.biz.base.browser.BrowserTab;

public class AssistantDetailFragment extends BaseFragment4 {
    /**
     * Must be set before the title-bar buttons are clicked, because their listeners call it
     * without a null check.
     */
    protected DetailPageListener listener;

    private BrowserTab webView;

    public void setListener(DetailPageListener listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // View setup runs once; later calls reuse rootView.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.page_assistant_detail, container, false);
            webView = ((BrowserTab) findView(R.id.webview));
            // Stops at once if the layout lacks this BrowserTab, since every other method relies
            // on webView.
            if (webView == null) {
                throw new IllegalStateException("R.id.webview is not defined.");
            }
            webView.setWebViewClient(new RoutingWebViewClient());
            webView.setShouldHandleUrlDirection(false);

            initErrorButtons();

            // The URL comes from getArguments; with none, the page stays empty until loadUrl is
            // called.
            String url = getArguments().getString("url");
            if (url != null) {
                this.webView.loadFileOrUrl(url);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The argument is cast to String, so a non-String value throws ClassCastException; null is
     * ignored.
     */
    public void loadUrl(Object url) {
        if (url != null) {
            this.webView.loadFileOrUrl((String) url);
        }
    }

    public void releaseWebView() {
        Logger.info("Assistant#AssistantDetailPage onHidden");
        // Returns early when there is no WebView or it is already destroyed, so a second call does
        // nothing.
        if (this.webView == null || this.webView.isDestroyed()) {
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        this.webView.destroy();
    }

    @Override
    public void onDestroy() {
        Logger.info("Assistant#AssistantDetailPage onDestroy");
        // Skips teardown if releaseWebView already destroyed the WebView, but super.onDestroy runs
        // on both paths.
        if (this.webView == null || this.webView.isDestroyed()) {
            super.onDestroy();
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        this.webView.destroy();
        super.onDestroy();
    }

    private void initErrorButtons() {
        RelativeLayout titleBar = (RelativeLayout) findView(R.id.title_bar);
        titleBar.findViewById(R.id.btn_back).setVisibility(View.GONE);
        TextView titleTextView = (TextView) findView(R.id.txt_title);
        titleTextView.setText(R.string.assistant_detail_error_title);
        Button refreshButton = (Button) titleBar.findViewById(R.id.btn_refresh);
        refreshButton.setText(getActivity().getResources().getText(R.string.assistant_detail_error_refresh));
        refreshButton.setVisibility(View.VISIBLE);
        // Refresh and back both pass straight to the listener.
        refreshButton.setOnClickListener(new RetryClickListener2(this));
        ImageButton backButton = (ImageButton) titleBar.findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BackClickListener3(this));
    }

    @Override
    public boolean interceptBackPress() {
        Logger.info("Assistant#AssistantDetailPage goBack");
        // Posts a SLIDING_MENU_REBOUND event and returns false.
        messagePump.sendEvent(MessageType.SLIDING_MENU_REBOUND, null, 3);
        return false;
    }
}
