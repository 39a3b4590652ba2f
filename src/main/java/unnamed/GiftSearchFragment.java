/*
 * Runs a keyword search over guild gifts and shows the results one page at a time. The keyword and
 * search type come from the fragment arguments. onActivityCreated builds the adapter and starts
 * the first search. Each search replaces searchTask with a new loader, and SearchResultCallback2
 * writes that loader's pages into the adapter, the footer and the count label. Footer retries go
 * back through loadNextPage and the retry view goes back through doSearch. Tapping the back bar,
 * tapping the search button or touching the list hides the soft keyboard.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**搜索礼包*/
public class GiftSearchFragment extends LoadTimeFragment implements View.OnClickListener,
        View.OnTouchListener, GuildGiftAdapter.GiftActionListener, GuildManager.GuildIdCallback {

    private ListView resultList;

    private EditText keywordInput;

    private View resultPanel;

    private Button searchButton;

    GuildGiftRequests.GiftListLoader searchTask;

    GuildGiftAdapter resultAdapter;

    View progressView;

    private String keyword;

    private int searchType;

    TextView resultCountText;

    private long guildId;

    private TextView headerText;

    ListLoadMoreFooter paginator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only once and then reused. readArguments still runs on
        // every call, so the input box is reset to the argument keyword whenever the view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guild_gift_search, null);
            initViews();
            registerLoginListener();
            bindListeners();
        }
        // readArguments writes into keywordInput, so it has to run after initViews has looked that
        // view up.
        readArguments();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter receives guildId as it stands at this moment, which is still 0 if onGuildId
        // has not run yet.
        int fragmentType = toTabType(searchType);

        resultAdapter = new GuildGiftAdapter(getActivity(), fragmentType, guildId, this);
        resultList.setAdapter(resultAdapter);

        doSearch();
    }

    /**
     * Maps search type 2 to tab type 2 and every other value to 1. For example, a missing
     * searchType argument reads as 0 and becomes 1.
     */
    private int toTabType(int searchType) {
        int fragmentType = 1;
        if (searchType == 1) {
            fragmentType = 1;
        } else if (searchType == 2) {
            fragmentType = 2;
        }
        return fragmentType;
    }

    /**
     * Does nothing when the validator rejects the input box. Otherwise it re-reads the keyword
     * from the box rather than from the arguments, and a new loader replaces searchTask, so paging
     * restarts for the new keyword.
     */
    final void doSearch() {
        boolean valid = ValidationUtils.checkEditTextNotEmpty(keywordInput, R.string.validation_check_keyword);
        if (valid) {
            keyword = keywordInput.getText().toString().trim();

            searchTask = GuildGiftRequests.newGiftLoader(keyword, searchType);
            loadNextPage();
        }
    }

    /**
     * Needs searchTask to have been set by a valid doSearch call. A load state of 1 shows the
     * loading view until SearchResultCallback2 hides it.
     */
    final void loadNextPage() {
        int loadState = searchTask.loadNext(new SearchResultCallback2(this));
        if (loadState == 1) {
            showProgress();
        }
    }

    private void registerLoginListener() {
        GuildManager.getInstance().fetchGuildId(this);
    }

    private void readArguments() {
        Bundle arguments = getBundleArguments();
        keyword = arguments.getString("keyword");
        keywordInput.setText(keyword);
        searchType = arguments.getInt("searchType");
    }

    private void initViews() {
        resultList = (ListView) findView(R.id.lv_gift);
        resultList.setOnTouchListener(this);

        keywordInput = (EditText) findView(R.id.et_search);
        searchButton = (Button) findView(R.id.btn_search);
        resultPanel = findView(R.id.ll_search_content);

        progressView = findView(R.id.view_loading);

        headerText = (TextView) findView(R.id.tv_header);
        headerText.setText(app.getString(R.string.title_gift_search_page));

        TextView totalHeader = (TextView) findView(R.id.tv_total_header);
        totalHeader.setText(R.string.guild_total_result_count);

        resultCountText = (TextView) findView(R.id.tv_result_count);

        paginator = new ListLoadMoreFooter(resultList);
        paginator.setLoadMoreClickListener(new RetryClickListener(this));
    }

    private void hideKeyboard3() {
        JsonUtils2.hideSoftInput(app, keywordInput.getWindowToken());
    }

    private void bindListeners() {
        findView(R.id.ll_top_bar).setOnClickListener(this);
        headerText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        keywordInput.setOnEditorActionListener(new SearchInputActionListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_top_bar: {
            hideKeyboard3();
            goBack();
            break;
        }
        case R.id.tv_header:
            resultList.setSelection(0);
            break;
        // The loading view only gets this fragment as its click listener when
        // setResultVisible(false) turns it into a retry view; a retry there restarts the whole
        // search.
        case R.id.view_loading:
            doSearch();
            break;
        case R.id.btn_search:
            hideKeyboard3();
            doSearch();
            break;
        default:
            break;
        }
    }

    final void hideProgress() {
        ViewHelper.setLoadingVisible(progressView, false);
        resultPanel.setVisibility(View.GONE);
    }

    private void showProgress() {
        ViewHelper.setLoadingVisible(progressView, true);
        resultPanel.setVisibility(View.GONE);
    }

    /**
     * true hides the loader and shows resultPanel, which the callback does for an empty final
     * result. false binds progressView as a retry view with this fragment as its click listener.
     */
    void setResultVisible(boolean visible) {
        if (visible) {
            ViewHelper.setLoadingVisible(progressView, false);
            resultPanel.setVisibility(View.VISIBLE);
        } else {
            ViewHelper.bindRetryView(progressView, this);
            resultPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false so the list still handles the touch itself and keeps scrolling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        hideKeyboard3();
        return false;
    }

    @Override
    public void onGuildId(long guildId) {
        this.guildId = guildId;
    }

}
