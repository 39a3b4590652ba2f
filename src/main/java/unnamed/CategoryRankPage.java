/*
 * Shows a ranking page in a web view for one category tag and one rank tag, picked through two
 * drop-down panels; opening one panel closes the other. onCreateView starts two cached requests.
 * onRequestFinished groups the categories, rebuilds one grid per group and a rank list, then
 * applySelection fills in default tags, highlights them and sets the tab titles. The two listener
 * objects write the chosen tags back into cateTag and rankTag, call loadRankPage and hide the
 * panels after a delay.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.base.ui.refresh.CategoryRankPagePullToRefreshWebView;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.recommend.RecommendKeywordInfo;
import app.velritia.cn.model.pojo.CategoryInfo;
import app.velritia.cn.model.pojo.RankInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page with two drop-down panels, a category grid and a rank list, over a web view that shows
 * rank.html for the chosen cateTag and rankTag. Request results come back through
 * onRequestFinished and onRequestError.
 */
public class CategoryRankPage extends BaseBrowserPage implements View.OnClickListener, RequestManager.RequestListener, Selectable {

  /**
   * Delay in milliseconds that both click listeners wait before hiding the panels.
   */
  static int HIDE_DELAY_MS = 200;

  private RelativeLayout categoryPanel = null;
  private RelativeLayout rankPanel = null;
  private RelativeLayout categoryTab = null;
  private RelativeLayout rankTab = null;
  private LinearLayout categoryListContainer = null;
  private LinearLayout rankListContainer = null;
  TextView categoryTitleView;
  private TextView rankTitleView;

  /**
   * Maps each groupTag to its categories in arrival order; it is replaced on every category result
   * and stays null until the first one.
   */
  private HashMap<String, List<CategoryInfo>> categoryGroups;
  private ArrayList<RankInfo> rankList;

  /**
   * Holds one adapter per category grid, in the order the grids were added; each adapter also gets
   * this same list as its peers.
   */
  private List<CategoryButtonAdapter> categoryAdapters = new LinkedList();
  /**
   * Null until populateRankList runs, so highlightRank changes no selection before then.
   */
  private RankAdapter rankAdapter;

  /**
   * These listeners are passed to the grid and list adapters and write the chosen tags back into
   * this page.
   */
  private CategoryTagListener categoryTagListener = new CategoryClickListener(this);
  private RankTagListener rankTagListener = new RankClickListener(this);

  private CategoryRankPagePullToRefreshWebView refreshWebView;

  /**
   * Package-visible so both listeners can compare against and overwrite them; applySelection turns
   * a null cateTag into "qb".
   */
  String cateTag;//主类别tag
  String rankTag;//榜单tag

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    // Views are looked up and listeners attached only on the first call; later calls reuse
    // rootView but still reload the page and request the data again.
    if(this.rootView == null){
      this.rootView = inflater.inflate(R.layout.item_category_rank, container, false);
      this.refreshWebView = ((CategoryRankPagePullToRefreshWebView)findView(R.id.refresh_webview));
      this.refreshWebView.setIsCategoryRankPage(true);
      this.browserTab = ((BrowserTab)findView(R.id.browser_tab));
      this.browserTab.setWebViewClient(new RoutingWebViewClient());
      this.categoryPanel = ((RelativeLayout)findView(R.id.category_rank_panel));
      this.rankPanel = ((RelativeLayout)findView(R.id.rank_panel));
      this.categoryTab = ((RelativeLayout)findView(R.id.category_tab));
      this.rankTab = ((RelativeLayout)findView(R.id.rank_tab));
      this.categoryListContainer = ((LinearLayout)findView(R.id.category_list_container));
      this.rankListContainer = ((LinearLayout)findView(R.id.rank_list_container));
      this.categoryTitleView = ((TextView)findView(R.id.category_tv));
      this.rankTitleView = ((TextView)findView(R.id.rank_tv));
      this.categoryPanel.setOnClickListener(this);
      this.rankPanel.setOnClickListener(this);
      this.categoryTab.setOnClickListener(this);
      this.rankTab.setOnClickListener(this);
    }
    reloadPage(false);
    setBrowserActive(true);

    // Both requests report back to onRequestFinished, with this page as the callback.
    app.getRequestManager().execute(ApiRequestFactory.createCombineCachedHourlyRequest(), this);
    app.getRequestManager().execute(ApiRequestFactory.createCombineCachedTenMinuteRequest(), this);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public void onDestroy(){
    Logger.log("CategoryRankPage#CategoryRankPage onDestroy", new Object[0]);
    hideRankPanel();
    hideCategoryPanel();
    super.onDestroy();
  }

  public boolean interceptBackPress(){
    // Returns true only when a panel was open and has now been closed.
    return this.hidePanels();
  }

  /**
   * Whether the rank page has been scrolled away from its top (a tap on the current tab then
   * scrolls it back).
   */
  public boolean isScrolledDown(){
    return this.browserTab != null && this.browserTab.getScrollY() > 0;
  }

  public void onClick(View v){
    // Tabs toggle their panels. A tap on either panel's own layout closes both, because
    // hideRankPanel and hideCategoryPanel each also hide the other panel when it is visible.
    switch (v.getId()){
      default:
        break;
      case R.id.rank_tab:
        toggleRankPanel();
        break;
      case R.id.category_tab:
        toggleCategoryPanel();
        break;
      case R.id.category_rank_panel:
        hideRankPanel();
        break;
      case R.id.rank_panel:
        hideCategoryPanel();
        break;
    }
  }

  public void onReceiveMessage(Message3 message){
    switch (message.type){
      case NETWORK_STATE_CHANGED:
        // A network change repeats only the ten-minute request; other messages go to the base
        // page.
        app.getRequestManager().execute(ApiRequestFactory.createCombineCachedTenMinuteRequest(), this);
        break;
      default:
        super.onReceiveMessage(message);
    }
  }

  public void onRequestFinished(Request request, Bundle resultData){
    // Results that arrive after the view is gone or detached are dropped.
    if ((this.rootView != null) && (isAttached())) {
      switch (request.getRequestType()){
        case 6001:{
          resultData.setClassLoader(RankInfo.class.getClassLoader());
          resultData.setClassLoader(CategoryInfo.class.getClassLoader());
          // rankList is replaced even when the category list is empty, but the panels are rebuilt
          // only when categories arrived.
          rankList = resultData.getParcelableArrayList("rankList");
          categoryGroups = new HashMap();
          ArrayList categoryList = resultData.getParcelableArrayList("categoryList");
          if ((categoryList != null) && (categoryList.size() > 0)) {
            int count = categoryList.size();
            // Groups categories by groupTag and keeps their arrival order. For example, tags A, B,
            // A give A the first and third entries and B the second.
            for (int i = 0; i < count; i++) {
              CategoryInfo category = (CategoryInfo) categoryList.get(i);
              List group = categoryGroups.get(category.groupTag);
              if (group == null) {
                group = new ArrayList<CategoryInfo>();
                group.add(category);
                categoryGroups.put(category.groupTag, group);
              } else {
                group.add(category);
              }
            }
            // Containers and adapters are emptied first, because both populate methods build only
            // into an empty container and otherwise just issue a new request.
            categoryListContainer.removeAllViews();
            categoryAdapters.clear();
            rankListContainer.removeAllViews();
            populateCategoryGrid();
            populateRankList();
            applySelection(cateTag, rankTag);
            // the first ranking (the rank applySelection picked) loads once the list is here, as a tap on it would
            if (browserTab.getUrl() == null) loadRankPage(cateTag, rankTag);
          }
        }
        break;
      case 2102:{
          resultData.setClassLoader(RecommendKeywordInfo.class.getClassLoader());
          ArrayList keywords = resultData.getParcelableArrayList("inputKeywordsData");
          // The keywords are passed on through messagePump as a REFRESH_CATE_KEY_WORD message.
          messagePump.send(Message3.MessageType.REFRESH_CATE_KEY_WORD, keywords, 3);
        }
        break;
      }
    }
  }

  public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message){

  }

  /**
   * An empty category name and "全部" both show as "全部分类", and an empty rank name shows "月榜", so a
   * null name from applySelection still gives a title.
   */
  public void updateTitles(String categoryName, String rankName){
    if (!TextUtils.isEmpty(categoryName)){
      if (categoryName.equals("全部"))
        categoryName = "全部分类";
      categoryTitleView.setText(categoryName);
    }else{
      categoryTitleView.setText("全部分类");
    }
    if (!TextUtils.isEmpty(rankName)) {
      rankTitleView.setText(rankName);
    }else{
      rankTitleView.setText("月榜");
    }
  }

  public void loadFromJson(String url){
    // Reads both tags from the URL's query. A missing rankTag becomes null and a missing cateTag
    // becomes "qb". If parseQueryParams returns null, cateTag becomes "qb" and rankTag is kept.
    JSONObject params = JsonUtils.parseQueryParams(url, false);

    if (params != null){
      try{
        String newRankTag;
        if (params.has("rankTag")){
          newRankTag = params.getString("rankTag");
        }else{
          newRankTag = null;
        }
        this.rankTag = newRankTag;
        String newCateTag;
        if (params.has("cateTag")) {
          newCateTag = params.getString("cateTag");
        } else {
          newCateTag = "qb";
        }
        this.cateTag = newCateTag;
        applySelection(this.cateTag, this.rankTag);
      }
      catch (JSONException e){
        Logger.log(e);
      }
    }else{
      this.cateTag = "qb";
      applySelection(this.cateTag, this.rankTag);
    }
  }

  /**
   * Resolves both tags to names, then highlights them and sets the titles. For example, with ranks
   * [m, w] and rankTag null, rankTag becomes m and m's name is used. With no rank list, rankTag
   * stays null.
   */
  public void applySelection(String selectedCateTag, String selectedRankTag){
    this.rankTag = selectedRankTag;
    // 未指定榜单时默认选中第一个
    if (this.rankTag == null && rankList != null && rankList.size() > 0) {
      this.rankTag = rankList.get(0).tag;
    }
    String rankName;
    if(rankList != null){
      if(TextUtils.isEmpty(this.rankTag)){
        rankName = null;
      }else{
        rankName = null;
        // The loop does not stop on a match, so when tags repeat, the last matching rank supplies
        // the name.
        for(int i = 0;;){
          if(i >= rankList.size()) break;
          if(rankList.get(i).tag.equals(this.rankTag)) {
            rankName = rankList.get(i).name;
          }
          i++;
        }
      }
    }else{
      rankName = null;
    }
    String categoryName;
    if (selectedCateTag == null)
      selectedCateTag = "qb";
    cateTag = selectedCateTag;
    if (categoryGroups != null){
      categoryName = null;
      // Searches every group for a category whose mark equals cateTag. The last match in HashMap
      // iteration order supplies the name, and no match leaves it null.
      Iterator iterator = categoryGroups.keySet().iterator();
      while (iterator.hasNext()){
        List group = (List) categoryGroups.get((String) iterator.next());
        for (int i = 0; i < group.size(); i++){
          if (((CategoryInfo) group.get(i)).mark.equals(cateTag)) {
            categoryName = ((CategoryInfo) group.get(i)).name;
          }
        }
      }
    }else{
      categoryName = null;
    }
    highlightRank(this.rankTag);
    highlightCategory(this.cateTag);
    updateTitles(categoryName, rankName);
  }

  /**
   * Selects the index of the rank whose tag matches and redraws the list. An empty tag, no list or
   * no adapter changes nothing.
   */
  public void highlightRank(String tag){
    if((rankList != null) && (!TextUtils.isEmpty(tag)))
      for(int i = 0;;i++){
        if(i >= rankList.size()) break;
        if(rankList.get(i).tag.equals(tag)){
          if(rankAdapter != null){
            rankAdapter.setSelectedPosition(i);
            rankAdapter.notifyDataSetChanged();
          }
        }
      }
  }

  /**
   * Clears the selection in every grid first, so afterwards only grids that hold the mark show a
   * selected cell.
   */
  public void highlightCategory(String mark){
    if(categoryAdapters != null){
      for (int i = 0; i < categoryAdapters.size(); i++){
        categoryAdapters.get(i).setSelectedPosition(-1);
      }
      for (int i = 0; i < categoryAdapters.size(); i++){
        CategoryButtonAdapter adapter = categoryAdapters.get(i);
        List categories = adapter.categories;
        for (int j = 0; j < categories.size(); j++)
          if (((CategoryInfo) categories.get(j)).mark.equals(mark))
            adapter.setSelectedPosition(j);
      }
    }
  }

  /**
   * Builds the base HTML URL plus /rank.html and a query from the two tags. org.json removes a key
   * that is put with a null value, so loadRankPage(null, null) loads rank.html without tag
   * parameters.
   */
  public void loadRankPage(String newCateTag, String newRankTag){
    if (this.browserTab != null)
    {
      JSONObject query = new JSONObject();
      try
      {
        query.put("cateTag", newCateTag);
        query.put("rankTag", newRankTag);
        String url = PageNavigator.getHtmlUrl(app) + "/rank.html" + JsonUtils.buildQueryString(query);

        this.browserTab.loadUrl("about:blank");
        this.browserTab.loadFileOrUrl(url);
        // The tags are stored after the load starts. applySelection then turns a null cateTag into
        // "qb" and a null rankTag into the first rank.
        this.cateTag = newCateTag;
        this.rankTag = newRankTag;
        applySelection(newCateTag, newRankTag);
        return;
      }
      catch (JSONException e)
      {
        Logger.log(e);
      }
    }
  }

  /**
   * A null query loads the default page. Otherwise the query becomes the URL, and loadFromJson
   * then re-reads the tags from that URL and applies the selection.
   */
  public void loadPageFromJson(JSONObject query){
    if (this.browserTab != null){
      if(query == null){
        loadRankPage(null, null);
      }else{
        String url = PageNavigator.getHtmlUrl(app) + "/rank.html" + JsonUtils.buildQueryString(query);

        this.browserTab.loadUrl("about:blank");
        this.browserTab.loadFileOrUrl(url);
        // A query without cateTag resets it to "qb", and one without rankTag clears it; tags named
        // in the query keep their current values until loadFromJson reads them.
        this.cateTag = query.has("cateTag") ? this.cateTag : "qb";
        this.rankTag = query.has("rankTag") ? this.rankTag : null;
        loadFromJson(url);
      }
    }
  }

  /**
   * The closing branch uses hideRankPanel, which also hides the
   * category panel because it is visible.
   */
  private void toggleCategoryPanel(){
    if (View.GONE == this.categoryPanel.getVisibility()){
      StatManager.getInstance().addStatWithAllValues("tab_categorylist", "fl", "", "");
      showCategoryPanel();
    }else{
      hideRankPanel();
    }
    return;
  }

  /**
   * Hiding the rank panel first keeps at most one panel open.
   */
  private void showCategoryPanel(){
    this.rankPanel.setVisibility(View.GONE);
    this.rankTab.setSelected(false);
    if(View.GONE == this.categoryPanel.getVisibility()){
      this.categoryPanel.setVisibility(View.VISIBLE);
      this.categoryTab.setSelected(true);
      // The grid is built only when data exists and the container is still empty. In every other
      // case, including an already built grid, the ten-minute request is issued again.
      if((categoryGroups != null) && (this.categoryListContainer.getChildCount() < 1)){
        populateCategoryGrid();
      }else{
        app.getRequestManager().execute(ApiRequestFactory.createCombineCachedTenMinuteRequest(), this);
      }
    }
  }

  private void showRankPanel(){
    this.categoryPanel.setVisibility(View.GONE);
    this.categoryTab.setSelected(false);
    if (View.GONE == this.rankPanel.getVisibility()){
      this.rankPanel.setVisibility(View.VISIBLE);
      this.rankTab.setSelected(true);
      if((this.rankList != null) && (this.rankListContainer.getChildCount() < 1)){
        populateRankList();
      }else{
        app.getRequestManager().execute(ApiRequestFactory.createCombineCachedTenMinuteRequest(), this);
      }
    }
  }

  /**
   * Each group gets a four-column grid followed by a 1 dp separator. The first group the HashMap
   * iterator returns also gets an entry built from "qb" and "全部" at its front.
   */
  private void populateCategoryGrid(){
    if((this.categoryGroups != null) && (this.categoryListContainer.getChildCount() < 1)){
      int groupsVisited = 0;
      Iterator iterator = this.categoryGroups.keySet().iterator();

      while(true){
        if(!iterator.hasNext()) break;
        String groupTag = (String)iterator.next();
        List categories = this.categoryGroups.get(groupTag);
        if (groupsVisited == 0){
          // This inserts into the list stored in categoryGroups, so the entry becomes part of that
          // group's data.
          categories.add(0, new CategoryInfo("", "qb", "全部"));
          groupsVisited += 1;
        }
        GridView gw = new FourColumnGridView(getHostActivity());
        gw.setNumColumns(4);
        CategoryButtonAdapter cba = new CategoryButtonAdapter(getHostActivity(), this.categoryTagListener);
        this.categoryAdapters.add(cba);
        cba.setPeerAdapters(this.categoryAdapters);
        cba.setCategories(categories);
        gw.setAdapter(cba);
        this.categoryListContainer.addView(gw, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View separator = new View(getHostActivity());
        separator.setBackgroundColor(Color.rgb(240, 240, 240));
        // The line is 1 dp tall, e.g. 3 px at density 3.0.
        this.categoryListContainer.addView(separator, ViewGroup.LayoutParams.MATCH_PARENT,  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, app.getResources().getDisplayMetrics()));
        // Runs once per group, so the highlight and titles cover the grids built so far.
        applySelection(this.cateTag, this.rankTag);
      }
    }else{
      app.getRequestManager().execute(ApiRequestFactory.createCombineCachedTenMinuteRequest(), this);
    }
  }

  private void populateRankList(){
    // Builds one list with 1 dp dividers, and only into an empty container; otherwise it requests
    // the data again.
    if((rankList != null) && (rankListContainer.getChildCount() < 1)){
      ListView plv = new PlainListView(getHostActivity());
      plv.setDivider(new ColorDrawable(Color.argb(255, 240, 240, 240)));
      plv.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, app.getResources().getDisplayMetrics()));
      rankAdapter = new RankAdapter(getHostActivity(), rankTagListener);
      rankAdapter.setItems(rankList);
      plv.setAdapter(rankAdapter);
      rankListContainer.addView(plv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      highlightRank(rankTag);
    }else {
      app.getRequestManager().execute(ApiRequestFactory.createCombineCachedTenMinuteRequest(), this);
      return;
    }
  }

  public boolean hidePanels(){
    int visible = View.VISIBLE;
    boolean hidden = false;
    if(categoryPanel.getVisibility() == visible){
      categoryPanel.setVisibility(View.GONE);
      categoryTab.setSelected(false);
      hidden = true;
    }
    if(rankPanel.getVisibility() == visible){
      rankPanel.setVisibility(View.GONE);
      rankTab.setSelected(false);
      hidden = true;
    }
    return hidden;
  }

  /**
   * Always hides the rank panel, but returns true only if the category panel was also visible and
   * got hidden. For example, with only the rank panel open it returns false.
   */
  final boolean hideRankPanel(){
    boolean hidden = false;
    rankPanel.setVisibility(View.GONE);
    rankTab.setSelected(false);
    if(categoryPanel.getVisibility() == View.VISIBLE){
      categoryPanel.setVisibility(View.GONE);
      categoryTab.setSelected(false);
      hidden = true;
    }
    return hidden;
  }

  /**
   * Mirrors hideRankPanel: the return value reports only whether the rank panel was visible.
   */
  final boolean hideCategoryPanel(){
    boolean hidden = false;
    categoryPanel.setVisibility(View.GONE);
    categoryTab.setSelected(false);
    if(rankPanel.getVisibility() == View.VISIBLE){
      rankPanel.setVisibility(View.GONE);
      rankTab.setSelected(false);
      hidden = true;
    }
    return hidden;
  }

  /**
   * Opening logs a "bd" stat and shows the panel. Closing goes through hideCategoryPanel, which
   * also hides the rank panel when it is visible.
   */
  private void toggleRankPanel(){
    if(View.GONE == rankPanel.getVisibility()){
      StatManager.getInstance().addStatWithAllValues("tab_categorylist", "bd", "", "");
      showRankPanel();
    }else{
      hideCategoryPanel();
    }
  }

  public void onResume(){
    super.onResume();
    // The host must be a MainActivity, or this cast throws ClassCastException.
    MainActivity hostActivity = (MainActivity)getHostActivity();
    hostActivity.refreshCurrentFragment();
    return;
  }

  /**
   * Uses the "url" argument. If it does not parse, the default page loads. If it has "refresh",
   * the page reloads with the current tags. Otherwise the page loads from that JSON. Without a
   * "url", the page reloads only when force is true.
   */
  public void reloadPage(boolean force){
    String url = getBundleArguments().getString("url");
    if(url != null){
      JSONObject params = JsonUtils.parseQueryParams(url, false);
      if(params == null){
        loadRankPage(null, null);
      } else if (params.has("refresh")){
        loadRankPage(cateTag, rankTag);
      }else{
        loadPageFromJson(params);
      }
    }else if (force){
      loadRankPage(cateTag, rankTag);
    }
    return;
  }

  public String getPageId(){
    return "flbd";
  }

  /**
   * Pairs a click handler with a setter for the tag that the next onClick acts on.
   */
  public static abstract interface RankTagListener extends View.OnClickListener{
    public abstract void onRankTagChanged(String tag);
  }

  public static abstract interface CategoryTagListener extends View.OnClickListener{
    public abstract void onCategoryTagChanged(String tag);
  }
}
