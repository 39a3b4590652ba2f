/*
 * Shows the phone-number login page with a drop-down of stored accounts. Setup loads history from
 * AccountRepository, prefills the first stored account and shows the arrow when two or more exist;
 * the arrow toggles a list whose rows AccountListCallback handles. login() validates the number,
 * then either signs in with a stored ticket through TicketLoginCallback or opens the SMS code page
 * with the number. The static expanded flag and the list's visibility must agree, because toggling
 * checks both.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.biz.account.common.FragmentArgs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"UseSparseArrays"})
public class AccountLoginFragment extends BaseFragment implements View.OnClickListener {
    // Static, so every instance shares it and it outlives the fragment; if it disagrees with
    // accountList visibility, a toggle tap only flips the flag.
    static boolean expanded;
    // Row action ids for AccountListAdapter; AccountListCallback treats 0 as delete and 1 as
    // select.
    private static final int[] ROW_ACTION_IDS = new int[]{0, 1};
    LinearLayout captchaLayout;
    ConfirmDialog2 confirmDialog;
    ImageView arrowView;
    ListView accountList;
    EditText accountEdit;
    // Cached history; null or empty makes toggleAccountList reload it when the list opens.
    ArrayList<AccountTicket> accountHistory;
    // Field text captured when the list opens, used to mark the matching row as selected.
    private String currentAccount;
    private AccountListAdapter accountAdapter;
    private EditText captchaEdit;


    static {
        AccountLoginFragment.expanded = false;
    }

    public AccountLoginFragment() {
        super();
        this.arrowView = null;
        this.accountList = null;
        this.currentAccount = "";
        this.accountEdit = null;
        this.accountAdapter = null;
        this.accountHistory = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.page_account_login, parent, false);
        }
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    private void initViews() {
        ((TextView) this.findView(R.id.accountTitle)).setText("手机号登录");

        this.findView(R.id.account_strLogin).setVisibility(View.GONE);
        this.findView(R.id.frame_account_right).setVisibility(View.VISIBLE);
        this.findView(R.id.frame_account_right).setOnClickListener(this);
        this.findView(R.id.imgAccountBack).setOnClickListener(this);
        this.findView(R.id.account_btnLogin).setOnClickListener(this);
        this.findView(R.id.account_bottom_layout).setOnClickListener(this);
        this.findView(R.id.account_copyright_layout).setOnClickListener(this);

        this.arrowView = (ImageView) this.findView(R.id.account_imgAccountArrow);
        this.arrowView.setOnClickListener(this);
        // The arrow stays hidden unless history holds two or more accounts.
        this.arrowView.setVisibility(View.GONE);
        this.accountEdit = (EditText) this.findView(R.id.account_actLogin);
        this.accountList = (ListView) this.findView(R.id.account_listViewAccount);
        this.accountHistory = this.loadAccounts();
        if (this.accountHistory != null && this.accountHistory.size() > 0) {
            // With exactly one account there is nothing to pick, so the arrow stays hidden.
            this.currentAccount = this.accountHistory.get(0).getAccount();
            this.accountEdit.setText(this.currentAccount);
            if (this.accountHistory.size() != 1) {
                if (this.accountHistory.size() == 2) {
                    this.arrowView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = this.accountList.getLayoutParams();
                    // For two entries the list shrinks to two thirds of its layout height, for
                    // example 300 becomes 600 / 3 = 200 in integer math.
                    layoutParams.height = layoutParams.height * 2 / 3;
                    this.accountList.setLayoutParams(layoutParams);
                } else {
                    this.arrowView.setVisibility(View.VISIBLE);
                }
            }
        }
        this.accountEdit.setOnKeyListener(new AccountEnterKeyListener(this));
        this.captchaLayout = (LinearLayout) this.findView(R.id.account_captcha_layout);
        // Starts hidden; login() treats its visibility as whether a captcha is required.
        this.captchaLayout.setVisibility(View.GONE);
        this.captchaEdit = (EditText) this.findView(R.id.account_editValidateCode);
        this.captchaEdit.setOnKeyListener(new CaptchaEnterKeyListener2(this));

        this.initBottomBar();
        // Handed to TaskExecutor.post rather than run inline; the runnable focuses the field only
        // if it is still empty.
        TaskExecutor.post(new AccountFocusRunnable(this));
    }

    private void initBottomBar() {
        LinearLayout bottomLayout = (LinearLayout) AccountLoginFragment.this.findView(R.id.account_bottom_layout);
        LoginModeView bottomBar = new LoginModeView(bottomLayout);
        bottomBar.showUcLoginDefault();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_btnLogin: {
                this.login();
                break;
            }
            case R.id.imgAccountBack: {
                this.goBack();
                break;
            }
            case R.id.frame_account_right: {
                // Opens page 1039 and logs a signup event tagged with the current login type.
                Navigator.navigate(this.getHostActivity(), 1039);
                AccountManager.getInstance().trackEvent("btn_signup`" + LoginManager.getLoginType() + "``");
                break;
            }
            case R.id.account_imgAccountArrow: {
                this.toggleAccountList(view);
                break;
            }
            case R.id.account_copyright_layout: {
                this.collapseAccountList();
                break;
            }
        }
    }

    // Reached from the login button and from Enter in the account or captcha field. The sign-in
    // event is logged only while no captcha is shown and no user is logged in. The trimmed account
    // must be non-empty and pass AccountUtils.isPhoneNumber, otherwise a toast is shown and
    // nothing is sent.
    final void login() {
        if (!this.captchaLayout.isShown() && !AccountManager.getInstance().isLogined()) {
            AccountManager.getInstance().trackEvent("btn_signin`" + LoginManager.getLoginType() + "``");
        }
        String account = this.accountEdit.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            ToastUtil.showMessage("请输入账号");
            return;
        }
        if (!AccountUtils.isPhoneNumber(account)) {
            ToastUtil.showMessage("手机号码不正确");
            return;
        }
        // With a stored ticket the account signs in directly; otherwise the SMS code page opens.
        String validateString = AccountRepository.getInstance().getTicket(account);
        if (StringUtils.isNotEmpty(validateString)) {
            // A null captcha field counts as empty, and an empty captcha is refused only while the
            // captcha row is shown.
            String captcha = this.captchaEdit == null ? "" : this.captchaEdit.getText().toString();
            if (this.captchaLayout.isShown() && StringUtils.isEmpty(captcha)) {
                ToastUtil.showMessage("请输入图形验证码！");
                return;
            }

            // Ticket sign-in: type 3 with the stored ticket, auto-login and remember-password on,
            // remember-account off, source 1, which TicketLoginCallback later reports in state
            // changes.
            LoginRequest request = new LoginRequest();
            request.setAccount(account);
            request.setLoginType(3);
            request.setRememberPassword(true);
            request.setTicket(validateString);
            request.setAutoLogin(true);
            request.setCaptcha(captcha);
            request.setAccountType(0);
            request.setRememberAccount(false);
            request.setSource(1);
            AccountRequests.requestSignIn(request, createLoginCallback());
        } else {
            // With the disableSmsCode flag set, only a toast is shown and no page opens.
            boolean disableSms = FlagStore.getFlag("disableSmsCode");
            if (disableSms) {
                ToastUtil.showMessage("很抱歉，手机号登录暂不可用");
            } else {
                // arg1 0 with the bare number as data is the form SmsLoginFragment reads as a
                // number to prefill.
                FragmentArgs fragment_args = new FragmentArgs();
                fragment_args.arg1 = 0;
                fragment_args.data = account;

                if (disableSms) {
                    Navigator.redirect(this.getHostActivity(), 1044, fragment_args);
                }
                else {
                    Navigator.navigate(this.getHostActivity(), 1036, fragment_args);
                }
            }
        }
    }

    // TicketLoginCallback shows this dialog on start and cancels it on finish.
    private RequestCallback2<ApiResponse, LoginRequest> createLoginCallback() {
        LoadingDialog loadingDialog = UiHelper.createLoadingDialog(this.getHostActivity(), "正在轻松登录...");
        return new TicketLoginCallback(this, loadingDialog);
    }

    // Opens only when expanded is false and the list is GONE, closes only when expanded is true
    // and the list is VISIBLE; the flag flips on every call, even when neither case matched.
    private void toggleAccountList(View view) {
        if (AccountLoginFragment.expanded && this.accountList.getVisibility() == View.VISIBLE) {
            this.setArrowState(ArrowState.DOWN);
            this.accountList.setVisibility(View.GONE);
        } else if (!AccountLoginFragment.expanded && this.accountList.getVisibility() == View.GONE) {
            this.setArrowState(ArrowState.UP);
            this.accountList.setVisibility(View.VISIBLE);
            this.currentAccount = this.accountEdit.getText().toString();
            // data holds adapter rows keyed 1 account, 2 remark, 3 selected; list holds the
            // matching tickets at the same indices.
            ArrayList<HashMap<Integer, Object>> data = new ArrayList<HashMap<Integer, Object>>();
            List<Object> list = new ArrayList<Object>();
            if (this.accountHistory == null || this.accountHistory.size() == 0) {
                this.accountHistory = this.loadAccounts();
            }
            for (AccountTicket accountTicket : accountHistory) {
                HashMap<Integer, Object> item = new HashMap<Integer, Object>();
                String account = accountTicket.getAccount();
                // Empty accounts and ones containing '#' are skipped in both lists, so their
                // indices stay aligned with each other but may differ from accountHistory.
                if (StringUtils.isNotEmpty(account) && !account.contains("#")) {
                    list.add(accountTicket);
                    item.put(1, accountTicket.getAccount());
                    item.put(2, accountTicket.getRemark());
                    // Key 3 is true only for the row equal to the field text at open time; a null
                    // currentAccount marks none.
                    if (this.currentAccount == null || !this.currentAccount.equals(account)) {
                        item.put(3, false);
                    } else {
                        item.put(3, true);
                    }
                    data.add(item);
                }
            }

            // A new adapter and callback are built on each open, so positions refer to this
            // snapshot.
            this.accountAdapter = new AccountListAdapter(this.getHostActivity(),
                    AccountLoginFragment.ROW_ACTION_IDS,
                    data,
                    new AccountListCallback(this, data, list));
            this.accountList.setAdapter(this.accountAdapter);
        }
        AccountLoginFragment.expanded = !AccountLoginFragment.expanded;
    }

    // Storage is updated first; only when markDeleted reports at least one row are both parallel
    // lists trimmed at position and the adapter refreshed. A count of zero leaves the lists as
    // they were.
    void deleteAccount(ArrayList<HashMap<Integer, Object>> data, int position, List<Object> ticketList) {
        String account = data.get(position).get(1).toString();
        if (deleteAccountRecord(account)) {
            data.remove(position);
            String accountName = ((AccountTicket) ticketList.remove(position)).getAccount();
            this.accountAdapter.setData(data);
            this.accountAdapter.notifyDataSetChanged();
            if (data.size() <= 0 || data.size() >= 5) {
            }

            if (AccountState.account.equals(accountName)) {
            }
        }
    }

    // initViews checks the result for null before using it.
    private ArrayList<AccountTicket> loadAccounts() {
        AccountHistoryDao historyDao = AccountRepository.getInstance();
        return historyDao.getAccounts();
    }

    // Builds a ticket carrying only the account and asks the DAO to mark it deleted; any count
    // above zero counts as success.
    private boolean deleteAccountRecord(String account) {
        AccountHistoryDao historyDao = AccountRepository.getInstance();
        AccountTicket ticket = new AccountTicket();
        ticket.setAccount(account);
        return historyDao.markDeleted(ticket) > 0;
    }

    // After the base navigation, reports UNLOGINED with source -1 to AccountManager when no user
    // is logged in.
    @Override
    public void goBack() {
        super.goBack();
        if (!this.app.getUserInfo().isLoggedIn()) {
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
        }
    }

    // UP shows the raised arrow drawable, DOWN the normal one; null leaves the image unchanged.
    private void setArrowState(ArrowState state) {
        if (state == ArrowState.UP) {
            this.arrowView.setImageDrawable(this.app.getResources().getDrawable(R.drawable.account_more_account_up));
            return;
        }
        if (state == ArrowState.DOWN) {
            this.arrowView.setImageDrawable(this.app.getResources().getDrawable(R.drawable.account_more_account_n));
        }
    }

    // Hides the list only when expanded is set, and clears the flag.
    private void collapseAccountList() {

        // Unlike toggleAccountList, this checks only the flag, not the list's visibility.
        if (expanded) {
            this.setArrowState(ArrowState.DOWN);
            this.accountList.setVisibility(View.GONE);
            AccountLoginFragment.expanded = false;
        }
    }

    enum ArrowState {
        UP,
        DOWN,

    }
}
