/*
 * Forum search screen: the user types a keyword and submits it with the search button or Enter.
 * The fragment then saves the keyword to a history kept in preferences, requests page 1 from the
 * search API, and shows either the result list or an empty view. Later pages are fetched by
 * loadPage through SearchResponseListener, which appends to the same threads list. The fields
 * keyword, threads, pageInfo and several views are package-visible so the listener classes beside
 * this one can read and change them. The view tree is built once and reused for as long as
 * rootView is set.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.BottomLoadListView;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnKeyListener, RequestManager.RequestListener {
    private LinearLayout emptyView;
    EditText searchInput;

    /**
     * Same list instance that threadAdapter holds. onRequestFinished clears and refills it for
     * page 1, and SearchResponseListener appends later pages. It must be changed in place, because
     * assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<ThreadItem> threads = new ArrayList<ThreadItem>();

    /**
     * Shown until a search completes; showResultView and showEmptyView hide it.
     */
    private ViewGroup historyContainer;

    /**
     * Stays visible after any completed search, holding either the result list or emptyView.
     */
    private ViewGroup resultContainer;

    ThreadAdapter threadAdapter;

    BottomLoadListView threadListView;

    private ListView historyListView;

    private Button clearButton;
    /**
     * refresh() is called after each change to the stored history, both here and in
     * ClearDialogListener.
     */
    PostSearchHistoryAdapter historyAdapter;
    /**
     * Created on first use and reused; its texts and callback are set again on each show.
     */
    private ConfirmDialog2 clearDialog;

    /**
     * Last submitted keyword, stored untrimmed. It is used for every page request, the retry tap
     * and title highlighting, and is null until the first search.
     */
    String keyword;

    private TextView totalText;
    /**
     * Paging state from the latest response handled by either listener, and null before the first
     * one. loadMoreOrEnd and LoadMoreClickListener decide from currPage, totalPage and nextPage.
     */
    PageInfo pageInfo;
    /**
     * Read from the extras and sent with every search request.
     */
    private int fid;
    /**
     * Read from the extras and used only as a value in statistics.
     */
    int gameId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applied on every call, including when rootView is reused, so the keyboard starts hidden
        // and the window pans rather than resizes.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Setup runs only while rootView is still null; later calls reuse the views and listeners
        // created the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.forum_search_fragment_layout, container, false);
            findView(R.id.view_bottom).setOnClickListener(new EmptyClickListener(this));
            fid = getExtras().getInt("fid");
            gameId = getExtras().getInt("gameId");
            setupHintText();
            setupSearchInput();
            setupListViews();
            setupThreadList();
            JsonUtils2.closeKeyboard(getActivity());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after every view creation, so the input gets focus even when rootView was reused.
        searchInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn:
                searchInput.setText("");
                break;
            case R.id.search:
                // Searches with the input's current text; performSearch rejects blank text.
                performSearch(searchInput.getText().toString());
                break;
            case R.id.back:
                // Hides the keyboard using the input's window token before leaving the screen.
                JsonUtils2.hideSoftInput(app, searchInput.getWindowToken());
                goBack();
                break;
            // The loading view is given this fragment as its click listener in onRequestError. A
            // tap on it shows loading again and re-requests page 1 of the stored keyword, which
            // replaces the list through onRequestFinished.
            case R.id.real_loading_view:
                ViewHelper.setLoadingVisible(findView(R.id.real_loading_view), true);
                Request request = ApiRequestFactory.createForumSearchRequest(fid, keyword, 1);
                BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, this);
                break;
            default:
                break;
        }

    }

    /**
     * Shows the clear button only while the input holds text. Visibility is checked first, so it
     * changes only on the switch between empty and non-empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (clearButton.getVisibility() == View.GONE && s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else if (s.length() == 0 && clearButton.getVisibility() == View.VISIBLE) {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setupSearchInput() {
        findView(R.id.back).setOnClickListener(this);
        searchInput = (EditText) findView(R.id.search_input);
        searchInput = (EditText) findView(R.id.search_input);
        searchInput.addTextChangedListener(this);
        clearButton = (Button) findView(R.id.clear_btn);
        clearButton.setOnClickListener(this);
        // Starts hidden because the input starts empty; onTextChanged shows the button once text
        // arrives.
        clearButton.setVisibility(View.GONE);
        findView(R.id.search).setOnClickListener(this);
        searchInput.setFocusableInTouchMode(true);
        // Gives onKey the Back and Enter keys typed into the input.
        searchInput.setOnKeyListener(this);
        searchInput.setHint("搜索版块中的帖子");
    }

    private void setupListViews() {
        historyContainer = (ViewGroup) findView(R.id.history_container);
        resultContainer = (ViewGroup) findView(R.id.result_container);
        historyListView = (ListView) findView(R.id.history_list);
        historyAdapter = new PostSearchHistoryAdapter(getBaseActivity());
        historyAdapter.setOnHistoryClickListener(new HistoryPickListener(this));
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new PostSearchHistoryClickListener(this));
    }

    /**
     * Reuses one dialog and sets its title, button texts, message and callback again on each call.
     * The confirming label 确定 goes on the negative button, so ClearDialogListener.onNegative is
     * the path that clears the history.
     */
    final void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new ConfirmDialog2(getBaseActivity());
        }
        clearDialog.setTitleText("清空");
        clearDialog.setPositiveText("取消");
        clearDialog.setNegativeText("确定");
        clearDialog.setMessageHtml("是否清空历史记录？");
        clearDialog.setCallback(new ClearDialogListener(this));
        clearDialog.showDialog(true, false);
    }

    /**
     * Only ACTION_DOWN events act. Back leaves the screen and consumes the event. Any other key,
     * Enter included, returns false, so the event keeps going to other handlers.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    goBack();
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                    // After the search this falls through to default and break, so Enter ends with
                    // a return value of false.
                    performSearch(searchInput.getText().toString());
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Keeps the history as a JSON array of strings in preferences under
     * prefs_key_post_search_history, newest last and with no duplicates. The word is removed from
     * wherever it stood and then appended; for example, stored ["a","b","c"] with "b" saved
     * becomes ["a","c","b"]. If the stored value does not parse, the error is logged and nothing
     * is written.
     */
    public void saveHistory(String searchword) {
        String searchHistory = app.getPreferences().getString("prefs_key_post_search_history", null);
        JSONArray array;
        try {
            JSONArray targetArray = new JSONArray();
            // A missing or empty stored value starts an empty array.
            if (TextUtils.isEmpty(searchHistory)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(searchHistory);
            }
            for (int i = 0; i < array.length(); i++) {
                if (!array.getString(i).equals(searchword)) {
                    targetArray.put(array.getString(i));
                }
            }
            targetArray.put(searchword);
            // commit() writes synchronously, so historyAdapter.refresh() on the next line sees the
            // new list.
            app.getPreferences().edit().putString("prefs_key_post_search_history", targetArray.toString()).commit();
            historyAdapter.refresh();
        } catch (Exception e2) {
            Logger.logError(e2);
        }
    }

    /**
     * Blank or whitespace-only input shows a toast and sends nothing. Otherwise the keyword is
     * stored as typed, because trim() is used only for the emptiness test: " abc " is saved and
     * sent with its spaces. Page 1 is requested at once with this fragment as the listener. Saving
     * to history and showing the loading view happen in SearchRunnable, 200 ms later.
     */
    void performSearch(final String keyword) {
        JsonUtils2.hideSoftInput(app, searchInput.getWindowToken());
        if (TextUtils.isEmpty(keyword.trim())) {
            app.showAnimationsToast("搜索关键字不能为空.", null, 0, 0);
        } else {
            this.keyword = keyword;
            // setText runs onTextChanged, which keeps the clear button visible for the non-empty
            // keyword.
            searchInput.setText(this.keyword);
            // Puts the cursor after the last character of the keyword.
            searchInput.setSelection(this.keyword.length());
            searchInput.postDelayed(new SearchRunnable(this), 200);
            Request request = ApiRequestFactory.createForumSearchRequest(fid, keyword, 1);
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, this);
        }
    }

    /**
     * Fills the total label from the template before any search, so the placeholder xx shows until
     * showTotal replaces it.
     */
    private void setupHintText() {
        totalText = (TextView) findView(R.id.search_post);
        emptyView = (LinearLayout) findView(R.id.emptyview);
        String msgFormat = "找到相关帖子<f><font color=\"#FF8800\">xx</font>个";
        totalText.setText(Html.fromHtml(msgFormat));
    }

    /**
     * Shows the result list and hides both emptyView and the history container.
     */
    final void showResultView() {
        resultContainer.setVisibility(View.VISIBLE);
        threadListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);
    }

    /**
     * Keeps resultContainer visible but swaps the list for emptyView and hides the history
     * container.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        threadListView.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
    }

    private void setupThreadList() {
        threadListView = (BottomLoadListView) findView(R.id.threads_container);
        threadAdapter = new ThreadAdapter(threads, getBaseActivity());
        // keyword is still null here; onRequestFinished sets the current keyword on the adapter
        // before it notifies the adapter of new items.
        threadAdapter.setKeyword(keyword);
        threadListView.setOnBottomStyle(true);
        threadListView.setAutoLoadOnBottom(true);
        threadListView.setAdapter(threadAdapter);
        threadListView.setDividerHeight(1);
        // Reaching the bottom fetches more through LoadMoreClickListener; tapping a row opens it
        // through ResultItemClickListener.
        threadListView.setOnBottomListener(new LoadMoreClickListener(this));
        threadListView.setOnItemClickListener(new ResultItemClickListener(this));
    }

    /**
     * Called after page 1 is shown and when LoadMoreClickListener finds no further page. On the
     * last page it marks the list as having no more items and shows the no-more footer text.
     * Otherwise it marks more as available and requests nextPage right away. For example, with
     * currPage 1 and totalPage 3, page 2 is requested as soon as page 1 appears. onBottomComplete
     * is called in both cases.
     */
    final void loadMoreOrEnd() {
        if (isLastPage()) {
            threadListView.setHasMore(false);
            threadListView.setShowFooterWhenNoMore(true);
            threadListView.setFooterNoMoreText(getResources().getString(R.string.forum_search_fragment_text));
        } else {
            threadListView.setHasMore(true);
            loadPage(pageInfo.nextPage);
        }
        threadListView.onBottomComplete();
    }

    /**
     * False when pageInfo is null. The test is exact equality, so a currPage greater than
     * totalPage does not count as last.
     */
    private boolean isLastPage() {
        return pageInfo != null && (pageInfo.currPage == pageInfo.totalPage);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        String response = resultData.getString("data");
        String pageData = resultData.getString("page");
        JSONObject data;
        Object threadObj;
        try {
            pageInfo = PageInfo.parse(new JSONObject(pageData));
            if (pageInfo.totalPage > 0) {
                threadListView.setAdapter(threadAdapter);
                data = new JSONObject(response);
                // The previous items are removed and the adapter is notified before the new page
                // is parsed, so a parse error never leaves old and new rows mixed.
                threads.clear();
                threadAdapter.notifyDataSetChanged();
                showResultView();
                // A "threadlist" that is neither an object nor an array adds nothing, but the
                // result view and total are still shown.
                threadObj = data.get("threadlist");
                if (threadObj != null && threadObj instanceof JSONObject) {
                    threads.addAll(parseThreadList((JSONObject) threadObj));
                } else if (threadObj != null && threadObj instanceof JSONArray) {
                    threads.addAll(parseThreadList((JSONArray) threadObj));
                }
                ViewHelper.setLoadingVisible(findView(R.id.real_loading_view), false);
                showTotal(pageInfo.total);
                threadAdapter.setKeyword(keyword);
                showResultView();
                threadAdapter.notifyDataSetChanged();
                StatManager.getInstance().addStatWithAllValues("btn_search", "bksy_yjg", keyword, gameId + "");
                loadMoreOrEnd();
            } else {
                ViewHelper.setLoadingVisible(findView(R.id.real_loading_view), false);
                showTotal(0);
                showEmptyView();
                StatManager.getInstance().addStatWithAllValues("btn_search", "bksy_wjg", keyword, gameId + "");
            }
        } catch (JSONException e) {
            ViewHelper.setLoadingVisible(findView(R.id.real_loading_view), false);
            showTotal(0);
            showEmptyView();
            StatManager.getInstance().addStatWithAllValues("btn_search", "bksy_wjg", keyword, gameId + "");
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (statusCode >= 5001000 && statusCode <= 5001999) {
            BrivoViaClientApplication.getAppInstance().showToast("搜索太频繁啦");
            ViewHelper.setLoadingVisible(findView(R.id.real_loading_view), false);
        } else {
            ViewHelper.setStateView(findView(R.id.real_loading_view), NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE, this);
        }
    }

    /**
     * Requests one page for the stored fid and keyword. The response goes to
     * SearchResponseListener, which appends to the list rather than replacing it.
     */
    public void loadPage(int page) {
        Request request = ApiRequestFactory.createForumSearchRequest(fid, keyword, page);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, new SearchResponseListener(this));
    }

    /**
     * Builds items from an object whose values are thread objects, in the object's key order.
     * Absent fields get the opt* defaults: 0, an empty string or false. A value that is not an
     * object stops parsing; items built before it are kept and the error is logged.
     */
    ArrayList<ThreadItem> parseThreadList(JSONObject data) {
        Iterator<String> it = data.keys();
        JSONObject threadItemJson;
        ArrayList<ThreadItem> results = new ArrayList<>();
        try {
            while (it.hasNext()) {
                String key = it.next();
                threadItemJson = data.getJSONObject(key);
                ThreadItem item = new ThreadItem();
                item.setFid(threadItemJson.optInt("fid"));
                item.setTid(threadItemJson.optInt("tid"));
                item.setAuthor(threadItemJson.optInt("author"));
                item.setSubject(threadItemJson.optString("subject"));
                item.setViews(threadItemJson.optInt("views"));
                item.setReplies(threadItemJson.optInt("replies"));
                item.setSpecial(threadItemJson.optInt("special"));
                item.setForumName(threadItemJson.optString("forumName"));
                item.setDateline(threadItemJson.optString("dateline"));
                item.setMessage(threadItemJson.optString("message"));
                item.setThreadUrl(threadItemJson.optString("threadUrl"));
                item.setAuthorUrl(threadItemJson.optString("authorUrl"));
                item.setAuthorName(threadItemJson.optString("authorName", ""));
                item.setStick(threadItemJson.optBoolean("stick"));
                item.setDigest(threadItemJson.optInt("digest", 0));
                item.setTag(threadItemJson.optString("tag", ""));
                results.add(item);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return results;
    }

    /**
     * Same field mapping for a JSON array, in array order. A failing element stops the loop and
     * the items built before it are returned, with nothing logged.
     */
    ArrayList<ThreadItem> parseThreadList(JSONArray data) {
        JSONObject threadItemJson;
        ArrayList<ThreadItem> results = new ArrayList<>();
        try {
            for (int i = 0; i < data.length(); i++) {
                threadItemJson = data.getJSONObject(i);
                ThreadItem item = new ThreadItem();
                item.setFid(threadItemJson.optInt("fid"));
                item.setTid(threadItemJson.optInt("tid"));
                item.setAuthor(threadItemJson.optInt("author"));
                item.setSubject(threadItemJson.optString("subject"));
                item.setViews(threadItemJson.optInt("views"));
                item.setReplies(threadItemJson.optInt("replies"));
                item.setSpecial(threadItemJson.optInt("special"));
                item.setForumName(threadItemJson.optString("forumName"));
                item.setDateline(threadItemJson.optString("dateline"));
                item.setMessage(threadItemJson.optString("message"));
                item.setThreadUrl(threadItemJson.optString("threadUrl"));
                item.setAuthorUrl(threadItemJson.optString("authorUrl"));
                item.setAuthorName(threadItemJson.optString("authorName", ""));
                item.setStick(threadItemJson.optBoolean("stick"));
                item.setDigest(threadItemJson.optInt("digest", 0));
                item.setTag(threadItemJson.optString("tag", ""));
                results.add(item);
            }
        } catch (Exception e) {
        }
        return results;
    }

    /**
     * Rebuilds the label from the template on every call, so earlier counts never build up. For a
     * total of 42, xx becomes 42, shown in colour #FF8800.
     */
    private void showTotal(int total) {
        String msgFormat = "找到相关帖子<f><font color=\"#FF8800\">xx</font>个";
        msgFormat = msgFormat.replace("xx", total + "");
        totalText.setText(Html.fromHtml(msgFormat));
    }

    /**
     * Holder for one search result, filled by parseThreadList. As an inner class, each item keeps
     * a reference to the fragment that created it. fid, author, authorUrl, forumName, dateline and
     * message are stored but have no getters.
     */
    public class ThreadItem {

        private int tid;

        private String threadUrl;

        private String subject;

        private String message;

        private int views;

        private int replies;

        /**
         * ResultItemClickListener opens a thread by tid when this is 0, and by threadUrl for any
         * other value.
         */
        private int special;


        private int fid;


        private String authorUrl;


        private int author;


        private String authorName;


        private String forumName;

        private String dateline;


        /**
         * 0 is one of the conditions for ThreadAdapter hiding the icon; 1 selects the digest
         * drawable.
         */
        private int digest;

        private boolean stick;

        /**
         * ThreadAdapter maps a set of one-character tags to icons; any tag value overrides the
         * stick and digest choice.
         */
        private String tag;

        /**
         * @return the tid
         */
        public int getTid() {
            return tid;
        }

        /**
         * @param tid the tid to set
         */
        public void setTid(int tid) {
            this.tid = tid;
        }

        /**
         * @return the threadUrl
         */
        public String getThreadUrl() {
            return threadUrl;
        }

        /**
         * @param threadUrl the threadUrl to set
         */
        public void setThreadUrl(String threadUrl) {
            this.threadUrl = threadUrl;
        }

        /**
         * @return the subject
         */
        public String getSubject() {
            return subject;
        }

        /**
         * @param subject the subject to set
         */
        public void setSubject(String subject) {
            this.subject = subject;
        }

        /**
         * @param message the message to set
         */
        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * @return the views
         */
        public int getViews() {
            return views;
        }

        /**
         * @param views the views to set
         */
        public void setViews(int views) {
            this.views = views;
        }

        /**
         * @return the replies
         */
        public int getReplies() {
            return replies;
        }

        /**
         * @param replies the replies to set
         */
        public void setReplies(int replies) {
            this.replies = replies;
        }

        /**
         * @return the special
         */
        public int getSpecial() {
            return special;
        }

        /**
         * @param special the special to set
         */
        public void setSpecial(int special) {
            this.special = special;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        public void setAuthorUrl(String authorUrl) {
            this.authorUrl = authorUrl;
        }

        public void setAuthor(int author) {
            this.author = author;
        }

        /**
         * @return the authorName
         */
        public String getAuthorName() {
            return authorName;
        }

        /**
         * @param authorName the authorName to set
         */
        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setForumName(String forumName) {
            this.forumName = forumName;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        /**
         * @return the digest
         */
        public int getDigest() {
            return digest;
        }

        /**
         * @param digest the digest to set
         */
        public void setDigest(int digest) {
            this.digest = digest;
        }

        /**
         * @return the stick
         */
        public boolean isStick() {
            return stick;
        }

        /**
         * @param stick the stick to set
         */
        public void setStick(boolean stick) {
            this.stick = stick;
        }

        /**
         * @return tag
         */
        public String getTag() {
            return tag;
        }

        /**
         * @param tag the tag to set
         */
        public void setTag(String tag) {
            this.tag = tag;
        }

    }

}
