/*
 * Drives a board search screen. Every keystroke sends a suggestion request, and
 * SearchResultCallback puts the replies in the suggestion list. Enter, the search button or a
 * history row submits a full search, which is saved to history and fetched page by page. The
 * fragment itself handles the first page and replaces postResults with it, while LoadMoreCallback
 * appends later pages. pageInfo and keyword are shared state: pageInfo is overwritten by responses
 * and decides whether more pages are fetched, and keyword is reused by retries and page requests.
 * Helper listener classes reach its package-private fields directly.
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
import app.velritia.cn.model.parcel.forum.SearchBoardResult;

import java.util.ArrayList;

import org.json.JSONArray;

public class BoardSearchFragment extends BaseFragment implements TextWatcher,
        View.OnClickListener, View.OnKeyListener, RequestManager.RequestListener {
    private ViewGroup historyContainer, resultContainer;
    private ListView historyListView;
    ListView boardListView;
    EditText searchInput;
    SearchHistoryAdapter historyAdapter;
    /**
     * Suggestion rows. SearchResultCallback fills them and boardAdapter shows them, and
     * BoardResultClickListener reads them by position, so the list and the adapter must stay in
     * step.
     */
    ArrayList<SearchBoardResult> boardResults = new ArrayList<SearchBoardResult>();
    /**
     * Full search results. onRequestFinished replaces them with page one and LoadMoreCallback
     * extends them. resultAdapter shows them, and PostResultClickListener reads them by position.
     */
    ArrayList<SearchBoardResult> postResults = new ArrayList<SearchBoardResult>();
    SearchResultAdapter2 boardAdapter;
    private ConfirmDialog2 confirmDialog;
    /**
     * Paging state from the latest response, including suggestion responses handled by
     * SearchResultCallback. It is null until the first response arrives.
     */
    PageInfo pageInfo;
    SearchResultAdapter resultAdapter;
    BottomLoadListView resultListView;
    private LinearLayout emptyLayout;
    private TextView resultCountText;
    private Button clearButton;
    /**
     * Last submitted keyword. Only performSearch sets it, and the retry click, later-page requests
     * and stats reuse it.
     */
    private String keyword;

    public BoardSearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Pan instead of resizing, and start with the keyboard hidden; onViewCreated then opens it
        // explicitly.
        getBaseActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Inflate only once, so a recreated view reuses the existing rootView.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.forum_board_search_fragment_layout,
                    container, false);
        findView(R.id.pull_profile_image).setOnClickListener(
                new ProfileImageClickListener(this));

        // The init methods look views up in rootView, so they must run after it exists.
        // initBoardViews and initResultList create the adapters that the listener classes later
        // reach through this fragment.
        initResultHeader();
        initSearchBox();
        initBoardViews();
        initResultList();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus the input and open the keyboard once the view exists, so typing can start at once.
        searchInput.requestFocus();
        JsonUtils2.showSoftInput(app);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_back_icon:
            // Hide the keyboard before leaving so it does not stay open after the screen is gone.
            JsonUtils2.hideSoftInput(app, searchInput.getWindowToken());
            goBack();
            break;
        case R.id.mainMenuEntry:
            this.performSearch(searchInput.getText().toString());
            break;
        case R.id.search_clear:
            // Clearing the text fires onTextChanged with length 0, which hides this button and
            // sends no suggestion request.
            searchInput.setText("");
            break;
        case R.id.tips:
			// Retry path: re-request page 1 of the stored keyword with this fragment as listener,
			// so a success replaces the result list just like a fresh search.
			ViewHelper.setLoadingVisible(findView(R.id.tips), true);
            RequestManager requestManager = BrivoViaClientApplication
                    .getAppInstance().getRequestManager();
            Request request = ApiRequestFactory
                    .createBoardSearchRequest(1, keyword,1);
            requestManager.execute(request, this);
            break;
        default:
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 清空按钮
        if (clearButton.getVisibility() == View.GONE && s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else if (s.length() == 0 && clearButton.getVisibility() == View.VISIBLE) {
            clearButton.setVisibility(View.GONE);
        }
        // Each non-empty change sends its own suggestion request, created with 0 as the first
        // argument instead of the 1 used for full searches. Nothing cancels earlier requests, and
        // each reply replaces the list, so the last reply handled wins.
        if (s.length() > 0) {
            RequestManager requestManager = BrivoViaClientApplication
                    .getAppInstance().getRequestManager();
            Request request = ApiRequestFactory
                    .createBoardSearchRequest(0, s.toString(),1);
            requestManager.execute(request, new SearchResultCallback(this));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void initSearchBox() {
        findView(R.id.search_back_icon).setOnClickListener(this);
        searchInput = (EditText)findView(R.id.game_search_input);
        searchInput = (EditText)findView(R.id.game_search_input);
        // Because the watcher is registered here, setText calls elsewhere (the clear button,
        // suggestion taps) also trigger suggestion requests.
        searchInput.addTextChangedListener(this);

        clearButton = (Button)findView(R.id.search_clear);
        clearButton.setOnClickListener(this);
        // Starts hidden; onTextChanged shows it once the input has text.
        clearButton.setVisibility(View.GONE);
        findView(R.id.mainMenuEntry).setOnClickListener(this);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setOnKeyListener(this);
        searchInput.setHint("搜索版块");
    }

    private void initBoardViews() {
        historyContainer = (ViewGroup)findView(R.id.board_history_container);
        resultContainer = (ViewGroup)findView(R.id.post_result_container);
        historyListView = (ListView)findView(R.id.document_reply_image_listview);

        // Loads the stored board history at construction. refresh() reloads it after
        // saveSearchHistory or after clearing.
        historyAdapter = new SearchHistoryAdapter(getBaseActivity());
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
        boardListView = (ListView)findView(R.id.search_board_listview);
        // Gets boardResults, which SearchResultCallback fills before notifying this adapter.
        boardAdapter = new SearchResultAdapter2(getBaseActivity(), boardResults);
        boardAdapter.setListener(new BoardSuggestionListener(this));
        boardListView.setAdapter(boardAdapter);
        boardListView.setOnItemClickListener(new BoardResultClickListener(this));
    }

    /**
     * Creates the dialog lazily and reuses it, resetting its texts and callback on each call.
     * ClearHistoryDialogListener's negative action clears the history, and its positive action
     * only refocuses the input.
     */
    final void showClearHistoryDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog2(getBaseActivity());
        }
        confirmDialog.setTitleText("清空");
        confirmDialog.setPositiveText("取消");
        confirmDialog.setNegativeText("确定");
        confirmDialog.setMessageHtml("是否清空历史记录？");
        confirmDialog.setCallback(new ClearHistoryDialogListener(this));
        confirmDialog.showDialog(true, false);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events act; all others return false.
        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed by returning true, so no other handler processes it again.
                goBack();
                return true;
            case KeyEvent.KEYCODE_ENTER:
                // Enter runs a search but returns false, leaving the event to other handlers.
                this.performSearch(searchInput.getText().toString());
                break;
            }
            break;
        }
        return false;
    }

    /**
     * History is kept in preferences as a JSON array string, oldest first. SearchHistoryAdapter
     * reads it in reverse so the newest entry shows first.
     */
    public void saveSearchHistory(String keyword) {
        String history_s = app.getPreferences().getString(
                "prefs_key_board_search_history", null);
        try {
            JSONArray array = new JSONArray();
            JSONArray history = TextUtils.isEmpty(history_s) ? new JSONArray()
                    : new JSONArray(history_s);

            // drop an earlier copy of the keyword, then append it as the newest entry
            for (int i = 0; i < history.length(); i++) {
                if (!history.getString(i).equals(keyword)) {
                    array.put(history.getString(i));
                }
            }
            // Example: stored ["a","b","c"] and keyword "b" give ["a","c","b"], which the history
            // list shows as b, c, a.
            array.put(keyword);
            app.getPreferences()
                    .edit()
                    .putString("prefs_key_board_search_history",
                            array.toString()).commit();
            historyAdapter.refresh();
        } catch (Exception e) {
            // If the stored string is not valid JSON, nothing is saved and the history list is not
            // refreshed.
            Logger.logException(e);
        }
    }

    void performSearch(String keyword) {
        JsonUtils2.hideSoftInput(app, searchInput.getWindowToken());
        // A blank or whitespace-only keyword shows a toast and returns before history or keyword
        // change. Non-blank keywords are saved and sent untrimmed.
        if (TextUtils.isEmpty(keyword.trim())) {
            app.showAnimationsToast("搜索关键字不能为空.", null, 0, 0);
            return;
        }
        this.saveSearchHistory(keyword);
        this.keyword = keyword;

		// Show the loading state in the tips view; onRequestFinished or onRequestError hides it
		// again.
		ViewHelper.setLoadingVisible(findView(R.id.tips), true);
        RequestManager requestManager = BrivoViaClientApplication
                .getAppInstance().getRequestManager();
        Request request = ApiRequestFactory
                .createBoardSearchRequest(1, keyword,1);
        requestManager.execute(request, this);
    }

    private void initResultHeader() {
        resultCountText = (TextView)findView(R.id.post_result_count);
        emptyLayout = (LinearLayout)findView(R.id.game_search_empty_result);
        TextView text = (TextView)findView(R.id.game_search_error_tips);
        text.setText("没有你要找的论坛>_<");

        // Placeholder header; updateResultCount later swaps xx for the real count.
        String content = "找到相关版块<f><font color=\"#FF8800\">xx</font>个";
        resultCountText.setText(Html.fromHtml(content));
    }

    /**
     * Result state: the result list is visible, and the history, suggestions and empty view are
     * hidden.
     */
    final void showBoardResults() {
        resultContainer.setVisibility(View.VISIBLE);
        resultListView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);
        boardListView.setVisibility(View.GONE);
    }

    /**
     * No-result state: the result container stays visible but shows the empty view instead of the
     * list.
     */
    private void showEmptyResults() {
        emptyLayout.setVisibility(View.VISIBLE);
        resultListView.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
        boardListView.setVisibility(View.GONE);
    }

    private void initResultList() {
        resultListView = (BottomLoadListView)findView(R.id.search_post_result_listview);
        resultAdapter = new SearchResultAdapter(postResults, getBaseActivity());
        resultListView.setOnBottomStyle(true);
        resultListView.setAutoLoadOnBottom(true);
        resultListView.setAdapter(resultAdapter);
        resultListView.setDividerHeight(1);
        // The bottom listener fetches pageInfo.nextPage through LoadMoreCallback while pages
        // remain, and otherwise falls back to loadNextPage.
        resultListView.setOnBottomListener(new BottomLoadClickListener(this));

        resultListView.setOnItemClickListener(new PostResultClickListener(this));
    }

    /**
     * Runs right after page one arrives and from the bottom listener. Example: currPage 1 of
     * totalPage 3 requests nextPage at once; currPage 3 of 3 turns off more-loading and shows the
     * no-more footer. onBottomComplete runs in both branches.
     */
    final void loadNextPage() {
        if (hasReachedLastPage()) {
            resultListView.setHasMore(false);
            resultListView.setShowFooterWhenNoMore(true);
            resultListView.setFooterNoMoreText(app.getResources().getString(
                    R.string.forum_board_search_fragment_text));
        } else {
            resultListView.setHasMore(true);
            this.requestResultPage(pageInfo.nextPage);
        }
        resultListView.onBottomComplete();
    }

    /**
     * True only when pageInfo exists and currPage equals totalPage; a null pageInfo counts as not
     * last.
     */
    private boolean hasReachedLastPage() {
        // 最后一页
        return pageInfo != null && pageInfo.currPage == pageInfo.totalPage;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // The bundle needs PageInfo's class loader before getParcelable can unmarshal the page
        // info and the result items.
        resultData.setClassLoader(PageInfo.class.getClassLoader());

        pageInfo = resultData.getParcelable("page");
        // totalPage 0 means no matches; any positive value is handled as a fresh first page.
        if (pageInfo.totalPage > 0) {
            // Reattaching the adapter and clearing postResults make a new search replace the
            // previous results instead of extending them.
            resultListView.setAdapter(resultAdapter);
            postResults.clear();
            ArrayList<SearchBoardResult> datas = resultData
                    .getParcelableArrayList("search_board_result");
            postResults.addAll(datas);
            resultAdapter.notifyDataSetChanged();
			ViewHelper.setLoadingVisible(findView(R.id.tips), false);
            this.updateResultCount(pageInfo.total);
            this.showBoardResults();
            resultAdapter.notifyDataSetChanged();
            StatManager.getInstance().addStatWithAllValues("btn_search", "ltsy_yjg", keyword, "");
            // Asks for the next page at once when one exists, so two pages arrive after a search.
            // A one-page result shows the no-more footer instead.
            loadNextPage();
        } else {
			ViewHelper.setLoadingVisible(findView(R.id.tips), false);
            this.updateResultCount(0);
            this.showEmptyResults();
            StatManager.getInstance().addStatWithAllValues("btn_search", "ltsy_wjg", keyword, "");
        }

    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
            String message) {
        // Codes 5001000 to 5001999 show a rate-limit toast and drop the loading state. Other
        // errors turn the tips view into a state view, flagged by whether the network is
        // unavailable, and pass this fragment along.
        if (statusCode >= 5001000
                && statusCode <= 5001999) {
            BrivoViaClientApplication.getAppInstance().showToast("搜索太频繁啦");
			ViewHelper.setLoadingVisible(findView(R.id.tips), false);
        } else {
			ViewHelper.setStateView(
					findView(R.id.tips),
					NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE,
					this);
        }
    }

    /**
     * Later pages go to LoadMoreCallback, which appends to postResults instead of replacing it.
     */
    public void requestResultPage(int page) {
        RequestManager requestManager = BrivoViaClientApplication
                .getAppInstance().getRequestManager();
        Request request = ApiRequestFactory
                .createBoardSearchRequest(1, keyword,page);
        requestManager.execute(request, new LoadMoreCallback(this));
    }

    private void updateResultCount(int count) {
        // Example: a count of 12 renders the header with 12 in orange, because Html.fromHtml
        // applies the font color.
        String content = "找到相关版块<f><font color=\"#FF8800\">xx</font>个";
        content = content.replace("xx", "" + count);
        resultCountText.setText(Html.fromHtml(content));
    }

}
