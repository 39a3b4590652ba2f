/*
 * Shows search results in an embedded browser tab. On the first view creation it inflates the
 * layout, wires the back, home-navigation and title buttons, builds a title from the URL's keyword
 * or pkgName query parameter, and loads the URL from the arguments with history cleared. Later
 * creations reuse the cached root view. Link clicks whose mapped URL contains "search" load in the
 * same tab; other links go to the inherited routing.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultPage extends BaseBrowserPage implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Setup runs once; when rootView already exists, the call goes straight to the superclass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.browser_tab, container, false);
            browserTab = (BrowserTab)findView(R.id.webview);
            if (browserTab == null)
                throw new IllegalStateException(
                        "R.id.webview is not defined.");
            browserTab.setWebViewClient(new SearchWebViewClient());

            ((TextView)findView(R.id.h_title)).setText(R.string.title_search_result);
            
            View back = findView(R.id.btn_back);
            back.setOnClickListener(this);

            View game = findView(R.id.nav_game);
            game.setOnClickListener(this);
            game.setVisibility(View.VISIBLE);
            
            String url = getBundleArguments().getString("url");
            if (url != null) {
                TextView search=(TextView)findView(R.id.h_title);
                String keyword = "";
                // keyword wins over pkgName; if neither is present, parsing returns null, or a
                // JSONException occurs, the title shows an empty term.
                JSONObject params = JsonUtils.parseQueryParams(url, true);
                if (params != null) {
                    try {
                        if (params.has("keyword")) {
                            keyword = params.getString("keyword");
                        } else if (params.has("pkgName")) {
                            keyword = params.getString("pkgName");
                        }
                    } catch (JSONException e) {
                        Logger.d("Search#onShown JSONException :" + e);
                    }
                }
                // Long terms are cut to 10 characters, e.g. a 14-character keyword shows only its
                // first 10.
                if (keyword.length() > 10) {
                    keyword = keyword.substring(0, 10);
                }
                search.setText("搜索:" + keyword);
                search.setOnClickListener(this);
                // Clears history before loading so earlier pages are not in this tab's back stack.
                browserTab.clearHistory();
                browserTab.loadUrl(url);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.log("Search#SearchResultPage onDestroy");
        // Replaces the page with a blank one before the superclass teardown.
        browserTab.loadUrl("about:blank");
        super.onDestroy();
    }

    @Override
    public boolean interceptBackPress() {
        
        return false;
    }

    class SearchWebViewClient extends RoutingWebViewClient {

        // Search URLs stay in this tab; anything else goes through the default routing.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            // The URL is mapped first, so both the search test and the default routing see the
            // mapped form.
            url = app.getUrlMapper().mapUrl(url);
            if (url.contains("search")) {
                ((BrowserTab)view).loadUrl(url);
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btn_back:
            goBack();
            break;
        case R.id.nav_game:
            // The home button closes this page, then opens the home page and records a statistic
            // count.
            goBack();
            PageNavigator.openHomePage();
            StatManager.getInstance().incrementCount("btn_newsearch`lby``");
            break;
        case R.id.h_title:
            goBack();
            break;
        }
    }
}
