/*
 * Page that shows a BrowserTab web view. The first time its view is created, it inflates the
 * layout, connects the tab to a new RoutingWebViewClient and the shared BrowserChromeClient
 * instance, and loads the "url" extra. On every resume it asks the host MainActivity to refresh
 * its current fragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.biz.base.browser.BrowserTab;

public class BrowserPage extends BaseFragment4
{
  BrowserTab browserTab;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // This guard makes inflation, web view setup and the first load happen only once. Later calls
    // reuse the existing root view and tab without loading again.
    if (this.rootView == null)
    {
      this.rootView = inflater.inflate(R.layout.browser_page, null);
      this.browserTab = ((BrowserTab)this.rootView.findViewById(R.id.browser_page_tab));
      this.browserTab.initWebView(new RoutingWebViewClient(), BrowserChromeClient.getInstance());
      // loadUrl must run after browserTab is assigned, because its null check would otherwise skip
      // the load.
      loadUrl();
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    ((MainActivity)getActivity()).refreshCurrentFragment();
  }

  public void loadUrl()
  {
    // Nothing is loaded while the tab is not built or the "url" extra is absent.
    if ((this.browserTab != null) && (getExtras().getString("url") != null))
      this.browserTab.loadFileOrUrl(getExtras().getString("url"));
  }
}
