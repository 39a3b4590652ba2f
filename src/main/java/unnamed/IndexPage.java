/*
 * Home page panel that issues the combined home request (type 10005) and keeps the parsed
 * HomePageData, which the panel loaders read through the static instance. onCreateView builds the
 * layout once, shows the loading view and calls loadData. The request callbacks then either hide
 * the loading view and resume the scroll view's panels, or report an error state. Other request
 * results become IndexMessage messages for listeners, and dispatchMessage follows up on the
 * gift-count messages.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.main.common.PanelScrollViewEnhance;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.home.HomePageData;

import org.json.JSONObject;

public class IndexPage extends EnumMessagePanel
  implements View.OnClickListener, RequestManager.RequestListener, Selectable, MessageListener
{
  /**
   * dispatchMessage indexes this array with msg.what, so a what outside 0..14 throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final IndexMessage[] MESSAGES = IndexMessage.values();
  /**
   * Every constructor call overwrites this, so it points at the most recently created IndexPage.
   */
  public static IndexPage instance;
  private View loadingView;
  private ViewGroup floatingSearchView;
  private PanelScrollViewEnhance scrollView;
  /**
   * Written on every finished 10005 request, and can become null when the result bundle lacks
   * homePageData.
   */
  private HomePageData homePageData;
  /**
   * Set true in onCreateView and false in onDestroy; onResume resumes the panels only while it is
   * true.
   */
  private boolean pageVisible = false;

  public IndexPage()
  {
    instance = this;
    setEventTypes(MESSAGES);
  }

  public HomePageData getHomePageData()
  {
    return this.homePageData;
  }

  /**
   * 0 is View.VISIBLE, so the page counts as scrolled down while the floating search bar is shown.
   */
  @Override
  public boolean isScrolledDown()
  {
    // floatingSearchView is assigned only in onCreateView, so this must not run before that.
    return this.floatingSearchView.getVisibility() == 0;
  }

  public static IndexPage getInstance()
  {
    return instance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if (getBaseActivity() == null)
      return null;
    Logger.debug("IndexPage# onCreateView " + getClass().getSimpleName() + " view " + this.rootView, new Object[0]);
    this.pageVisible = true;
    Resources resources;
    int headerWidth;
    // Inflation, view wiring and the first load run only while no root view exists, so a kept view
    // is reused without reloading.
    if (this.rootView == null)
    {
      this.rootView = inflater.inflate(R.layout.index_page, container, false);
      resources = ((MainActivity)getActivity()).getResources();
      headerWidth = resources.getDimensionPixelOffset(R.dimen.index_header_width);
      Bitmap headerBitmap = BitmapUtils.decodeSampledBitmapFromResource(resources, R.drawable.index_header_bg, resources.getDimensionPixelOffset(R.dimen.index_header_height), headerWidth);
      ((ImageView)findView(R.id.index_header_image)).setImageBitmap(headerBitmap);
      this.scrollView = ((PanelScrollViewEnhance)findView(R.id.index_scroll_view));
      this.loadingView = findView(R.id.page_loading_view);
      this.floatingSearchView = ((ViewGroup)findView(R.id.index_floating_search));
      this.floatingSearchView.findViewById(R.id.header_more_button).setOnClickListener(this);
      this.floatingSearchView.findViewById(R.id.index_search_button).setOnClickListener(this);
      this.scrollView.setFloatingSearchView(this.floatingSearchView);
      this.scrollView.setHeaderImgView(findView(R.id.index_header_image));
      setEventTypes(MESSAGES);
      this.pageVisible = true;
      // The loading view stays up until a request callback hides it or turns it into an error
      // state.
      ViewHelper.setLoadingVisible(this.loadingView, true);
      loadData();
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected void registerMessagePump()
  {
    super.registerMessagePump();
    // unRegisterMessagePump removes this same type, so the two registrations must stay paired.
    this.messagePump.registerListener(Message3.MessageType.TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE, this);
  }

  @Override
  protected void unRegisterMessagePump()
  {
    super.unRegisterMessagePump();
    this.messagePump.unregisterListener(Message3.MessageType.TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE, this);
  }

  @Override
  public void onDestroy()
  {
    Logger.debug("IndexPage# onDestroy " + getClass().getSimpleName(), new Object[0]);
    this.pageVisible = false;
    if (this.scrollView != null)
      this.scrollView.pausePanels(false);
    super.onDestroy();
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.header_more_button:
      PopupManager.getInstance().show(getBaseActivity(), this.floatingSearchView, "sy", null);
      break;
    // A click on the loading view retries: it shows the loading state again and repeats loadData.
    case R.id.page_loading_view:
      ViewHelper.setLoadingVisible(this.loadingView, true);
      loadData();
      break;
    // The fragment is refreshed only while the main activity exists and is not finishing; the two
    // stat events are recorded either way.
    case R.id.index_search_button:
      MainActivity mainActivity = MainActivity.getInstance();
      if ((mainActivity != null) && (!mainActivity.isFinishing()))
        MainActivity.getInstance().refreshCurrentFragment();
      StatManager.getInstance().addStatWithAllValues("bar_refresh", "sy_all", "", "");
      StatManager.getInstance().addStatWithAllValues("bar_top", "sy_all", "", "");
      break;
    default:
      break;
    }
  }

  private void loadData()
  {
    // If both app and the application singleton are null, no request is made and the loading view
    // is left as it is.
    if (this.app == null)
      this.app = BrivoViaClientApplication.getInstance();
    if (this.app != null)
    {
      this.app.requestKeywords();
      this.app.getRequestManager().execute(ApiRequestFactory.createCombineRequest10005(), this);
    }
  }

  @Override
  public void onResume()
  {
    Logger.debug("IndexPage# onResume " + getClass().getSimpleName() + " mPageVisible " + this.pageVisible, new Object[0]);
    super.onResume();
    ((MainActivity)getActivity()).refreshCurrentFragment();
    if (!this.pageVisible)
      return;
    this.scrollView.resumePanels(false);
  }

  @Override
  public void onPause()
  {
    Logger.debug("IndexPage# onPause " + getClass().getSimpleName(), new Object[0]);
    super.onPause();
    this.scrollView.pausePanels(false);
  }

  @Override
  public void scrollToTop()
  {
    Logger.debug("IndexPage# scrollToTop " + getClass().getSimpleName(), new Object[0]);
    super.scrollToTop();
    this.scrollView.smoothScrollTo(0, 0);
  }

  @Override
  public void onReceiveMessage(Message3 message)
  {
    switch (message.type)
    {
    case TOGGLE_SETTING_WEBVIEW_NO_IMAGE_MODE:
      this.scrollView.resumePanels(true);
      break;
    default:
      break;
    }
  }

  @Override
  public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message)
  {
    // Results that arrive after the view is gone or the page is detached are dropped.
    if ((this.scrollView == null) || (!isAttachedToActivity()))
      return;
    int requestType = request.getRequestType();
    // A failed home request reports a loading error and switches the loading view to an error
    // state, flagged when the network is unavailable.
    if (requestType == 10005)
    {
      StatHelper.reportWithJson((JSONObject)null, "loadingerror", "sy", NetworkUtils2.getNetworkState().getName(), (String)null);
      ViewHelper.setStateView(this.loadingView, NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE, this);
      return;
    }
    // Only request type 5101 maps to a message, so failures of any other type are ignored here.
    IndexMessage indexMessage = messageForRequestType(requestType, resultData);
    if (indexMessage != null)
    {
      if (indexMessage == IndexMessage.MESSAGE_HEAD_LINES)
      {
        StatHelper.reportWithJson((JSONObject)null, "loadingerror", "sy", NetworkUtils2.getNetworkState().getName(), (String)null);
        ViewHelper.setStateView(this.loadingView, NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE, this);
      }
      Message notifyMessage = obtainMessage(indexMessage);
      notifyMessage.setData(resultData);
      notifyListeners(notifyMessage);
    }
  }

  @Override
  public void onRequestFinished(Request request, Bundle resultData)
  {
    if ((this.scrollView == null) || (!isAttachedToActivity()))
      return;
    int requestType = request.getRequestType();
    // 10005 is the request that delivers the whole home page data
    if (requestType == 10005)
    {
      // Setting the class loader lets the bundle resolve the HomePageData class when it unparcels
      // the value.
      resultData.setClassLoader(HomePageData.class.getClassLoader());
      this.homePageData = ((HomePageData)resultData.getParcelable("homePageData"));
      // A finished request that carries no home data is treated like a failure.
      if (this.homePageData != null)
      {
        ViewHelper.setLoadingVisible(this.loadingView, false);
        this.scrollView.resumePanels(true);
        return;
      }
      StatHelper.reportWithJson((JSONObject)null, "loadingerror", "sy", NetworkUtils2.getNetworkState().getName(), (String)null);
      ViewHelper.setStateView(this.loadingView, NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE, this);
      return;
    }
    IndexMessage indexMessage = messageForRequestType(requestType, resultData);
    if (indexMessage != null)
    {
      if (indexMessage == IndexMessage.MESSAGE_HEAD_LINES)
      {
        ViewHelper.setLoadingVisible(this.loadingView, false);
        scrollToTop();
      }
      Message notifyMessage = obtainMessage(indexMessage);
      notifyMessage.setData(resultData);
      notifyListeners(notifyMessage);
    }
  }

  private IndexMessage messageForRequestType(int requestType, Bundle resultData)
  {
    IndexMessage indexMessage = null;
    switch (requestType)
    {
    case 5101:
      indexMessage = IndexMessage.MESSAGE_GET_GIFT_INCR_COUNT;
      break;
    default:
      break;
    }
    return indexMessage;
  }

  @Override
  public void dispatchMessage(Message msg)
  {
    // The constant is looked up before the base class dispatches, and the extra handling below
    // runs after that.
    IndexMessage indexMessage = MESSAGES[msg.what];
    super.dispatchMessage(msg);
    switch (indexMessage)
    {
    case MESSAGE_GET_GIFT_INCR_COUNT:
      // When the preference is unset it defaults to the string "null", and that value is sent in
      // the increment-count request, whose result comes back to this page.
      SharedPreferences prefs = BrivoViaClientApplication.getInstance().getPreferences();
      String lastTime = prefs.getString("get_gift_incr_count_last_time", "null");
      this.app.getRequestManager().execute(ApiRequestFactory.createIncrCountRequest(lastTime), this);
      break;
    case MESSAGE_GIFT_COUNT_CHANGED:
      this.messagePump.sendMessage(Message3.MessageType.GIFT_NEW_COUNT_CHANGED, (Object)null);
      break;
    default:
      break;
    }
  }

  public void refresh()
  {
    // Data reloads even when the page is not showing; only the loading view depends on isShowing.
    if (isShowing())
      ViewHelper.setLoadingVisible(this.loadingView, true);
    loadData();
  }

  /**
   * Order matters: dispatchMessage turns msg.what into a constant by its index in values(), so
   * reordering changes which constant a given what maps to.
   */
  public enum IndexMessage
  {
    MESSAGE_DAILY_RECOMEND,
    MESSAGE_HEAD_LINES,
    MESSAGE_HOT_GAME,
    MESSAGE_NET_GAME_RANK,
    MESSAGE_NEW_GAME_EXPECT,
    MESSAGE_NEW_GAME_RECOMMEND,
    MESSAGE_OPEN_TEST,
    MESSAGE_GET_GIFT_INCR_COUNT,
    MESSAGE_GIFT_COUNT_CHANGED,
    MESSAGE_OPEN_SERVER,
    MESSAGE_TOPIC_EVERYDAY,
    MESSAGE_NEW_GAME_TIPOFF,
    MESSAGE_NEW_GAME_HOT_RANK,
    MESSAGE_ADVERTISING_SPACE,
    MESSAGE_NAV_INFO
  }
}
