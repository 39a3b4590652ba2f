/*
 * Shows three paged prize lists (prepaid cards, gifts, history) under one tab group, behind a
 * password panel. On first view creation it checks whether a password check was stored recently
 * for the current user. If not, the panel stays until submitPassword, via PasswordCheckCallback
 * and a validate request, reaches onPasswordVerified. Once unlocked, fetching the guild id calls
 * onGuildId, which loads the current tab's next page. currentTab (2, 3 or 4) is the shared state:
 * currentSource, currentLoadingView and showPrizes all branch on it to pick that tab's loader,
 * loading view, container and adapter.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.gift.model.parcel.PrizeInfo;

import java.util.List;

public class GuildPrizeFragment extends LoadTimeFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, RequestManager.RequestListener,
        RequestCallback<List<PrizeInfo>>, PrizeListHost, DataRefresher, RefreshListener2, GuildManager.GuildIdCallback {
    private View lockPanel;
    private EditText passwordInput;
    private ListView cardsList;
    private ListView historyList;
    private ListView giftList;
    private RadioButton cardsTab;
    private RadioButton giftTab;
    private RadioButton historyTab;
    private FrameLayout cardsContainer;
    private FrameLayout historyContainer;
    private FrameLayout giftContainer;
    /**
     * cardsAdapter feeds the prepaid cards list and giftAdapter the gift list; they are two
     * different adapter classes.
     */
    private PrepaidCardsAdapter cardsAdapter;
    private PrepaidCardAdapter giftAdapter;

    private GuildVouchersAdapter historyAdapter;
    /**
     * One PagedLoader per tab, created lazily by currentSource and kept, so paging state survives
     * tab switches.
     */
    private PagedLoader<List<PrizeInfo>> cardsSource;
    private PagedLoader<List<PrizeInfo>> giftSource;

    private PagedLoader<List<PrizeInfo>> historySource;
    /**
     * Load-more footers; each one's click calls requestData, which loads for the current tab, not
     * for the footer's own list.
     */
    private ListLoadMoreFooter cardsRefresher;
    private ListLoadMoreFooter giftRefresher;

    private ListLoadMoreFooter historyRefresher;

    /**
     * Per-tab loading views. After a failed load on an empty tab they become retry targets that
     * call reload.
     */
    private View cardsLoadingView;
    private View giftLoadingView;

    private View historyLoadingView;
    /**
     * Per-tab empty-state notices, filled with prompts by the showXNotice methods.
     */
    private View cardsNoticeView;
    private View giftNoticeView;
    private View historyNoticeView;
    private RadioGroup tabGroup;
    /**
     * Starts at 4, the history tab, which bindViews styles as selected.
     */
    private int currentTab = 4;

    /**
     * Only forceRefresh sets this, and it clears it again once reload returns. While true, reload
     * does not show the loading view.
     */
    private boolean refreshRequested = false;

    private long guildId;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Views are bound and the lock checked only while rootView is still null, so a retained
        // rootView skips both.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.prefecture_guild_exchange_fragment, null);
            bindViews(rootView);
            refreshLockState();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapters are created once and reattached to the lists on every call; cards and gift
        // adapters get this fragment as their refresher.
        if (giftAdapter == null) {
            giftAdapter = new PrepaidCardAdapter(getBaseActivity(), this);
        }
        if (cardsAdapter == null) {
            cardsAdapter = new PrepaidCardsAdapter(getBaseActivity(), this);
        }
        if (historyAdapter == null) {
            historyAdapter = new GuildVouchersAdapter(getBaseActivity(), this, this);
        }
        cardsList.setAdapter(cardsAdapter);
        giftList.setAdapter(giftAdapter);
        historyList.setAdapter(historyAdapter);
    }

    /**
     * Finds the fixed views, styles the history tab as selected and attaches a load-more footer to
     * each list.
     */
    private void bindViews(View rootView) {
        cardsLoadingView = findView(R.id.guild_gift_prepaid_cards_loading);
        giftLoadingView = findView(R.id.guild_gift_loading);
        historyLoadingView = findView(R.id.guild_gift_history_loading);

        cardsNoticeView = findView(R.id.guild_gift_prepaid_cards_empty_notice);
        giftNoticeView = findView(R.id.guild_gift_empty_notice);
        historyNoticeView = findView(R.id.guild_gift_history_empty_notice);

        cardsContainer = (FrameLayout) findView(R.id.guild_gift_prepaid_cards_list_container);
        giftContainer = (FrameLayout) findView(R.id.guild_gift_list_container);
        historyContainer = (FrameLayout) findView(R.id.guild_gift_history_list_container);

        lockPanel = findView(R.id.guild_gift_manage_panel_lock);
        passwordInput = (EditText) findView(R.id.guild_gift_manage_password_input);

        findView(R.id.guild_gift_manage_password_submit).setOnClickListener(this);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.guild_tab_group);
        tabGroup.setOnCheckedChangeListener(this);
        cardsList = (ListView) rootView.findViewById(R.id.guild_gift_prepaid_cards_list);
        giftList = (ListView) findView(R.id.guild_gift_list);
        historyList = (ListView) findView(R.id.guild_gift_history_list);
        cardsTab = (RadioButton) findView(R.id.guild_gift_prepaid_cards_tab);
        giftTab = (RadioButton) findView(R.id.guild_gift_tab);
        historyTab = (RadioButton) findView(R.id.guild_gift_history_tab);
        // Arguments go to history, cards and gift backgrounds in that order; see selectTab.
        selectTab(historyTab, R.drawable.guild_exchange_left_selected,
                R.drawable.guild_exchange_right_normal, R.drawable.guild_exchange_right_normal);

        cardsRefresher = new ListLoadMoreFooter(cardsList);
        cardsRefresher.setLoadMoreClickListener(new EmptyViewClickListener(this));

        giftRefresher = new ListLoadMoreFooter(giftList);
        giftRefresher.setLoadMoreClickListener(new ListEmptyClickListener(this));

        historyRefresher = new ListLoadMoreFooter(historyList);
        historyRefresher.setLoadMoreClickListener(new ErrorViewClickListener(this));
    }

    /**
     * Shows the panel when no recent verification is stored; otherwise starts loading at once.
     */
    private void refreshLockState() {
        boolean recent = isPasswordRecent();
        setLockVisible(!recent);
        if (recent) {
            registerCallback();
        }
    }

    private void setLockVisible(boolean visible) {
        lockPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty input after trimming only shows a toast. Otherwise it shows a loading message and
     * fetches the guild id, after which PasswordCheckCallback sends the validate request with this
     * fragment as listener.
     */
    private void submitPassword() {
        String input = passwordInput.getText().toString().trim();
        if (input.length() == 0) {
            app.showToastRes(R.string.guild_manage_error_input_password);
        } else {
            showLoading(R.string.guild_manage_loading_validate_password, true);
            GuildManager.getInstance().fetchGuildId(new PasswordCheckCallback(this, input));
        }
    }

    /**
     * Runs after request type 50039 finishes. It stores the current time so later visits pass
     * isPasswordRecent, hides the keyboard while still attached, removes the panel and starts
     * loading.
     */
    private void onPasswordVerified() {
        app.showToastRes(R.string.guild_manage_password_verification_passed);
        // commit writes synchronously, so the time is stored before loading begins.
        app.getPreferences().edit().putLong(passwordTimeKey(), System.currentTimeMillis()).commit();
        FragmentActivity activity = getBaseActivity();
        if (activity != null)
            JsonUtils2.hideKeyboard(activity, passwordInput.getWindowToken());
        setLockVisible(false);
        registerCallback();
    }

    /**
     * With no stored time, the default 0 is what gets checked.
     */
    private boolean isPasswordRecent() {
        return JsonUtils2.isRecent(app.getPreferences().getLong(passwordTimeKey(), 0));
    }

    /**
     * The key ends with the user's ucid from currentGuildId, so each user has a separate
     * verification time.
     */
    private String passwordTimeKey() {
        return "prefs_key_guild_manager_password_time_" + currentGuildId();
    }

    private void registerCallback() {
        GuildManager.getInstance().fetchGuildId(this);
    }

    /**
     * Loads the next page of the current tab's source; only a loadNext return of 1 shows the
     * loading view. Tabs are disabled first, since onSuccess and onFailure route the result by
     * currentTab.
     */
    final void requestData() {
        setTabsEnabled(false);

        PagedLoader<List<PrizeInfo>> source = currentSource();
        int err = source.loadNext(this);

        if (err == 1) {
            ViewHelper.setLoadingVisible(currentLoadingView(), true);
        }
    }

    /**
     * Fills the cards tab's notice with its empty-state prompts and shows the second requirement
     * line.
     */
    private void showCardsNotice() {
        cardsNoticeView.setVisibility(View.VISIBLE);
        ((TextView) cardsNoticeView.findViewById(R.id.notice_prompt_text))
                .setText(app.getString(R.string.guild_gift_empty_prompt2));
        ((TextView) cardsNoticeView.findViewById(R.id.notice_require_text))
                .setText(app.getString(R.string.guild_gift_empty_mylevel));
        TextView scoreRequire = (TextView) cardsNoticeView.findViewById(R.id.notice_require_text2);
        scoreRequire.setVisibility(View.VISIBLE);
        scoreRequire.setText(app.getString(R.string.guild_gift_empty_require));
    }

    /**
     * Same layout as the cards notice, with the gift tab's prompt.
     */
    private void showGiftNotice() {
        giftNoticeView.setVisibility(View.VISIBLE);
        ((TextView) giftNoticeView.findViewById(R.id.notice_prompt_text))
                .setText(getString(R.string.guild_gift_empty_prompt));
        ((TextView) giftNoticeView.findViewById(R.id.notice_require_text))
                .setText(getString(R.string.guild_gift_empty_mylevel));
        TextView scoreRequire = (TextView) giftNoticeView.findViewById(R.id.notice_require_text2);
        scoreRequire.setVisibility(View.VISIBLE);
        scoreRequire.setText(getString(R.string.guild_gift_empty_require));
    }

    /**
     * Same layout again, with the history prompt.
     */
    private void showHistoryNotice() {
        historyNoticeView.setVisibility(View.VISIBLE);
        ((TextView) historyNoticeView.findViewById(R.id.notice_prompt_text))
                .setText(getString(R.string.guild_gift_history_empty_prompt));
        ((TextView) historyNoticeView.findViewById(R.id.notice_require_text))
                .setText(getString(R.string.guild_gift_empty_mylevel));
        TextView scoreRequire = (TextView) historyNoticeView.findViewById(R.id.notice_require_text2);
        scoreRequire.setVisibility(View.VISIBLE);
        scoreRequire.setText(getString(R.string.guild_gift_empty_require));
    }

    /**
     * All three go grey; selectTab then whitens the chosen one.
     */
    private void resetTabColors() {
        cardsTab.setTextColor(app.getResources().getColor(R.color.textColorGray));
        giftTab.setTextColor(app.getResources().getColor(R.color.textColorGray));
        historyTab.setTextColor(app.getResources().getColor(R.color.textColorGray));
    }

    /**
     * Switches currentTab and shows that tab's container. If its adapter is still empty, it shows
     * loading and fetches the guild id, which leads to requestData. A tab that already holds data
     * is shown as it is, with no request.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        resetTabColors();
        switch (checkedId) {
            case R.id.guild_gift_prepaid_cards_tab:
                selectTab(cardsTab, R.drawable.guild_exchange_left_normal,
                        R.drawable.guild_exchange_middle_selected, R.drawable.guild_exchange_left_normal);
                currentTab = 3;
                // added false only switches the visible container and leaves adapter data alone.
                showPrizes(null, false);
                if (!cardsAdapter.hasPrizes()) {
                    ViewHelper.setLoadingVisible(currentLoadingView(), true);
                    registerCallback();
                }
                break;

            case R.id.guild_gift_tab:
                selectTab(giftTab, R.drawable.guild_exchange_right_normal,
                        R.drawable.guild_exchange_right_normal, R.drawable.guild_exchange_left_selected);
                currentTab = 2;
                showPrizes(null, false);
                if (!giftAdapter.hasPrizes()) {
                    ViewHelper.setLoadingVisible(currentLoadingView(), true);
                    registerCallback();
                }
                break;
            case R.id.guild_gift_history_tab:
                selectTab(historyTab, R.drawable.guild_exchange_left_selected,
                        R.drawable.guild_exchange_right_normal, R.drawable.guild_exchange_right_normal);
                currentTab = 4;
                showPrizes(null, false);
                if (!historyAdapter.hasVouchers()) {
                    ViewHelper.setLoadingVisible(currentLoadingView(), true);
                    registerCallback();
                }
                break;
        }
    }

    /**
     * Sets all three backgrounds at once: left goes to history, middle to cards and right to gift.
     * It then makes the given tab's text white.
     */
    private void selectTab(RadioButton tab, int leftDrawable, int middleDrawable, int rightDrawable) {
        giftTab.setBackgroundResource(rightDrawable);
        cardsTab.setBackgroundResource(middleDrawable);
        historyTab.setBackgroundResource(leftDrawable);
        tab.setTextColor(app.getResources().getColor(R.color.white));
    }

    @Override
    public void onGuildId(long guildId) {
        // Every guild id delivery, from the lock check or a tab switch, triggers a next-page load.
        this.guildId = guildId;
        requestData();
    }

    @Override
    public void onClick(View view) {
        // The submit button verifies the password. The three loading views reach here after
        // onFailure passes them to ViewHelper.bindRetryView with this fragment.
        switch (view.getId()) {
            case R.id.guild_gift_manage_password_submit:
                submitPassword();
                break;

            case R.id.guild_gift_prepaid_cards_loading:
            case R.id.guild_gift_loading:
            case R.id.guild_gift_history_loading:
                reload();
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle bundle) {
        hideLoading();

        switch (request.getRequestType()) {
            case 50039:
                onPasswordVerified();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle bundle, int retCode, int eventCode, String msg) {
        hideLoading();

        String errMsg = ErrorMessages.resolveMessage(retCode, msg);
        if (!TextUtils.isEmpty(errMsg)) {
            app.showToast(errMsg);
        } else {
            app.showToastRes(R.string.guild_manage_error_verify);
        }
    }

    @Override
    public void reload() {
        if (!refreshRequested)
            ViewHelper.setLoadingVisible(currentLoadingView(), true);
        setTabsEnabled(false);
        currentSource().refresh(this);
    }

    /**
     * Returns the user's ucid, which serves as the password key suffix.
     */
    private static long currentGuildId() {
        return BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
    }

    @Override
    public void onInit() {
        if (currentTab == 3) {
            cardsList.setSelection(0);
        } else if (currentTab == 2) {
            giftList.setSelection(0);
        } else
            historyList.setSelection(0);
    }

    @Override
    public void onSuccess(List<PrizeInfo> data) {
        ViewHelper.setLoadingVisible(currentLoadingView(), false);
        setTabsEnabled(true);
        showPrizes(data, true);
    }

    /**
     * Shows only the current tab's container and stops there when added is false. When added is
     * true, a null page on the first page shows the empty notice. Anything else hides the notice,
     * updates the footer from the page info and passes the data and hasMore to the tab's adapter.
     */
    public void showPrizes(List<PrizeInfo> data, boolean added) {
        PagedLoader<List<PrizeInfo>> source = currentSource();
        if (currentTab == 3) {
            giftContainer.setVisibility(View.GONE);
            historyContainer.setVisibility(View.GONE);
            cardsContainer.setVisibility(View.VISIBLE);

            if (added) {
                if (source.isFirstPage() && data == null) {
                    showCardsNotice();
                } else {
                    cardsNoticeView.setVisibility(View.GONE);
                    cardsList.setVisibility(View.VISIBLE);
                    cardsRefresher.onPageLoaded(source.getPageInfo());
                    cardsAdapter.setPrizes(data, source.hasMore());
                }
            }
        } else if (currentTab == 2) {
            cardsContainer.setVisibility(View.GONE);
            historyContainer.setVisibility(View.GONE);
            giftContainer.setVisibility(View.VISIBLE);

            if (added) {
                if (source.isFirstPage() && data == null) {
                    showGiftNotice();
                } else {
                    giftNoticeView.setVisibility(View.GONE);
                    giftList.setVisibility(View.VISIBLE);
                    giftRefresher.onPageLoaded(source.getPageInfo());
                    giftAdapter.setPrizes(data, source.hasMore());
                }
            }
        } else if (currentTab == 4) {
            giftContainer.setVisibility(View.GONE);
            cardsContainer.setVisibility(View.GONE);
            historyContainer.setVisibility(View.VISIBLE);

            if (added) {
                if (source.isFirstPage() && data == null) {
                    showHistoryNotice();
                } else {
                    historyNoticeView.setVisibility(View.GONE);
                    historyList.setVisibility(View.VISIBLE);
                    historyRefresher.onPageLoaded(source.getPageInfo());
                    historyAdapter.setVouchers(data, source.hasMore());
                }
            }
        }
        // Any call while the source is on its first page scrolls the list back to the top.
        if (source.isFirstPage())
            onInit();
    }

    @Override
    public void onFailure(int retCode, String msg) {
        ViewHelper.setLoadingVisible(currentLoadingView(), false);
        setTabsEnabled(true);
        showPrizes(null, false);
        if (currentTab == 2) {
            if (!giftAdapter.hasPrizes())
                ViewHelper.bindRetryView(currentLoadingView(), this);
        } else if (currentTab == 3) {
            if (!cardsAdapter.hasPrizes())
                ViewHelper.bindRetryView(currentLoadingView(), this);
        } else if (currentTab == 4) {
            if (!historyAdapter.hasVouchers()) {
                ViewHelper.bindRetryView(currentLoadingView(), this);
            }
        }

        String errorMsg = ErrorMessages.resolveMessage(retCode, msg);
        if (!TextUtils.isEmpty(errorMsg)) {
            app.showToast(errorMsg);
        } else {
            app.showToastRes(R.string.fail_to_load_data);
        }
    }

    /**
     * Example: the first switch to tab 3 creates newPrizeLoader(3), and later switches reuse it. A
     * currentTab other than 2, 3 or 4 yields null.
     */
    private PagedLoader<List<PrizeInfo>> currentSource() {
        PagedLoader<List<PrizeInfo>> source = null;
        if (currentTab == 3) {
            if (cardsSource == null) {
                cardsSource = GuildGiftRequests.newPrizeLoader(3);
            }
            source = cardsSource;
        } else if (currentTab == 2) {
            if (giftSource == null) {
                giftSource = GuildGiftRequests.newPrizeLoader(2);
            }
            source = giftSource;
        } else if (currentTab == 4) {
            if (historySource == null) {
                historySource = GuildGiftRequests.newPrizeLoader(4);
            }
            source = historySource;
        }

        return source;
    }

    /**
     * Null for any tab value other than 2, 3 or 4.
     */
    private View currentLoadingView() {
        View view = null;
        if (currentTab == 3) {
            view = cardsLoadingView;
        } else if (currentTab == 2) {
            view = giftLoadingView;
        } else if (currentTab == 4) {
            view = historyLoadingView;
        }

        return view;
    }

    /**
     * Enables or disables every child of the tab group, so tabs cannot be switched while a load is
     * pending.
     */
    private void setTabsEnabled(boolean enabled) {
        int count = tabGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            tabGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public boolean isAtTop() {

        // giftList is the fallback when currentTab is none of 2, 3 or 4.
        ListView listView = giftList;

        switch (currentTab) {
            case 3:
                listView = this.cardsList;
                break;
            case 4:
                listView = this.historyList;
                break;
            case 2:
                listView = this.giftList;
                break;
        }

        return ViewHelper.isListAtTop(listView);
    }

    @Override
    public void forceRefresh() {
        // The flag is cleared right after reload returns, so it only affects reload's own check.
        this.refreshRequested = true;
        reload();
        this.refreshRequested = false;
    }

    @Override
    public void onRefresh() {
        // Always targets the history list's last row, whatever tab is current.
        historyList.setSelection(historyAdapter.getCount() - 1);
    }

}
