/*
 * Builds the settings screen and routes its taps. onCreateView runs once per instance: it inflates
 * the layout, wires the buttons to onClick and restores the auto-update toggle from preferences.
 * It also labels the version, shows a debug row only while logging is on, and requests about-page
 * data. onClick dispatches by view id to Navigator pages, stat counters, an upgrade check, or a
 * login flow versus the account page, depending on login state. The debug row opens a feedback
 * dialog that showFeedbackDialog builds lazily; its feedbackInput and positiveButton fields are
 * shared with FeedbackDialogListener and the text watcher. onRequestFinished saves the about-list
 * reply to preferences.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.stat.StatInfo;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.system.service.UpgradeService;

public class SettingsFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RequestManager.RequestListener, MessageListener {

	private AlertDialog dialog;// 意见反馈dialog
	/**
	 * Package-private so FeedbackDialogListener can read its window token; it stays null until the
	 * dialog is first built.
	 */
	EditText feedbackInput;// 意见反馈EditText
	private TextView versionText;// 版本号
	private ViewGroup dialogView;
	/**
	 * Fetched again from the dialog on each show; the text watcher enables it only while the input
	 * holds non-blank text.
	 */
	Button positiveButton;
	private ScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView survives view recreation, so the wiring and the about request run only on the
		// first onCreateView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_settings, null);
			findView(R.id.uc_backButton).setOnClickListener(this);
			TextView title = (TextView) findView(R.id.uc_banner_title);
			title.setText(getActivity().getString(R.string.page_settings));
			// Tapping the title calls onInit, which scrolls the page back to the top.
			title.setOnClickListener(this);
			scrollView = (ScrollView) findView(R.id.scroll_view);
			// 自动检查更新开关
			((ToggleButton) findView(R.id.cb_auto_check_update))
					.setOnCheckedChangeListener(this);

			findView(R.id.btn_clear_cache).setOnClickListener(this);
			findView(R.id.btn_blank_list).setOnClickListener(this);// 黑名单
			findView(R.id.btn_send_feedback).setOnClickListener(this);
			findView(R.id.btn_download_management).setOnClickListener(this);// 下载管理
			findView(R.id.btn_about).setOnClickListener(this);
			findView(R.id.ll_useraccount_manage).setOnClickListener(this);
			findView(R.id.tv_check_self_version).setOnClickListener(this);
			// setChecked below fires onCheckedChanged, but that handler ignores it because the
			// button is not pressed; the toggle defaults to on when the key was never written.
			SharedPreferences prefs = app.getPreferences();
			((ToggleButton) findView(R.id.cb_auto_check_update)).setChecked(prefs
					.getBoolean(
							"auto_check_new_version",
							true));

			View menuDbg = findView(R.id.menu_dbg);
			// The debug row is hidden, not removed, when logging is off, so onClick checks
			// Logger.isEnabled again before opening the dialog.
			if (Logger.isEnabled()) {
				menuDbg.setVisibility(View.VISIBLE);
				menuDbg.setOnClickListener(this);
			} else {
				menuDbg.setVisibility(View.GONE);
			}

			versionText = (TextView) findView(R.id.version);
			// The label gets a "V" prefix; any lookup failure is only logged and leaves the
			// label's layout text.
			try {
				String versionName = app.getPackageManager().getPackageInfo(
						app.getPackageName(), 0).versionName;
				versionText.setText("V" + versionName);
			} catch (Exception e) {
				Logger.logException(e);
			}

            // The reply arrives in onRequestFinished below, which stores the list for request
            // type 11002.
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createAboutInfoRequest(), this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uc_backButton:
			goBack();
			break;
		case R.id.uc_banner_title:
			onInit();
			break;
		case R.id.ll_useraccount_manage:
			// Logged-out users get a login flow tagged with a stat source; logged-in users go
			// straight to page 1033.
			if (!app.getUserInfo().isLoggedIn()) {
				StatManager.getInstance().incrementCount(
						"btn_signinpage`gd_sz_zhzl``");
				LoginInfo loginInfo = new LoginInfo(1);
				loginInfo.setCustomTitle(app.getString(R.string.account_manage));
				loginInfo.setContent("");
				loginInfo.setTitle("slidepage");
				// statInfo.a1 records where the login started. The SettingsCallback passed below
				// has an empty handleResult, so the login outcome does not change this screen.
				StatInfo statInfo = new StatInfo();
				statInfo.a1 = "gd_sz_zhzl";
				loginInfo.setStatInfo(statInfo);
				// 跳转到登录
				AccountManager.getInstance().pullLogin(new SettingsCallback(this,loginInfo));
			} else {
				Navigator.openPage(getBaseActivity(), 1033);
			}
			break;
		case R.id.btn_blank_list:// 黑名单
			Navigator.openPageById(getBaseActivity(), 1060);
			break;
            case R.id.btn_download_management:// 下载管理
                Navigator.openPageById(getBaseActivity(), 1061);
                break;
		case R.id.btn_clear_cache:
			Navigator.openPageById(getBaseActivity(), 1025);
			break;
		case R.id.tv_check_self_version:// 检查更新
			// If the upgrade service is already running, only a toast is shown and no second check
			// starts; the stat count after the if/else is recorded in both cases.
			if (JsonUtils2.isServiceRunning(app, UpgradeService.class.getCanonicalName()))
				app.showAnimationsToast("\u5df2\u542f\u52a8\u540e\u53f0\u4e0b\u8f7d,\u8bf7\u7a0d\u5019...", null, 0, Toast.LENGTH_SHORT);
			else {
				UpgradeChecker upgradeChecker = new UpgradeChecker(getBaseActivity());
				upgradeChecker.checkForUpdate(true);
			}
                StatManager.getInstance().incrementCount(
                        "btn_checkselfupgrade`gd_sz``");

			break;
		case R.id.btn_send_feedback:// 维护反馈
			Navigator.openPageById(getBaseActivity(), 1011);
			StatManager.getInstance().incrementCount(
					"btn_suggestion`gd_sz``");
			break;
		case R.id.btn_about:// 关于

            Navigator.openPageWithArgs(getActivity(), 1012, null);

			StatManager.getInstance().incrementCount(
					"btn_about`gd_sz``");
			break;
		case R.id.menu_dbg:
			// Rechecked because the row's visibility is fixed once in onCreateView.
			if (Logger.isEnabled()) {
				showFeedbackDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isPressed filters out changes made in code, such as the restore in onCreateView, so only
		// user taps are saved and counted.
		if (buttonView.isPressed()) {
			switch (buttonView.getId()) {
			case R.id.cb_auto_check_update:
				// commit writes the preference synchronously before the stat is counted.
				app.getPreferences().edit()
						.putBoolean(
								"auto_check_new_version",
								isChecked).commit();

				// stat
				if (isChecked) {
					StatManager.getInstance().incrementCount(
							"btn_turnon`gd_sz_zdjc``");
				} else {
					StatManager.getInstance().incrementCount(
							"btn_turnoff`gd_sz_zdjc``");
				}
				break;
			}
		}
	}

	@Override
	public void onReceiveMessage(Message3 msg) {
	}

    @Override
	public void onInit() {
		super.onInit();
		// scrollView is assigned in onCreateView, so this relies on the view having been created.
		scrollView.scrollTo(0, 0);
	}


	// 意见反馈dialog
	private void showFeedbackDialog() {
		// The dialog and its views are built once and reused; each show resets the text and
		// disables OK.
		if (dialog == null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					getBaseActivity());
			dialogBuilder.setTitle(R.string.txt_suggest);
			dialogView = (ViewGroup) LayoutInflater.from(getBaseActivity())
					.inflate(R.layout.dlg_feedback, null);
			feedbackInput = (EditText) dialogView
					.findViewById(R.id.feedback_input);
			feedbackInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// positiveButton is assigned right after show and before setText("") fires
					// this watcher, so it is set whenever text changes here.
					positiveButton
							.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			dialogBuilder.setView(dialogView);
			dialogBuilder.setPositiveButton(android.R.string.ok,
					new FeedbackDialogListener(this));
			dialog = dialogBuilder.create();
		}
		dialog.show();
		// AlertDialog creates its buttons when shown, so getButton must follow show().
		positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setEnabled(false);
		// Clears text left from the last use; the resulting text change keeps OK disabled.
		feedbackInput.setText("");

	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {

		// Only type 11002, the about request sent from onCreateView, is handled; other types do
		// nothing.
		switch (request.getRequestType()) {
            case 11002: {
                String aboutList = resultData.getString("list");
                // An empty or missing list leaves the previously stored value in place.
                if (!TextUtils.isEmpty(aboutList)) {
                    app.getPreferences()
                            .edit()
                            .putString("prefs_key_about_data_list", aboutList)
                            .commit();
                }
                break;
            }

		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
			int errorType, String message) {
		// No request type is handled here, so a failed about request leaves the stored about data
		// as it was.
		switch (request.getRequestType()) {

		}
	}

}
