/*
 * Shows the phone-account login screen. It prefills the account field, offers a drop-down of
 * stored accounts, and on login either signs in with a stored ticket or hands the number to SMS
 * login. initViews wires the controls after the view exists, and clicks and Enter keys route
 * through onClick and the key listeners into login() and the list methods. The static expanded
 * flag tracks the list's visibility and is shared by all instances. rows and accountTickets are
 * parallel lists whose indexes must stay aligned for removeAccountAt. Ticket sign-in results
 * arrive through TicketLoginCallback2, which gets this page and a loading dialog.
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
import java.util.Iterator;
import java.util.List;

public class AccountLoginFragment2 extends BaseFragment implements
		View.OnClickListener {
    /** Layout params of the root view, put back when the kept view is shown again. */
    private ViewGroup.LayoutParams layoutParams;

	ImageView arrowIcon = null;
	ListView accountList = null;
	LinearLayout captchaLayout;
	/**
	 * Static, so one value is shared by every instance of this page; initViews resets it from the
	 * list's visibility.
	 */
	static boolean expanded = false;
	ConfirmDialog2 deleteDialog;
	EditText captchaInput;
	/**
	 * Account taken from the input when the list opens; the row with this account gets the
	 * selected flag.
	 */
	private String selectedAccount = "";
	EditText accountInput = null;
	private static final int[] ROW_ACTION_IDS = new int[] { 0, 1 };
	private AccountListAdapter accountAdapter = null;
	/**
	 * Stored accounts from AccountRepository; null until loaded, and reloaded in toggleAccountList
	 * when null or empty.
	 */
	ArrayList<AccountTicket> accounts = null;

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view recreations. It is inflated only the first time, when
		// its layout params are recorded; on reuse those params are put back.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_account_login, container,
					false);
			layoutParams = rootView.getLayoutParams();
		} else if (layoutParams != null) {
			rootView.setLayoutParams(layoutParams);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	private void initViews() {
		// Header texts are filled only while LoginManager reports a pending request and has login
		// info.
		if (LoginManager.isRequestPending()) {
			LoginInfo loginInfo = LoginManager.getLoginInfo();
			if (loginInfo != null) {
				TextView userNick = (TextView) findView(R.id.login_user_nick_text);
				userNick.setText(loginInfo.getDisplayTitle());
				TextView userToken = (TextView) findView(R.id.common_text_1);
				userToken.setText(loginInfo.getContent());
			}
		}
		findView(R.id.back_layer).setOnClickListener(this);
		findView(R.id.go_sign_up).setOnClickListener(this);
		findView(R.id.login_btn).setOnClickListener(this);
		findView(R.id.auto_batch_login_lay).setOnClickListener(this);
		arrowIcon = (ImageView) findView(R.id.dropbtn_account);
		arrowIcon.setOnClickListener(this);
		// The drop arrow starts hidden and is shown below only when two or more stored accounts
		// exist.
		arrowIcon.setVisibility(View.GONE);
		accountInput = (EditText) findView(R.id.default_account_layout);
		accountList = (ListView) findView(R.id.account_lv);
		// Syncs the shared flag with the list's layout state, since another instance may have left
		// it set.
		expanded = accountList.getVisibility() == View.VISIBLE;
		// A prefilled account wins over stored ones and is cleared after use, so it applies to one
		// showing only.
		if (StringUtils.isNotEmpty(AccountState.prefillAccount)) {
			accountInput.setText(AccountState.prefillAccount);
			AccountState.prefillAccount = "";
		} else {
			accounts = loadAccounts();
			if (accounts != null && accounts.size() > 0) {
				// The first stored account is the default selection.
				selectedAccount = accounts.get(0).getAccount();
				accountInput.setText(selectedAccount);
				if (accounts.size() == 1) {
					// 只有一个，不用显示展开按钮
				} else if (accounts.size() == 2) {
					// 只有两个，显示按钮，并调整高度
					arrowIcon.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams collapseLayoutParams = accountList
							.getLayoutParams();
					// With two accounts the list is shortened to two thirds. For example, a height
					// of 300 px becomes 300*2/3 = 200 px.
					collapseLayoutParams.height = collapseLayoutParams.height * 2 / 3;
					accountList.setLayoutParams(collapseLayoutParams);
				} else {
					arrowIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		// Enter in the account field runs login() through AccountEnterKeyListener2.
		accountInput.setOnKeyListener(new AccountEnterKeyListener2(this));
		captchaLayout = (LinearLayout) findView(R.id.captcha_layout);
		captchaLayout.setVisibility(View.GONE);
		captchaInput = (EditText) findView(R.id.captcha_input);
		captchaInput.setOnKeyListener(new CaptchaKeyListener(this));
		captchaInput.setOnKeyListener(new CaptchaEnterListener(this));
		initLoginSwitcher();
		TaskExecutor.post(new CheckEmptyAccountRunnable(this));
	}

	private void initLoginSwitcher() {
		TextView appendInfoText = (TextView) findView(R.id.resend_com_text);
		LoginMethodSwitcher switcher = new LoginMethodSwitcher(appendInfoText);
		switcher.showUcLogin(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layer: {
			// Leaving without a signed-in user reports UNLOGINED with source -1 to account
			// listeners.
			goBack();
			// 登录取消处理
			if (!app.getUserInfo().isLoggedIn()) {
				AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
			}
			break;
		}
		case R.id.go_sign_up:
			Navigator.open(getBaseActivity(),
					1047);
			// The tracking string joins the fixed event name, the login type and two trailing
			// backticks.
			AccountManager.getInstance().trackEvent("btn_signup`" + LoginManager.getLoginType() + "``");
			break;
		case R.id.login_btn:
			// The sign-in click is tracked only when no captcha is showing and no user is signed
			// in; login() runs in every case.
			if (!captchaLayout.isShown() && !AccountManager.getInstance().isLogined()) {
				AccountManager.getInstance().trackEvent("btn_signin`" + LoginManager.getLoginType() + "``");
			}
			login();
			break;
		case R.id.dropbtn_account:
			toggleAccountList(v);
			break;
		case R.id.auto_batch_login_lay:
			collapseAccountList();
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the trimmed account in order, first for empty and then for not being a phone
	 * number, each failure with its own toast. A valid number with a stored ticket goes to a
	 * ticket sign-in. One without a ticket goes to SMS login, unless the disableSmsCode flag
	 * blocks it. Called from the login button and from the Enter-key listeners.
	 */
	final void login() {
		String account = accountInput.getText().toString().trim();
		if (StringUtils.isEmpty(account)) {
			ToastUtil.showMessage("请输入账号");
		} else if (!AccountUtils.isPhoneNumber(account)) {
			ToastUtil.showMessage("手机号码不正确");
		} else {
			// A stored ticket means a direct sign-in; without one the user goes to SMS login,
			// unless disableSmsCode is set.
			String pwd = AccountRepository.getInstance().getTicket(account);
			if (StringUtils.isNotEmpty(pwd)) {
				String captchaText = captchaInput == null ? "" : captchaInput
						.getText().toString();
				// When the captcha row is shown, an empty captcha stops the request with a toast;
				// otherwise the field's text is sent as is.
				if ((captchaLayout.isShown() && StringUtils.isEmpty(captchaText))) {
					ToastUtil.showMessage("请输入图形验证码！");
				} else {
					// The request carries the stored ticket and the captcha text; the other
					// settings are fixed values for this sign-in path.
					LoginRequest request = new LoginRequest();
					request.setAccount(account);
					request.setLoginType(3);
					request.setRememberAccount(true);
					request.setTicket(pwd);
					request.setAutoLogin(true);
					request.setCaptcha(captchaText);
					request.setEncodeType(0);
					request.setNeedCaptcha(false);
					request.setSource(1);
					AccountRequests.requestSignIn(request,
							createLoginCallback());
				}
			} else {
				if (FlagStore.getFlag("disableSmsCode")) {
					ToastUtil.showMessage("很抱歉，手机号登录暂不可用");
				} else {
					// arg1 0 with the phone number as data is the form
					// SmsCodeSendFragment.onViewCreated reads into its phone input.
					FragmentArgs fragmentArgs = new FragmentArgs();
					fragmentArgs.arg1 = 0;
					fragmentArgs.data = account;
					Navigator.open(
							getBaseActivity(),
							1044, fragmentArgs);
				}
			}
		}
	}

	/**
	 * A new loading dialog is made for each sign-in and passed with this page to
	 * TicketLoginCallback2.
	 */
	private RequestCallback2<ApiResponse, LoginRequest> createLoginCallback() {
		LoadingDialog loadingDialog = UiHelper.createLoadingDialog(
				getBaseActivity(), "正在轻松登录...");
		return new TicketLoginCallback2(this,
				loadingDialog);
	}

	@SuppressLint("UseSparseArrays")
	private void toggleAccountList(View view) {
		// Both branches also check the list's actual visibility, so the icon and list change only
		// when flag and view agree. The flag itself flips on every call.
		if (expanded && accountList.getVisibility() == View.VISIBLE) {
			updateArrowIcon(Direction.DOWN);
			accountList.setVisibility(View.GONE);
		} else if ((!expanded) && (accountList.getVisibility() == View.GONE)) {
			updateArrowIcon(Direction.UP);
			accountList.setVisibility(View.VISIBLE);
			// The current input text decides which row is marked selected.
			selectedAccount = accountInput.getText().toString();
			HashMap<Integer, Object> item;
			ArrayList<HashMap<Integer, Object>> rows = new ArrayList<HashMap<Integer, Object>>();
			List<Object> accountTickets = new ArrayList<Object>();
			// Reloads from the repository when the list was never loaded or came back empty.
			if (accounts == null || accounts.size() == 0) {
				accounts = loadAccounts();
			}
			Iterator<AccountTicket> ticketIterator = accounts.iterator();
			while (ticketIterator.hasNext()) {
				item = new HashMap<Integer, Object>();
				AccountTicket ticket = ticketIterator.next();
				String account = ticket.getAccount();
				// Empty accounts and accounts containing '#' get no row. Each kept ticket is added
				// to accountTickets in the same order as rows, so one index addresses both.
				if (StringUtils.isNotEmpty(account)) {
					if (!account.contains("#")) {
						accountTickets.add(ticket);
						// Row keys: 1 holds the account, 2 the remark, and 3 whether the account
						// equals the input text.
						item.put(1, ticket.getAccount());
						item.put(2, ticket.getRemark());
						if (selectedAccount != null
								&& selectedAccount.equals(account))
							item.put(3, true);
						else {
							item.put(3, false);
						}
						rows.add(item);
					}
				}
			}
			// The adapter is rebuilt on every open. SavedAccountActionListener gets the same rows
			// and tickets lists, so deletions can index both.
			accountAdapter = new AccountListAdapter(getBaseActivity(),
					ROW_ACTION_IDS, rows, new SavedAccountActionListener(
							this, rows, accountTickets));
			accountList.setAdapter(accountAdapter);
		}
		expanded = !expanded;
	}

	/**
	 * Deletes the row's account from storage first and touches the lists only if that succeeded.
	 * It then removes the same position from both parallel lists and refreshes the adapter. For
	 * example, deleting position 1 of three rows leaves both lists at size 2, with the old third
	 * entry now at index 1.
	 */
	void removeAccountAt(
			ArrayList<HashMap<Integer, Object>> adapterData, int position,
			List<Object> accountTickets) {
		if (deleteAccount(adapterData.get(position).get(1).toString())) {
			adapterData.remove(position);
			AccountTicket ticket = (AccountTicket) accountTickets
					.remove(position);
			String deletedAccount = ticket.getAccount();
			accountAdapter.setData(adapterData);
			accountAdapter.notifyDataSetChanged();
			if (adapterData.size() <= 0 || adapterData.size() >= 5) {
			}
			if (AccountState.prefillAccount.equals(deletedAccount)) {
			}
		}
	}

	private ArrayList<AccountTicket> loadAccounts() {
		return AccountRepository.getInstance().getAccounts();
	}

	/**
	 * Marks the account deleted by matching only its account field; returns true when at least one
	 * stored record was affected.
	 */
	private boolean deleteAccount(String account) {
		AccountHistoryDao ticketDao = AccountRepository
				.getInstance();
		AccountTicket ticket = new AccountTicket();
		ticket.setAccount(account);
		return ticketDao.markDeleted(ticket) > 0;
	}

	enum Direction {
		UP, DOWN
	}

	/**
	 * UP is set while the list is open and DOWN while it is closed.
	 */
	private void updateArrowIcon(Direction direction) {
		if (direction == Direction.UP) {
			arrowIcon.setImageDrawable(app.getResources().getDrawable(
					R.drawable.arrow_up_stateful_drawable));
		} else if (direction == Direction.DOWN) {
			arrowIcon.setImageDrawable(app.getResources().getDrawable(
					R.drawable.arrow_down_stateful_drawable));
		}
	}

	/**
	 * Hides the list when expanded and clears the expanded flag.
	 */
	private void collapseAccountList() {
		if (expanded) {
			updateArrowIcon(Direction.DOWN);
			accountList.setVisibility(View.GONE);
			expanded = false;
		}
	}

	/**
	 * Hands the flag to a ToggleLoginFormRunnable posted on TaskExecutor.
	 */
	void setLoadingState(final boolean isLoading) {
		TaskExecutor.post(new ToggleLoginFormRunnable(this, isLoading));
	}
}
