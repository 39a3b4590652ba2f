/*
 * Password login page backed by a history of saved UcidAccounts. initViews finds the fields, binds
 * the click and context-menu callbacks, attaches the watchers and prefills account and password.
 * The account arrow opens a list whose row actions return through SavedAccountSelectListener.
 * submitLogin validates the form and sends a LoginRequest handled by PasswordLoginCallback. Field
 * text, captcha visibility and masked display change through SetAccountTextRunnable,
 * SetMaskedTextRunnable and ToggleFormRunnable, each of which checks isActive. savedPasswordMode
 * decides which cache setPassword writes and getPassword returns, so it must be set before either
 * is called.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.biz.account.common.FragmentArgs;
import app.velritia.cn.biz.account.pages.view.ContextMenuDetectEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Password login page. savedPasswordMode true means a saved password is in use: its real value lives in
 * passwordCache and the field shows only placeholder text. false means the typed text, mirrored in
 * passwordInputCache, is sent.
 */
public class UcidLoginPage extends ActivityAwarePage implements View.OnClickListener {
    /** Layout params of the root view, put back when the kept view is shown again. */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Marks the matching row in the saved-account list; it is seeded from AccountState.lastInput
     * and replaced by the field text each time the list opens.
     */
    private String lastAccountInput = "";
    boolean savedPasswordMode = true;
    /**
     * Row action ids given to the adapter; SavedAccountSelectListener handles 0 as delete and 1 as
     * select.
     */
    private static final int[] ROW_ACTION_IDS = {0, 1};
    /**
     * Mirrors whether accountList is shown: toggleAccountList flips it and hideAccountList clears
     * it.
     */
    boolean accountListVisible = false;
    ListView accountList = null;
    /**
     * Created only when the list opens, and removeAccount refreshes it, so a removal needs the
     * list to have been opened first.
     */
    private AccountListAdapter accountListAdapter = null;
    private TextWatcher accountWatcher;
    /**
     * Package-visible so SetMaskedTextRunnable can detach it while writing the placeholder.
     */
    TextWatcher passwordWatcher;
    LinearLayout captchaLayout;
    EditText captchaInput;
    ConfirmDialog2 deleteDialog;
    private String usernameCache = "";
    /**
     * Real saved password, returned by getPassword while savedPasswordMode is true.
     */
    private String passwordCache = "";
    /**
     * Mirror of the typed password, refreshed on every getPassword call and by MaskedInputWatcher
     * outside saved mode.
     */
    String passwordInputCache = "";
    ContextMenuDetectEditText passwordInput;
    ContextMenuDetectEditText accountInput;

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Logger.debug("Account#AccountUcidLoginDialogPage onCreateView");
        // A layout is inflated only when no root view is held; a retained root view gets its saved
        // layout params back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login_ucaccount, parent, false);
            layoutParams = rootView.getLayoutParams();
        } else {
            if (layoutParams != null) {
                rootView.setLayoutParams(layoutParams);
            }
        }
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so the next onCreateView inflates a new layout.
        rootView = null;
        super.onDestroyView();
    }

    private void initViews() {
        LoginInfo loginInfo = LoginManager.getLoginInfo();
        if (loginInfo != null) {
            ((TextView) findView(R.id.loginTitle)).setText(loginInfo.getDisplayTitle());
            ((TextView) findView(R.id.login_form_extra)).setText(loginInfo.getContent());
            if (!StringUtils.isBlank(loginInfo.getAccount())) {
                setUsername(loginInfo.getAccount());
            }
        }

        lastAccountInput = AccountState.lastInput;
        accountList = (ListView) findView(R.id.accountListview);
        accountInput = (ContextMenuDetectEditText) findView(R.id.accountInput);
        passwordInput = (ContextMenuDetectEditText) findView(R.id.passwordInput);
        captchaLayout = (LinearLayout) findView(R.id.captchaLayout);
        // The captcha row starts hidden until ToggleFormRunnable shows it.
        captchaLayout.setVisibility(View.GONE);
        captchaInput = (EditText) findView(R.id.captcha);
        bindClickListeners();
        initLoginSwitcher();
        // Old watchers are detached first, so that reused views do not collect a second watcher of
        // each kind.
        if (accountWatcher != null)
            accountInput.removeTextChangedListener(accountWatcher);
        if (passwordWatcher != null)
            passwordInput.removeTextChangedListener(passwordWatcher);

        // Both watchers exist before restoreAccountState, because setPassword queues
        // SetMaskedTextRunnable, which detaches and reattaches passwordWatcher.
        passwordWatcher = createPasswordWatcher();
        accountWatcher = createAccountWatcher();
        restoreAccountState(accountWatcher, passwordWatcher);
        // FocusNextEditorListener receives IME_ACTION_NEXT from the keyboard.
        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        setContextMenuCallbacks();
    }

    private void setContextMenuCallbacks() {
        accountInput.setContextMenuSelectedCallback(new ClearAccountCallback(this));
        passwordInput.setContextMenuSelectedCallback(new ResetCallback(this));
    }

    /**
     * Every listed view routes to onClick; setting the same listener on a view twice still leaves
     * one registration.
     */
    private void bindClickListeners() {
        findView(R.id.closeButton).setOnClickListener(this);
        findView(R.id.registerBtn).setOnClickListener(this);
        findView(R.id.accountFlag).setOnClickListener(this);
        findView(R.id.forgetPassword).setOnClickListener(this);
        findView(R.id.submitButton).setOnClickListener(this);
        findView(R.id.maskEditbox).setOnClickListener(this);
        findView(R.id.accountFlag).setOnClickListener(this);
        findView(R.id.forgetPassword).setOnClickListener(this);
        findView(R.id.submitButton).setOnClickListener(this);
    }

    /**
     * Prefill priority: login-info account, then AccountState.prefillAccount, then the newest
     * history entry, else empty. Only the non-login-info path attaches the watchers and key or
     * editor listeners and schedules the refresh.
     */
    private void restoreAccountState(TextWatcher accountWatcher, TextWatcher passwordWatcher) {
        // Fetched once and used both for the prefill and for the arrow's visibility.
        ArrayList<UcidAccount> accounts = AccountRepository.ucidHistory().getRecentList();
        LoginInfo info = LoginManager.getLoginInfo();
        if (info != null && !StringUtils.isBlank(info.getAccount())) {
            setUsername(info.getAccount());
            setSavedPasswordMode(false);
        } else {
            if (StringUtils.isNotEmpty(AccountState.prefillAccount)) {
                setUsername(AccountState.prefillAccount);
                setSavedPasswordMode(false);
                setPassword("");
            } else if (accounts != null && accounts.size() > 0) {
                UcidAccount latest = accounts.get(0);
                if (latest != null) {
                    // The mode is set before setPassword, so a non-empty p2 is kept in
                    // passwordCache and shown masked, while an empty one goes to
                    // passwordInputCache.
                    if (TextUtils.isEmpty(latest.getP2())) {
                        setSavedPasswordMode(false);
                    } else {
                        setSavedPasswordMode(true);
                    }
                    setUsername(latest.getAccount());
                    setPassword(latest.getP2());
                }
            } else {
                setSavedPasswordMode(false);
                setUsername("");
                setPassword("");
            }
            ImageView arrowIcon = (ImageView) findView(R.id.accountFlag);
            // The arrow shows only with two or more saved accounts; with exactly two, integer math
            // cuts its height to two thirds, e.g. 48 to 32 or 50 to 33.
            if (accounts != null && accounts.size() > 1) {
                if (accounts.size() == 2) {
                    ViewGroup.LayoutParams params = arrowIcon.getLayoutParams();
                    params.height = params.height * 2 / 3;
                    arrowIcon.setLayoutParams(params);
                }
                arrowIcon.setVisibility(View.VISIBLE);
            } else {
                arrowIcon.setVisibility(View.GONE);
            }
            accountInput.addTextChangedListener(accountWatcher);
            passwordInput.addTextChangedListener(passwordWatcher);
            passwordInput.setOnKeyListener(new MaskedPasswordKeyListener(this));
            accountInput.setOnEditorActionListener(new FocusNextEditorListener(this));
            passwordInput.setOnEditorActionListener(new SubmitEditorListener(this));
            // A view keeps one OnKeyListener, so the EnterSubmitKeyListener set next is the one
            // that stays.
            captchaInput.setOnKeyListener(new EnterKeyListener(this));
            captchaInput.setOnKeyListener(new EnterSubmitKeyListener(this));
            scheduleRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleRefresh();
    }

    /**
     * Queues FocusEmptyFieldTask after 500 ms; it is called after restoring state, on resume and
     * after a failed password login.
     */
    final void scheduleRefresh() {
        TaskExecutor.execute(500L, new FocusEmptyFieldTask(this));
    }

    private TextWatcher createAccountWatcher() {
        return new InputTextWatcher2(this);
    }

    private TextWatcher createPasswordWatcher() {
        return new MaskedInputWatcher(this);
    }

    private void initLoginSwitcher() {
        TextView loginTitle = (TextView) findView(R.id.login_title_text);
        LoginMethodSwitcher switcher = new LoginMethodSwitcher(loginTitle);
        switcher.showSmsLogin(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeButton: {
                goBack();
                // Closing without a logged-in user reports UNLOGINED with source -1, unlike the
                // source 1 sent with login requests.
                if (!app.getUserInfo().isLoggedIn())
                    AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
                break;
            }
            case R.id.maskEditbox: {
                hideAccountList();
                break;
            }
            case R.id.registerBtn: {
                Navigator.openPage(getBaseActivity(), 1047);
                // Joins the event name and login type with backticks, e.g. a type of 2 gives
                // btn_signup`2``.
                String eventMsg = "btn_signup`" + LoginManager.getLoginType() + "``";
                AccountManager.getInstance().trackEvent(eventMsg);
                break;
            }
            case R.id.accountFlag: {
                toggleAccountList(view);
                break;
            }
            case R.id.forgetPassword: {
                FragmentArgs args = new FragmentArgs();
                // Page 1041 opens with a fixed forgot-password address as its data.
                args.data = "https://id.account.example/security/forgotpassword/index?appId=YOUR_APP_ID";
                Navigator.openPageWithArgs(getBaseActivity(), 1041, args);
                break;
            }
            case R.id.submitButton: {
                // Tracking is skipped while the captcha row is visible, so captcha resubmits are
                // not counted again.
                if (!captchaLayout.isShown()) {
                    String eventMsg2 = "btn_signin`" + LoginManager.getLoginType() + "``";
                    AccountManager.getInstance().trackEvent(eventMsg2);
                }
                submitLogin();
                break;
            }
        }
    }

    final void submitLogin() {
        String account = getUsername();
        String password = getPassword();
        // The username is checked first, so at most one validation toast appears; in saved mode
        // the password check is skipped because the stored value is sent.
        if (isUsernameValid(account) && (isSavedPasswordMode() || isPasswordValid(password))) {
            String captcha = captchaInput == null ? "" : captchaInput.getText().toString();
            // A captcha is required only while its row is visible.
            if (captchaLayout.isShown() && StringUtils.isEmpty(captcha))
                ToastUtil.showMessage("请输入验证码！");
            else {
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setAccount(account);
                loginRequest.setLoginType(0);
                loginRequest.setPassword(password);
                loginRequest.setAutoLogin(true);
                loginRequest.setRememberPassword(true);
                loginRequest.setCaptcha(captcha);
                // The encode type follows the mode: 1 when the stored password is sent, 0 for
                // typed text.
                loginRequest.setEncodeType(savedPasswordMode ? 1 : 0);
                // Source 1 comes back through loginRequest.getSource() when PasswordLoginCallback
                // reports the login state.
                loginRequest.setSource(1);
                AccountRequests.requestSignIn(loginRequest, createLoginCallback());
            }
        }
    }

    private RequestCallback2<ApiResponse, LoginRequest> createLoginCallback() {
        LoadingDialog loadingDialog = UiHelper.createLoadingDialog(getBaseActivity(), "正在轻松登录...");
        return new PasswordLoginCallback(this, loadingDialog);
    }

    /**
     * Emptiness is checked before length, so only one toast shows; the length rule itself lives in
     * UiHelper.validatePasswordLength.
     */
    private boolean isPasswordValid(String value) {
        if (StringUtils.isEmpty(value)) {
            ToastUtil.showMessage("请输入密码");
            return false;
        } else if (!UiHelper.validatePasswordLength(value)) {
            ToastUtil.showMessage("密码要求6~20位之间");
            return false;
        }
        return true;
    }

    private boolean isUsernameValid(String username) {
        if (StringUtils.isEmpty(username)) {
            ToastUtil.showMessage("请输入用户名");
            return false;
        } else if (username.contains(" ")) {
            ToastUtil.showMessage("用户名不能包含空格");
            return false;
        }
        return true;
    }

    /**
     * Opening rebuilds the rows from history each time; closing only hides the list and turns the
     * arrow down. The flag flips at the end in both cases.
     */
    @SuppressLint({"UseSparseArrays"})
    private void toggleAccountList(final View view) {
        final ImageView arrow = (ImageView) view;
        if (accountListVisible) {
            arrow.setImageDrawable(app.getResources().getDrawable(R.drawable.advance_arrow_down));
            accountList.setVisibility(View.GONE);
        } else {
            arrow.setImageDrawable(app.getResources().getDrawable(R.drawable.advance_arrow_up));
            accountList.setVisibility(View.VISIBLE);
            lastAccountInput = accountInput.getText().toString();
            ArrayList<HashMap<Integer, Object>> accountData = new ArrayList<>();
            List accountItems = new ArrayList();
            for (UcidAccount savedAccount : getSavedAccounts()) {
                HashMap<Integer, Object> item = new HashMap<>();
                String name = savedAccount.getAccount();
                // Accounts with an empty name or a # are skipped, and accountItems grows only
                // together with accountData, so both share indexes: names a, b#x and c give row 0
                // for a and row 1 for c.
                if (StringUtils.isNotEmpty(name) && !name.contains("#")) {
                    accountItems.add(savedAccount);
                    item.put(Integer.valueOf(1), savedAccount.getAccount());
                    item.put(Integer.valueOf(2), savedAccount.getGameName());
                    // Key 3 is true only for the row whose name equals the account text captured
                    // when the list opened.
                    if (lastAccountInput != null && lastAccountInput.equals(name))
                        item.put(Integer.valueOf(3), true);
                    else {
                        item.put(Integer.valueOf(3), false);
                    }
                    accountData.add(item);
                }
            }
            // The listener gets the same two list objects the adapter shows, so removeAccount can
            // edit them in place.
            accountListAdapter = new AccountListAdapter(getBaseActivity(), ROW_ACTION_IDS, accountData, new SavedAccountSelectListener(this, accountData, accountItems, arrow));
            accountList.setAdapter(accountListAdapter);
        }
        accountListVisible = !accountListVisible;
    }

    /**
     * Reads the recent list from the repository on every call, so a reopened list reflects earlier
     * deletions.
     */
    private ArrayList<UcidAccount> getSavedAccounts() {
        return AccountRepository.ucidHistory().getRecentList();
    }

    /**
     * Removes the account from storage first; only on success are the entries at index dropped
     * from both lists, keeping them aligned, before the adapter is refreshed.
     */
    void removeAccount(ArrayList<HashMap<Integer, Object>> accounts, int index, List<Object> accountTickets) {
        if (removeSavedAccount(accounts.get(index).get(Integer.valueOf(1)).toString())) {
            accounts.remove(index);
            UcidAccount deletedItem = (UcidAccount) accountTickets.remove(index);
            String removedAccount = deletedItem.getAccount();
            accountListAdapter.setData(accounts);
            accountListAdapter.notifyDataSetChanged();
            if (accounts.size() <= 0 || accounts.size() >= 5) {
            }
            if (AccountState.prefillAccount.equals(removedAccount)) {
            }
        }
    }

    /**
     * markDeleted runs before the || expression, so both stores are always touched; the result is
     * true if either one removed something.
     */
    private boolean removeSavedAccount(String account) {
        UcidHistoryDao historyDao = AccountRepository.ucidHistory();
        UcidAccount query = new UcidAccount();
        query.setAccount(account);
        int deleted = historyDao.markDeleted(query);
        return AccountRepository.ucidGames().remove(account) || deleted > 0;
    }

    /**
     * Trims the field text and caches it, so callers never see surrounding spaces.
     */
    public String getUsername() {
        usernameCache = accountInput.getText().toString().trim();
        return usernameCache;
    }

    public void setUsername(String username) {
        usernameCache = username;
        TaskExecutor.execute(new SetAccountTextRunnable(this, username));
    }

    /**
     * Always refreshes passwordInputCache from the field, but in saved mode returns passwordCache,
     * because the field then holds only placeholder text.
     */
    public String getPassword() {
        passwordInputCache = passwordInput.getText().toString();
        return savedPasswordMode ? passwordCache : passwordInputCache;
    }

    /**
     * Stores the value in the cache chosen by the current mode, then queues the masked display.
     */
    public void setPassword(String password) {
        if (savedPasswordMode)
            passwordCache = password;
        else passwordInputCache = password;
        TaskExecutor.execute(new SetMaskedTextRunnable(this, password));
    }

    public boolean isSavedPasswordMode() {
        return savedPasswordMode;
    }

    /**
     * Changes only the flag; the field and both caches are left as they are.
     */
    public void setSavedPasswordMode(boolean mode) {
        savedPasswordMode = mode;
    }

    /**
     * Does nothing when the list is already hidden; otherwise it sets the flag to false directly
     * instead of flipping it.
     */
    private void hideAccountList() {
        if (accountListVisible) {
            ((ImageView) findView(R.id.accountFlag)).setImageDrawable(app.getResources().getDrawable(R.drawable.advance_arrow_down));
            accountList.setVisibility(View.GONE);
            accountListVisible = false;
        }
    }

    void setCaptchaVisible(boolean visible) {
        TaskExecutor.execute(new ToggleFormRunnable(this, visible));
    }
}
