/*
 * Drives a game search screen made of a text box, a suggestion list, one matched-game row and an
 * embedded browser for full results. A pause of one second in typing fetches autocomplete words
 * and a top game match; an empty box shows past searches instead, kept newest first and saved to
 * preferences as a backtick-joined string. Every text change hides the browser and returns to the
 * lists, while submitting loads a search URL in the browser and records the word in history. An
 * empty box falls back to a recommended keyword shown as the hint, passed in or picked at random,
 * with ad show and click stats. Messages from the message pump keep the matched game's download
 * and follow state current.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.base.ui.CustomListView;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.game.Game;
import app.velritia.cn.model.parcel.recommend.RecommendKeywordInfo;
import app.velritia.cn.model.parcel.search.AutoCompleteWord;
import app.velritia.cn.model.parcel.search.SearchAutoCompleteData;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Message3.MessageType;

/**
 * 搜索页面
 */
public class GameSearchFragment extends BaseFragment4 implements TextWatcher, View.OnClickListener, View.OnKeyListener,
        AbsListView.OnScrollListener, RequestManager.RequestListener, MessageListener {

    /**
     * Preference key for the last submitted word; the history click listener writes the same key
     * through its literal string.
     */
    private final static String PREF_KEY_SEARCH_WORD_VALUE = "pref_key_search_word_value";

    /** 推荐游戏展示予列表 */
    private CustomListView gameList;
    /** 关键字推荐列表 */
    CustomListView suggestList;
    /** 关键字匹配推荐列表数据适配器 */
    ListAdapterView gameAdapter;
    /** 关键字推荐列表数据适配器 */
    SearchAdapter historyAdapter;
    /** 关键字搜索输入框 */
    EditText searchInput;

    /** 搜索提示关键字列表 */
    private List<RecommendKeywordInfo> keywords = new ArrayList<RecommendKeywordInfo>();
    /** 关键字匹配的游戏 */
    private Map<String, GameItem> gameMap = new HashMap<String, GameItem>();

    /**
     * Set when the page opened with a recommended keyword; it stops onResume from reporting an ad
     * show and stops a default-keyword response from replacing the hint.
     */
    private boolean searchFromIntent = false;

    private ScrollView resultScroll;
    private BrowserTab browserTab;
    private Button clearButton;
    private ConfirmDialog2 clearDialog;
    /**
     * Index into keywords of the word shown as hint; search and reportAdShow check it against the
     * list size before using it.
     */
    private int keywordIndex;

    /**
     * Debounces typing: scheduleSuggest posts message 700 here and SearchHandler turns it into a
     * suggestion request.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new SearchHandler(this);

    /**
     * These listeners hold this fragment and read gameAdapter and historyAdapter on each click, so
     * reassigning those fields is seen without re-registering.
     */
    private AdapterView.OnItemClickListener gameClickListener = new GameItemClickListener(this);
    private AdapterView.OnItemClickListener historyClickListener = new HistoryItemClickListener2(this);

    private void initBrowser() {
        browserTab = (BrowserTab) findView(R.id.webview);
        browserTab.setWebViewClient(new BrowserWebViewClient());
    }

    /**
     * Keeps search pages inside the tab: after the app's URL mapping, any URL containing "search"
     * is loaded by the tab itself and reported as handled, and every other URL goes to the routing
     * client.
     */
    class BrowserWebViewClient extends RoutingWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            url = app.getUrlMapper().mapUrl(url);
            boolean overrided = url.contains("search");
            if (overrided) {
                ((BrowserTab) view).loadFileOrUrl(url);
            } else {
                overrided = super.shouldOverrideUrlLoading(view, url);
            }
            return overrided;
        }

    }

    /** 初始化视图 */
    private void initViews() {
        findView(R.id.actionbar_returnBtn).setOnClickListener(this);
        searchInput = (EditText) findView(R.id.search_input);
        searchInput.addTextChangedListener(this);

        clearButton = (Button) findView(R.id.search_reset);
        clearButton.setOnClickListener(this);

        findView(R.id.searchBtn).setOnClickListener(this);

        // Key events from the box go to onKey, where Enter submits and Back leaves the page.
        searchInput.setFocusableInTouchMode(true);
        searchInput.setOnKeyListener(this);
    }

    /** 初始化游戏列表和搜索历史列表 */
    private void initLists() {
        resultScroll = (ScrollView) findView(R.id.search_results_scroll);
        gameList = (CustomListView) findView(R.id.installed_list);
        // Initial adapter for the matched-game list; showGame later replaces it with a new adapter
        // rather than filling this one.
        gameAdapter = new ListAdapterView(ViewHelper.createPlaceholderList(0), getActivity());
        gameList.setAdapter(gameAdapter);
        gameList.updateHeight();
        gameList.setOnItemClickListener(gameClickListener);

        historyAdapter = new SearchAdapter();

        suggestList = (CustomListView) findView(R.id.suggest_list);
        suggestList.setAdapter(historyAdapter);
        suggestList.setOnItemClickListener(historyClickListener);
        // History is restored from the "search_history" preference written by saveHistory; an
        // empty string means nothing is loaded.
        String searchHistory = app.getPreferences().getString("search_history", "");
        if (searchHistory.length() > 0) {
            historyAdapter.loadHistory(searchHistory);
        }
        suggestList.updateHeight();
    }

    /**
     * Each type registered here must also be removed in unRegisterMessagePump; all of them arrive
     * in onReceiveMessage.
     */
    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_PREPARE, this);
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_RECEIVE_FILE_LENGTH, this);
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_PAUSE, this);
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_RESUME, this);
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_CANCEL, this);
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_COMPLETE, this);
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_ERROR, this);
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_PROGRESS_UPDATE, this);
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_PENDING, this);
        messagePump.registerListener(MessageType.DELETE_DOWNLOAD_RECORD_COMPLETE, this);
        messagePump.registerListener(MessageType.PACKAGE_EXTRACTING_DATA_PACKAGE, this);
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_RETRY, this);
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_QUEUE, this);
        messagePump.registerListener(MessageType.DOWNLOAD_EVENT_STOP, this);
        messagePump.registerListener(MessageType.REFRESH_CATE_KEY_WORD, this);
    };

    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_PREPARE, this);
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_RECEIVE_FILE_LENGTH, this);
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_PAUSE, this);
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_RESUME, this);
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_CANCEL, this);
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_COMPLETE, this);
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_ERROR, this);
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_PROGRESS_UPDATE, this);
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_PENDING, this);
        messagePump.unregisterListener(MessageType.DELETE_DOWNLOAD_RECORD_COMPLETE, this);
        messagePump.unregisterListener(MessageType.PACKAGE_EXTRACTING_DATA_PACKAGE, this);
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_RETRY, this);
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_QUEUE, this);
        messagePump.unregisterListener(MessageType.DOWNLOAD_EVENT_STOP, this);
        messagePump.unregisterListener(MessageType.REFRESH_CATE_KEY_WORD, this);
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so setup, extras handling and the initial hint
        // run only when the view is first created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_fragment, container, false);

            // Recommended keywords are taken from the app object; a REFRESH_CATE_KEY_WORD message
            // reloads them from there later.
            keywords = app.getKeywordList();

            initViews();
            initLists();
            initBrowser();

            RecommendKeywordInfo recommendInfo = getExtras().getParcelable("recommend_keyword_info");
            // Extras are cleared after reading so the same recommendation is applied only once.
            getExtras().clear();

            Logger.debug("Search#onCreateView");
            {
                if (recommendInfo != null && recommendInfo instanceof RecommendKeywordInfo) {
                    // Points keywordIndex at the passed keyword when it is in the list, else at 0;
                    // a keyword absent from a three-item list gives indexOf -1 and so index 0.
                    keywordIndex = keywords.indexOf(recommendInfo);
                    if (keywordIndex < 0) {
                        keywordIndex = 0;
                    }

                    searchFromIntent = true;
                    searchInput.setHint(recommendInfo.adWord);

                    // setText comes before search so getKeyword reads the word; the resulting
                    // onTextChanged hides the browser, and search then shows it again.
                    if (recommendInfo.searchImmediately) {
                        searchInput.setText(recommendInfo.adWord);
                        search();
                    } else {
                        searchInput.requestFocus();
                        JsonUtils2.showSoftInput(app);
                    }

                } else {
                    if (keywords != null && keywords.size() > 0) {
                        int size = keywords.size();
                        // No recommendation was passed, so a random keyword becomes the hint; with
                        // 5 keywords the index is 0 to 4.
                        keywordIndex = new Random().nextInt(size);
                        RecommendKeywordInfo info = keywords.get(keywordIndex);
                        searchInput.setHint(info.adWord);
                    }

                    searchInput.requestFocus();
                    JsonUtils2.showSoftInput(app);
                }
                // Syncs the clear button with the text now in the box and puts the cursor at its
                // end; onTextChanged handles later edits.
                final int len = searchInput.getText().toString().length();
                if (len > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchInput.setSelection(len);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * Takes the URL as an Object and ignores null; clearing the browser's history first stops back
     * navigation in the tab from reaching an earlier search.
     */
    private void showWebResult(Object resultInfo) {
        if (resultInfo != null) {
            String url = (String) resultInfo;
            browserTab.clearHistory();
            browserTab.loadFileOrUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        // The browser belongs to the retained root view, which is shown again when the page comes
        // back, so it is torn down, shown or hidden, only when the page itself goes.
        if (browserTab != null) {
            browserTab.loadUrl("about:blank");
            browserTab.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Skipped when the page came with a recommended keyword, since the hint is then that
        // passed word.
        if (!searchFromIntent) {
            reportAdShow();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before the page leaves the screen.
        JsonUtils2.hideSoftInput(app, searchInput.getWindowToken());
        super.onPause();
    }

    private void reportAdShow() {
        if (keywords != null && keywords.size() > 0) {
            // A show is reported only while the box is empty, so the hint is what the user sees,
            // and only when keywordIndex is inside the list.
            if (StringUtils.isEmpty(getKeyword()) && keywordIndex < keywords.size()) {
                RecommendKeywordInfo info = keywords.get(keywordIndex);
                StatHelper.reportAsyncAd(null, "ad_show", "ss_mrgjc", info.adWord, "", String.valueOf(info.admId),
                        String.valueOf(info.adpId));
            }
        }
    }

    /**
     * getHistoryString returns null for an empty history and then nothing is written; clearHistory
     * removes the key itself so a cleared history is still stored.
     */
    final void saveHistory() {
        String searchHistory = historyAdapter.getHistoryString();
        if (searchHistory != null) {
            app.getPreferences().edit().putString("search_history", searchHistory).commit();
        }
    }

    /**
     * Feeds the suggestion list in one of two modes: history mode lists past searches plus one
     * trailing clear-history row, and results mode lists autocomplete words together with their
     * game ids.
     */
    class SearchAdapter extends BaseAdapter {

        private List<AutoCompleteWord> searchResults;
        private LinkedList<String> history = new LinkedList<String>();
        /**
         * Starts in history mode; showResults and showHistory switch modes without discarding the
         * other mode's data.
         */
        boolean showingHistory = true;

        @SuppressWarnings("unchecked")
        Comparator<String> comparator = new LengthComparator(this);

        public boolean isHistoryMode() {
            return showingHistory;
        }

        /**
         * Joins entries newest first with backticks, e.g. [fifa, nba] gives "fifa`nba"; an empty
         * history gives null.
         */
        private String getHistoryString() {
            String historyString = null;
            if (history.size() > 0) {
                StringBuilder sb = new StringBuilder();
                int count = 0;
                for (String w : history) {
                    sb.append(w);
                    count++;
                    if (count < history.size()) {
                        sb.append('`');
                    }
                }
                historyString = sb.toString();
            }
            return historyString;
        }

        /**
         * Splits on backticks; StringTokenizer skips empty tokens, so "a``b" loads as [a, b].
         */
        private void loadHistory(String data) {
            StringTokenizer tokenizer = new StringTokenizer(data, "`");
            while (tokenizer.hasMoreTokens()) {
                history.add(tokenizer.nextToken());
            }
            notifyDataSetChanged();
        }

        /**
         * Empties memory and removes the stored key at once, since saveHistory writes nothing for
         * an empty history.
         */
        final void clearHistory() {
            history.clear();
            app.getPreferences().edit().remove("search_history").commit();
            notifyDataSetChanged();
        }

        /**
         * Moves an existing word to the front without duplicating it, e.g. [a, b, c] plus b gives
         * [b, a, c]; a new word goes first, and one oldest entry is dropped when 30 or more are
         * already held.
         */
        final void addHistory(String word) {
            int pos = history.indexOf(word);
            if (pos != -1) {
                history.addFirst(history.remove(pos));
            } else {
                if (history.size() >= 30) {
                    history.removeLast();
                }
                history.addFirst(word);
            }

            notifyDataSetChanged();
        }

        private void showResults(List<AutoCompleteWord> results) {
            showingHistory = false;
            this.searchResults = results;
            notifyDataSetChanged();
        }

        private void showHistory() {
            showingHistory = true;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // History mode adds one row for the clear item, so 3 words give 4 rows and an empty
            // history gives 0 with no clear row; results mode counts the words, or 0 before any
            // results arrive.
            int count = 0;
            if (showingHistory) {
                count = history.size() > 0 ? history.size() + 1 : 0;
            } else if (searchResults != null) {
                count = searchResults.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Valid only for word rows: in history mode the clear row sits at position
            // history.size(), so callers check for it before calling this.
            return showingHistory ? history.get(position) : searchResults.get(position).name;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                if (getActivity() == null) {
                    return convertView;
                }
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_item, null);
                holder = new ViewHolder();

                holder.iconView = (ImageView) convertView.findViewById(R.id.iconImg);
                holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
                holder.fillButton = (ImageView) convertView.findViewById(R.id.fillButton);
                // Both row buttons route to the fragment's onClick, which finds this holder
                // through the tag on the button's grandparent.
                holder.fillButton.setOnClickListener(GameSearchFragment.this);
                holder.arrowButton = (ImageView) convertView.findViewById(R.id.arrowButton);
                holder.arrowButton.setOnClickListener(GameSearchFragment.this);
                holder.timeView = (TextView) convertView.findViewById(R.id.timeView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 历史记录模式下最后一行为清空历史项
            if (showingHistory && position >= history.size()) {
                // The clear row shows only timeView; its other views are hidden because a recycled
                // view may still carry a word row's state, and the word-row branch below restores
                // them.
                holder.iconView.setVisibility(View.GONE);
                holder.titleView.setText("");
                holder.fillButton.setVisibility(View.GONE);
                holder.arrowButton.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setText((String) getItem(position));
                holder.titleView.setTextColor(app.getResources().getColor(R.color.table_item_title));
                holder.titleView.setGravity(Gravity.LEFT);
                holder.iconView.setVisibility(View.VISIBLE);
                // The history icon is shown only in history mode; autocomplete rows hide it.
                if (isHistoryMode()) {
                    holder.iconView.setImageResource(R.drawable.history_icon);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
                holder.fillButton.setVisibility(View.VISIBLE);
                holder.arrowButton.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Used only in results mode, where the position indexes searchResults directly.
         */
        public int getGameId(int position) {
            return searchResults.get(position).gameId;
        }
    }

    public class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public ImageView fillButton;
        public ImageView arrowButton;
        public TextView timeView;

    }

    /**
     * Trimmed input, so a box holding only spaces counts as empty.
     */
    final String getKeyword() {
        return searchInput.getText().toString().trim();
    }

    private String getHintText() {
        return searchInput.getHint().toString().trim();
    }

    // 执行搜索；输入为空时使用提示中的推荐关键字
    private void search() {
        String keywords = getKeyword();
        RecommendKeywordInfo info = null;
        // The recommended keyword is used only when keywordIndex is inside the list.
        if (this.keywords != null && this.keywords.size() > 0 && keywordIndex < this.keywords.size()) {
            info = this.keywords.get(keywordIndex);
        }
        // With both the input and a recommended keyword missing, only a toast is shown and nothing
        // is searched.
        if (keywords.length() == 0 && info == null) {
            app.showAnimationsToast("搜索关键字不能为空.", null, 0, 0);
        } else {
            JsonUtils2.hideSoftInput(app, searchInput.getWindowToken());
            if (keywords.length() == 0) {
                // Empty input searches the hint text and reports a click on the recommended ad
                // word.
                keywords = getHintText();

                StatHelper.reportAsyncAd(null, "ad_click", "ss_mrgjc", info.adWord, "", String.valueOf(info.admId),
                        String.valueOf(info.adpId));
            }

            loadSearchResult(keywords);

            // Stores the submitted word and moves it to the front of history; saveHistory below
            // persists the list.
            app.getPreferences().edit().putString(PREF_KEY_SEARCH_WORD_VALUE, keywords).commit();
            historyAdapter.addHistory(keywords);
        }
        // Runs on every call, including the toast path, where it rewrites the unchanged list.
        saveHistory();
    }

    /**
     * Shows the browser after loading so the result page replaces the lists; callers that set the
     * text must do so before calling this, because onTextChanged hides the browser.
     */
    void loadSearchResult(String keywords) {
        showWebResult(PageNavigator.buildSearchUrl(app, keywords));
        toggleWebView(true);
    }

    /**
     * One dialog is created on first use and reused; its texts and a fresh ClearHistoryCallback
     * are set on every show.
     */
    void showClearHistoryDialog() {
        if (clearDialog == null) {
            clearDialog = new ConfirmDialog2(getActivity());
        }
        clearDialog.setTitleText("清空");
        clearDialog.setPositiveText("取消");
        clearDialog.setNegativeText("确定");
        clearDialog.setMessageHtml("是否清空历史记录？");
        clearDialog.setCallback(new ClearHistoryCallback(this));
        clearDialog.showDialog(true, false);
    }

    void searchGame(int gameId, String keywords) {
        JsonUtils2.hideSoftInput(app, searchInput.getWindowToken());
        PageNavigator.openGameDetail(gameId);
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button appears with the first character and hides when the box empties,
        // changing visibility only on those two transitions.
        if (clearButton.getVisibility() == View.GONE && s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else if (s.length() == 0 && clearButton.getVisibility() == View.VISIBLE) {
            clearButton.setVisibility(View.GONE);
        }
        // Each change restarts the suggestion timer and goes back from browser results to the
        // suggestion and game lists.
        scheduleSuggest(s);
        toggleWebView(false);
    }

    private void scheduleSuggest(CharSequence s) {
        String q = s.toString().trim();
        if (q != null && q.length() > 0) {
            // 输入停止1秒后再请求联想词
            Message msg = handler.obtainMessage(700, q);
            // removeMessages drops any queued request for earlier text; msg was obtained but not
            // yet sent, so it survives. Typing a and then ab within a second sends only ab, one
            // second after the last keystroke.
            handler.removeMessages(700);
            handler.sendMessageDelayed(msg, 1000);
        } else {
            // Empty or blank input drops the matched game, switches back to history and reports
            // the hint's ad show, with no delay.
            gameAdapter.clear();
            gameList.updateHeight();

            historyAdapter.showHistory();
            suggestList.updateHeight();
            reportAdShow();
        }
    }

    void requestSuggestions(String keyword) {
        // Runs sendSearchRequest through TaskExecutor; the response comes back to
        // onRequestFinished or onRequestError.
        TaskExecutor.execute(new KeywordRequestTask(this, keyword));
    }

    void sendSearchRequest(String keyword) {
        // No request is made when the network is unavailable, so the lists keep their current
        // contents.
        if (NetworkUtils2.getNetworkState() != NetworkState.UNAVAILABLE) {
            app.getRequestManager().execute(ApiRequestFactory.createAssociativeWordRequest(keyword), this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Acts only on key down so one press runs once; Back is consumed and leaves the page, and
        // Enter submits the search.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    handled = true;
                    goBack();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    search();
                    break;
            }
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_button:
                goBack();
                break;
            case R.id.search_reset:
                // Clearing the text fires onTextChanged, which also hides the clear button and the
                // browser and shows history.
                searchInput.setText("");
                historyAdapter.showHistory();
                suggestList.updateHeight();
                break;
            case R.id.searchBtn:
                search();
                break;
            case R.id.arrowButton:
            case R.id.fillButton:
                // Row buttons sit two levels below the row view that carries the ViewHolder tag;
                // the row's word is copied into the box, which starts a suggestion request, and
                // the cursor is put at its end, clamped to the box's real length.
                View parent = (View) v.getParent().getParent();
                TextView label = ((ViewHolder) parent.getTag()).titleView;
                String text = label.getText().toString();
                searchInput.setText(label.getText());
                int textLength = text.length();
                final int inputLength = searchInput.getText().toString().length();
                if (inputLength > textLength) {
                    searchInput.setSelection(textLength);
                } else {
                    searchInput.setSelection(inputLength);
                }
                StatManager.getInstance().incrementCount("btn_add`ss``");
                break;
            case R.id.actionbar_returnBtn:
                JsonUtils2.hideSoftInput(app, searchInput.getWindowToken());
                goBack();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hides the keyboard as soon as the user starts dragging a list.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            JsonUtils2.hideSoftInput(app, searchInput.getWindowToken());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Type 2101 results go to autocomplete parsing and 2102 results to default-keyword
        // handling; other types are ignored.
        switch (request.getRequestType()) {
            case 2101:
                parseAutoCompleteResult(resultData);
                break;
            case 2102:
                handleDefaultKeywordResponse(resultData);
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            // A failed 2101 request still goes through parseAutoCompleteResult, which skips a null
            // bundle or a missing result.
            case 2101:
                parseAutoCompleteResult(resultData);
                break;
        }

    }

    private void parseAutoCompleteResult(Bundle resultData) {
        String searchKey = searchInput.getText().toString();
        // Responses arriving after the box was emptied are dropped, so they cannot replace the
        // history view.
        if (!StringUtils.isEmpty(searchKey)) {
            if (resultData != null) {
                // The class loader must be set before getParcelable so the bundle can rebuild
                // SearchAutoCompleteData.
                resultData.setClassLoader(SearchAutoCompleteData.class.getClassLoader());
                try {
                    Parcelable parcelable = resultData.getParcelable(SearchAutoCompleteOperation.resultKey);
                    if (parcelable != null) {
                        SearchAutoCompleteData info = (SearchAutoCompleteData) parcelable;
                        // A top game replaces the game list and no game clears it; words replace
                        // the suggestions only when there are some, otherwise the previous list
                        // stays.
                        if (info.firstGame != null) {
                            showGame(info.firstGame);
                        } else {
                            if (gameAdapter != null) {
                                gameAdapter.clear();
                                gameList.updateHeight();
                            }
                        }
                        if (info.words != null && info.words.size() > 0) {
                            historyAdapter.showResults(info.words);
                            suggestList.updateHeight();
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        super.onReceiveMessage(message);
        if (message.type == MessageType.FOLLOW_STATE_CHANGE) {
            // Follow updates set the booked flag of each shown game that has a matching game id,
            // then refresh the list.
            if (message.payload instanceof JSONArray) {
                ArrayList<InterestedGame> updates = InterestManager.fromJsonArray((JSONArray) message.payload);
                for (GameItem game : gameAdapter.getItems3()) {
                    for (InterestedGame update : updates) {
                        if (game.getGameId() == update.gameId) {
                            game.setBooked(update.isFollow);
                        }
                    }
                }
                gameAdapter.notifyDataSetChanged();
                gameList.updateHeight();

            }
        } else if (message.type == MessageType.REFRESH_CATE_KEY_WORD) {
            // Reloads the keyword list from the app and picks a new random hint.
            keywords = app.getKeywordList();
            if (keywords != null && keywords.size() > 0) {
                int size = keywords.size();
                keywordIndex = new Random().nextInt(size);
                RecommendKeywordInfo info = keywords.get(keywordIndex);
                searchInput.setHint(info.adWord);
            }

        } else {
            // Other messages go to DownloadEventDispatcher with gameMap and the current adapter so
            // the matched game's row reflects the event.
            DownloadEventDispatcher.dispatchEvent(message.type, message.payload, gameMap,
                    gameAdapter, gameList, app);
            gameList.updateHeight();
        }
    }

    private void handleDefaultKeywordResponse(Bundle resultData) {
        String content = resultData.getString("inputKeywordsData");
        // Parsed only when the page was not opened with a recommended keyword, so a passed hint
        // stays; the show is reported either way.
        if (!searchFromIntent) {
            parseKeywords(content);
        }
        reportAdShow();
    }

    /**
     * 解析推荐关键字，包含admId、adWord等
     */
    private void parseKeywords(String responseContent) {
        ArrayList<RecommendKeywordInfo> infos = new ArrayList<RecommendKeywordInfo>();
        // Returns early on empty content or when there are no adms entries, leaving the current
        // hint and stored list unchanged.
        if (TextUtils.isEmpty(responseContent)) {
            Logger.warn("%s The response default keyword is null or empty ! ", "Search#");
            return;
        }

        JSONObject dataRoot = JsonUtils2.parseObject(responseContent);
        JSONArray props = JsonUtils2.optArray(dataRoot, "adms");
        if (props == null || props.length() == 0) {
            Logger.warn("%s The response adms port is null or empty ! ", "Search#");
            return;
        }

        // adpId is read once from the root and copied into every keyword; missing ints default to
        // 0.
        int adpId = JsonUtils2.optInt(dataRoot, "adpId", 0);

        for (int i = 0; i < props.length(); i++) {
            JSONObject item = JsonUtils2.getObject(props, i);

            RecommendKeywordInfo info = new RecommendKeywordInfo();
            info.gameId = JsonUtils2.optInt(item, "gameId", 0);
            info.gameName = JsonUtils2.optString(item, "gameName");
            info.admId = JsonUtils2.optInt(item, "admId", 0);
            info.adWord = JsonUtils2.optString(item, "adWord");
            info.adpId = adpId;

            infos.add(info);
        }

        int size = infos.size();

        {
            // infos has at least one entry here because adms was non-empty, so nextInt always gets
            // a positive bound.
            keywordIndex = new Random().nextInt(size);
        }

        RecommendKeywordInfo info = infos.get(keywordIndex);
        searchInput.setHint(info.adWord);

        app.setKeywordList(infos);
    }

    private void showGame(Game game) {
        // Wraps the match in a GameItem with ad-show stats, registers it with the download manager
        // and keys it in a fresh gameMap by id and package, so download events reach only this
        // game.
        GameItem gameItem = GameItem.createWithBook(game, AdStatInfo.fromGame(game, "ad_show", "ss_lx"));
        GameDownloadManager.registerGame(gameItem);
        gameMap = new HashMap<String, GameItem>();
        // put exist game item
        gameMap.put(JsonUtils.concat(game.getGameId(), game.getPackageName()), gameItem);
        List<GameItem> items = new ArrayList<GameItem>(1);
        items.add(gameItem);
        GameDownloadManager.registerGames(items);
        // A new adapter replaces the old one; the click listener and message handling read
        // gameAdapter each time and so use it.
        gameAdapter = new ListAdapterView(items, getActivity());
        gameAdapter.setMode(ListAdapterView.MODE_UPDATE);
        gameAdapter.setQuery("index", "mryj", 2);
        gameAdapter.setPageTag(searchInput.getText().toString());
        gameList.setAdapter(gameAdapter);
    }

    /**
     * The results view and the browser are shown one at a time; hiding the browser also loads
     * about:blank so the old page does not stay loaded.
     */
    private void toggleWebView(boolean showWebView) {
        if (showWebView) {
            resultScroll.setVisibility(View.GONE);
            browserTab.setVisibility(View.VISIBLE);
        } else {
            resultScroll.setVisibility(View.VISIBLE);
            browserTab.setVisibility(View.GONE);
            browserTab.loadUrl("about:blank");
        }
    }
}
