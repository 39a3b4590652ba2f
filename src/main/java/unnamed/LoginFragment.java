/*
 * Drives the account login page. It fills the form from a prefilled account or the most recent
 * stored account, lets the user pick or delete recent accounts from a dropdown, validates input
 * and sends a LoginRequest whose reply LoginCallback handles. The password lives in savedPassword
 * or typedPassword, chosen by savedPasswordMode, and the password watcher, key listeners and
 * context-menu callbacks all change that mode. setSavedPasswordMode must therefore be called
 * before setPassword for the value to land in the intended field. Field text is written through
 * TaskExecutor runnables rather than directly.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.biz.account.common.FragmentArgs;
import app.velritia.cn.biz.account.pages.view.ContextMenuDetectEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Account login page with username, password, an optional captcha and a dropdown of recent
 * accounts. While savedPasswordMode is true, the stored password (savedPassword) is sent and the field
 * shows fixed text. Otherwise the typed text (typedPassword) is sent.
 */
@SuppressLint("UseSparseArrays")
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its text changes are watched by UsernameTextWatcher, and its cut and paste menu items clear
     * the password field.
     */
    ContextMenuDetectEditText usernameInput;

    /**
     * In stored mode this field shows fixed text rather than the stored password;
     * PhoneTextWatcher, UsernameKeyListener and ResetModeCallback react to edits here.
     */
    ContextMenuDetectEditText passwordInput;

    /**
     * The captcha area.
     */
    LinearLayout captchaContainer;

    /**
     * The view of input captcha.
     */
    private EditText captchaInput;

    /**
     * The username input watcher.
     */
    private TextWatcher usernameWatcher;

    /**
     * The password input watcher.
     */
    TextWatcher passwordWatcher;

    /**
     * The delete-account warning dialog.
     */
    ConfirmDialog2 warningDialog;

    /**
     * The dropDown flag.
     */
    boolean dropdownShown = false;

    /**
     * The last username
     */
    private String lastUsername = "";

    /**
     * The account drop down.
     */
    ListView accountList = null;

    /**
     * The account adapter.
     */
    private AccountListAdapter accountAdapter = null;

    /**
     * Whether the stored password is used instead of the typed one.
     */
    boolean savedPasswordMode = true;

    /**
     * The stored password.
     */
    private String savedPassword = "";

    /**
     * The typed password.
     */
    String typedPassword = "";

    /**
     * Whether login info was present when the page opened.
     */
    boolean loginInfoPresent = false;

    /**
     * The menu items.
     */
    private static final int[] MENU_ACTION_IDS = new int[] { 0, 1 };

    /**
     * Static entry point that lets ConfirmDeleteCallback reach the private removeAccount.
     */
    static void removeAccountAt(LoginFragment fragment, ArrayList accounts, int position, List accountInfos) {
        fragment.removeAccount(accounts, position, accountInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and view setup run only the first time, so a recreated view keeps the fields,
        // watchers and listeners built earlier.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.uc_game_sdk_login_email_fragment, container, false);
            this.initViews();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews() {
        // A present LoginInfo supplies the title and sets loginInfoPresent, which
        // interceptBackPress returns.
        LoginInfo context = LoginManager.getLoginInfo();
        if (context != null) {
            ((TextView) findView(R.id.content_title)).setText(context.getDisplayTitle());
            this.loginInfoPresent = true;
        } else {
            ((TextView) findView(R.id.content_title)).setText("Acme号登录");
        }

        findView(R.id.auto_login_close_button).setVisibility(View.GONE);
        findView(R.id.space_holder).setVisibility(View.VISIBLE);
        // Seeds lastUsername; toggleAccountList overwrites it with the current field text when the
        // list opens.
        this.lastUsername = AccountState.lastInput;
        this.accountList = (ListView) findView(R.id.dropdown_list);
        this.usernameInput = (ContextMenuDetectEditText) findView(R.id.login_username_text);
        this.passwordInput = (ContextMenuDetectEditText) findView(R.id.login_password);
        this.captchaContainer = (LinearLayout) findView(R.id.ll_captcha_container);
        // The captcha area starts hidden; LoginCallback shows it after reply codes 12 or 13, and
        // any username edit hides it again.
        this.captchaContainer.setVisibility(View.GONE);

        this.captchaInput = (EditText) findView(R.id.velritia_captcha_code_text_input);
        this.bindClickListeners();
        this.initModeView();

        // Both watchers are created before initAccountFields attaches them, and passwordWatcher
        // must exist before the SetPasswordRunnable posted by setPassword detaches and re-attaches
        // it.
        this.passwordWatcher = this.createPasswordWatcher();
        this.usernameWatcher = this.createUsernameWatcher();
        this.initAccountFields(usernameWatcher, passwordWatcher);
        this.bindContextMenus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page resumes, focus moves to the first empty field after the delay set in
        // focusEmptyField.
        this.focusEmptyField();
    }

    final void focusEmptyField() {
        // The focus change is handed to TaskExecutor.postDelayed with 500L rather than run at
        // once.
        TaskExecutor.postDelayed(500L, new FocusEmptyFieldRunnable(this));
    }

    /**
     * Username cut or paste empties the password field; password cut or paste leaves stored mode,
     * so the next submit sends the typed text.
     */
    private void bindContextMenus() {
        this.usernameInput.setContextMenuSelectedCallback(new ClearPasswordCallback(this));
        this.passwordInput.setContextMenuSelectedCallback(new ResetModeCallback(this));
    }

    private void bindClickListeners() {
        findView(R.id.back_button).setOnClickListener(this);
        findView(R.id.space_holder).setOnClickListener(this);
        findView(R.id.dropdown_icon).setOnClickListener(this);
        findView(R.id.other_accounts_btn).setOnClickListener(this);
        findView(R.id.login_button).setOnClickListener(this);
        findView(R.id.dropdown_list_container).setOnClickListener(this);
    }

    /**
     * Chooses the initial form state. A non-empty AccountState.prefillAccount wins and starts in
     * typed mode with no password. Otherwise the first recent account is loaded, in stored mode
     * only when its stored password is not empty, and a null first entry leaves the form
     * unchanged. With no recent accounts everything starts empty. Each branch sets the mode before
     * setPassword, so the password lands in the matching field.
     */
    private void initAccountFields(TextWatcher usernameWatcher, TextWatcher passwordWatcher) {
        ArrayList<UcidAccount> recentList = AccountRepository.ucidHistory().getRecentList();
        if (StringUtils.isNotEmpty(AccountState.prefillAccount)) {
            this.setUsername(AccountState.prefillAccount);
            this.setSavedPasswordMode(false);
            this.setPassword("");
        } else if (recentList != null && recentList.size() > 0) {
            UcidAccount info = recentList.get(0);
            if (info != null) {
                if (TextUtils.isEmpty(info.getP2())) {
                    this.setSavedPasswordMode(false);
                } else {
                    this.setSavedPasswordMode(true);
                }
                this.setUsername(info.getAccount());
                this.setPassword(info.getP2());
            }
        } else {
            this.setSavedPasswordMode(false);
            this.setUsername("");
            this.setPassword("");
        }

        ImageView arrow = (ImageView) findView(R.id.dropdown_icon);
        // The dropdown arrow appears only with at least two recent accounts; with exactly two its
        // height drops to two thirds, for example 48 to 32 by integer arithmetic.
        if ((recentList != null) && (recentList.size() > 1)) {
            if (recentList.size() == 2) {
                ViewGroup.LayoutParams params = arrow.getLayoutParams();
                params.height = params.height * 2 / 3;
                arrow.setLayoutParams(params);
            }
            arrow.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.GONE);
        }

        this.usernameInput.addTextChangedListener(usernameWatcher);
        this.passwordInput.addTextChangedListener(passwordWatcher);
        // Delete in the password field leaves stored mode and clears it, and Enter submits.
        this.passwordInput.setOnKeyListener(new UsernameKeyListener(this));
        // Enter in the captcha field submits the login.
        this.captchaInput.setOnKeyListener(new LoginKeyListener(this));
    }

    private TextWatcher createUsernameWatcher() {
        return new UsernameTextWatcher(this);
    }

    private TextWatcher createPasswordWatcher() {
        return new PhoneTextWatcher(this);
    }

    private void initModeView() {
        LinearLayout bgLayout = (LinearLayout) findView(R.id.ll_bg_layout);
        LoginModeView modeView = new LoginModeView(bgLayout);
        modeView.showSmsLoginDefault();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                this.goBack();
                // After leaving, a user who is still not logged in is reported as UNLOGINED with
                // source -1.
                if (!app.getUserInfo().isLoggedIn()) {
                    AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
                }
                break;

            case R.id.login_button:
                this.submitLogin();
                break;

            case R.id.space_holder:
                Navigator.open(getBaseActivity(), 1039);
                // The event text is btn_signup, a backtick, the current login type, then two
                // backticks.
                AccountManager.getInstance().trackEvent(new StringBuilder().append("btn_signup`").append(LoginManager.getLoginType()).append("``").toString());
                break;

            case R.id.dropdown_icon:
                this.toggleAccountList(view);
                break;

            case R.id.dropdown_list_container:
                // A tap on the list container closes an open list and does nothing when it is
                // closed.
                this.collapseAccountList();
                break;

            case R.id.other_accounts_btn:
                // Opens the same forgot-password page as ChangePasswordFragment, after hiding the
                // keyboard.
                UiHelper.hideKeyboard(getBaseActivity().getCurrentFocus());

                FragmentArgs changePasswordArgs = new FragmentArgs();
                changePasswordArgs.data = "https://id.example/security/forgotpassword/index?appId=YOUR_APP_ID";
                Navigator.open(getBaseActivity(), 1041, changePasswordArgs);
                break;
            default:
                break;
        }
    }

    final void submitLogin() {
        // The sign-in tap is tracked only when the captcha area is not shown and no account is
        // logged in, so a submission with the captcha visible is not tracked.
        if (!this.captchaContainer.isShown() && (!AccountManager.getInstance().isLogined())) {
            AccountManager.getInstance().trackEvent(new StringBuilder().append("btn_signin`").append(LoginManager.getLoginType()).append("``").toString());
        }
        String username = this.getUsernameInput();
        String password = this.getPasswordInput();
        String captcha;

        // In stored mode the password is not validated, because savedPassword is sent rather than
        // the field text.
        if (this.validateUsername(username) && (isSavedPasswordMode() || this.validatePassword(password))) {
            if (captchaInput == null) {
                captcha = "";
            } else {
                captcha = this.captchaInput.getText().toString();
            }
            // A visible captcha area must be filled in; when it is hidden, an empty captcha is
            // sent as "".
            if ((this.captchaContainer.isShown()) && (StringUtils.isEmpty(captcha))) {
                ToastUtil.showMessage("请输入验证码！");
            } else {
                LoginRequest request = new LoginRequest();
                request.setAccount(username);
                request.setLoginType(0);
                // In stored mode this is savedPassword as returned by getPasswordInput, not the
                // fixed text shown in the field.
                request.setPassword(password);
                request.setRememberPassword(true);
                request.setAutoLogin(true);
                request.setCaptcha(captcha);
                // Mode follows savedPasswordMode: 1 when the stored password is sent, 0 for typed text.
                request.setEncodeType(this.savedPasswordMode ? 1 : 0);
                // LoginCallback reads this source back from the request when it reports the login
                // state.
                request.setSource(1);
                AccountRequests.requestSignIn(request, this.createLoginCallback());
            }
        }
    }

    private RequestCallback2<ApiResponse, LoginRequest> createLoginCallback() {
        // Each submission gets a new loading dialog, which the callback shows and cancels.
        LoadingDialog dialog = UiHelper.createLoadingDialog(getBaseActivity(), "正在轻松登录...");
        return new LoginCallback(this, dialog);
    }

    /**
     * Empty is checked before length, so an empty password shows only the enter-password message.
     */
    private boolean validatePassword(String password) {
        boolean valid = false;
        if (StringUtils.isEmpty(password)) {
            ToastUtil.showMessage("请输入密码");
        } else if (!UiHelper.validatePasswordLength(password)) {
            ToastUtil.showMessage("密码要求6~20位之间");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * getUsernameInput has already trimmed surrounding spaces, so " ab " passes as "ab", while "a
     * b" is rejected for its inner space.
     */
    private boolean validateUsername(String username) {
        boolean valid = false;
        if (StringUtils.isEmpty(username)) {
            ToastUtil.showMessage("请输入用户名");
        } else if (username.contains(" ")) {
            ToastUtil.showMessage("用户名不能包含空格");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Closing only swaps the arrow and hides the list, while opening rebuilds the rows from the
     * recent list every time. The flag is flipped at the end in both branches.
     */
    private void toggleAccountList(View view) {
        ImageView arrow = (ImageView) view;
        if (this.dropdownShown) {
            arrow.setImageDrawable(this.app.getResources().getDrawable(R.drawable.uc_game_sdk_icon_arrow_drop_down_v2));
            accountList.setVisibility(View.GONE);
        } else {
            arrow.setImageDrawable(this.app.getResources().getDrawable(R.drawable.uc_game_sdk_icon_arrow_drop_up_v2));
            accountList.setVisibility(View.VISIBLE);
            this.lastUsername = usernameInput.getText().toString();
            ArrayList<HashMap<Integer, Object>> accountItems = new ArrayList<>();
            List<Object> infos = new ArrayList<>();
            Iterator<UcidAccount> iterator = getAccounts().iterator();
            while (iterator.hasNext()) {
                HashMap<Integer, Object> item = new HashMap<>();
                UcidAccount ucidAccount = iterator.next();
                String userName = ucidAccount.getAccount();
                // Accounts with an empty name or a '#' are skipped in both lists together, so rows
                // and infos stay index-aligned. For example, recent [a, x#y, b] gives rows and
                // infos [a, b], and position 1 means b in each.
                if ((StringUtils.isNotEmpty(userName)) && (!userName.contains("#"))) {
                    infos.add(ucidAccount);
                    // Key 1 is the account name, key 2 the game name, and key 3 whether this row
                    // matches the username read when the list opened.
                    item.put(1, ucidAccount.getAccount());
                    item.put(2, ucidAccount.getGameName());
                    if ((this.lastUsername != null) && (this.lastUsername.equals(userName))) {
                        item.put(3, true);
                    } else {
                        item.put(3, false);
                    }
                    accountItems.add(item);
                }
            }

            // The menu callback gets the same two lists the adapter shows, so a delete or select
            // at a position acts on the row shown there.
            this.accountAdapter = new AccountListAdapter(getBaseActivity(), MENU_ACTION_IDS, accountItems, new AccountMenuCallback(this, accountItems, infos, arrow));
            this.accountList.setAdapter(this.accountAdapter);
        }
        this.dropdownShown = !this.dropdownShown;
    }

    /**
     * Get accounts from recent list.
     */
    private ArrayList<UcidAccount> getAccounts() {
        return AccountRepository.ucidHistory().getRecentList();
    }

    /**
     * Remove account from list.
     */
    private void removeAccount(ArrayList<HashMap<Integer, Object>> accounts, int position, List<Object> accountInfos) {
        // Storage deletion comes first. The row is removed from both lists at the same position,
        // and the adapter refreshed, only when deleteAccount reports a change.
        if (this.deleteAccount(accounts.get(position).get(1).toString())) {
            accounts.remove(position);
            String deletedUsername = ((UcidAccount) accountInfos.remove(position)).getAccount();
            this.accountAdapter.setData(accounts);
            this.accountAdapter.notifyDataSetChanged();
            if ((accounts.size() <= 0) || (accounts.size() >= 5)) {
            }
            if (AccountState.prefillAccount.equals(deletedUsername)) {
            }
        }
    }

    /**
     * Delete account from list.
     */
    private boolean deleteAccount(String accountName) {
        // Marks the account deleted by name in the history store and removes its game rows; a name
        // with nothing to delete in either place returns false.
        UcidHistoryDao db = AccountRepository.ucidHistory();
        UcidAccount accountInfo = new UcidAccount();
        accountInfo.setAccount(accountName);
        int rowCount = db.markDeleted(accountInfo);
        boolean removed = AccountRepository.ucidGames().remove(accountName);
        // True when markDeleted touched at least one row or the account had game rows to remove.
        boolean result = removed || (rowCount > 0);
        return result;
    }

    /**
     * Holds the username last read by getUsernameInput or set by setUsername.
     */
    private String usernameText = "";

    /**
     * Called by submitLogin
     */
    public String getUsernameInput() {
        // Trimmed, so surrounding spaces never reach validation or the request.
        this.usernameText = this.usernameInput.getText().toString().trim();
        return this.usernameText;
    }

    public void setUsername(String username) {
        this.usernameText = username;
        // usernameText changes at once. The field itself is written through TaskExecutor.post.
        TaskExecutor.post(new SetUserNameRunnable(this, username));
    }

    /**
     * Called by submitLogin.
     */
    public String getPasswordInput() {
        // Always copies the field into typedPassword, but in stored mode returns savedPassword.
        this.typedPassword = this.passwordInput.getText().toString();
        return this.savedPasswordMode ? this.savedPassword : this.typedPassword;
    }

    public void setPassword(String password) {
        // The value goes to the field chosen by the current mode, so callers set the mode first;
        // the view then shows fixed text for any non-empty value.
        if (this.savedPasswordMode) {
            this.savedPassword = password;
        } else {
            this.typedPassword = password;
        }
        TaskExecutor.post(new SetPasswordRunnable(this, password));
    }

    public boolean isSavedPasswordMode() {
        return this.savedPasswordMode;
    }

    public void setSavedPasswordMode(boolean savedPasswordMode) {
        // Only flips the flag; the field text stays as it is until something else writes it.
        this.savedPasswordMode = savedPasswordMode;
    }

    private void collapseAccountList() {
        // Does nothing when the list is already closed.
        if (dropdownShown) {
            ((ImageView) findView(R.id.dropdown_icon)).setImageDrawable(this.app.getResources().getDrawable(R.drawable.uc_game_sdk_icon_arrow_drop_down_v2));
            this.accountList.setVisibility(View.GONE);
            this.dropdownShown = false;
        }
    }

    @Override
    public boolean interceptBackPress() {
        // True when a LoginInfo existed as the page opened, until a successful login clears it.
        return loginInfoPresent;
    }
}
