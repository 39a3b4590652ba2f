/*
 * Runs an update check. checkForUpdate shows a toast and stops when the network is unavailable.
 * Otherwise it shows a loading dialog and sends a version request through the application's
 * request manager, with this object as the listener. Success and error for request type 1501 both
 * go to handleVersionResponse, which saves and broadcasts whether a new version exists. Two
 * seconds later a task closes the loading dialog and shows the upgrade dialog, starts the download
 * service, or shows the latest-version dialog. The helper listener classes reach back into the
 * package-visible fields.
 */
package unnamed;

import unnamed.Message3.MessageType;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.other.ClientUpgradeResult;
import app.velritia.cn.system.service.UpgradeService;

import org.apache.http.client.methods.HttpGet;

public class UpgradeChecker implements View.OnClickListener, RequestManager.RequestListener{
	Context context;
	/**
	 * Read by RequestCancelListener, which aborts it when the latest-version dialog is cancelled
	 * and the field is non-null.
	 */
	HttpGet request = null;

	UpgradeDialog upgradeDialog;
	private ConfirmDialog2 latestVersionDialog;
	LoadingDialog loadingDialog;
	
	
	private BrivoViaClientApplication application;

	/**
	 * Read by UpgradeDialogTask: true shows the upgrade dialog, and false starts the download
	 * service straight away.
	 */
	boolean showPromptOnly = false;
	

	public UpgradeChecker (Context context) {
		this.context = context;
		this.application = BrivoViaClientApplication.getAppInstance();
	}
	
	public void checkForUpdate(boolean showPromptOnly) {
		if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
			application.showAnimationsToast(
					application.getString(R.string.network_unavailable_toast), null,
					0, Toast.LENGTH_SHORT);
			return;
		}
		else {
			
			showLoading(application.getString(R.string.checking_update));
			// Stored before the request is sent, so the delayed task sees the value for this
			// check.
			this.showPromptOnly = showPromptOnly;
			requestVersionCheck();
			
		}
	}
	
	private void requestVersionCheck() {
		
		// Any exception here, including one from the package lookup, is logged and not rethrown,
		// and no response handler runs for this check.
		try {
			// Sends the channel id and the installed versionCode as a decimal string; for example,
			// versionCode 42 is sent as "42".
			application.getRequestManager().execute(ApiRequestFactory.createUpgradeRequest(
					JsonUtils.getChannelId(context),
					String.valueOf(context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode)), this);

			
		} catch (Exception e) {			
			Logger.logException(e);
		}
	}
	
	@Override
	public void onClick(View v) {
	}
	
	private void handleVersionResponse(Bundle response) {
		ClientUpgradeResult upgradeInfo = null;
		if (response != null) {
			// getParcelable can only unmarshal ClientUpgradeResult once the Bundle uses that
			// class's loader.
			response.setClassLoader(ClientUpgradeResult.class.getClassLoader()); // Must
																					// set
																					// class
																					// loader
			upgradeInfo = (ClientUpgradeResult) response
					.getParcelable(ClientUpgradeRequest.newVersionInfosKey);

		}
		
		boolean hasNewVersion = false;
		
		// A null result counts as "already latest": no bundle, an error response, or no entry
		// under the key.
		if (upgradeInfo != null) {
			final String description = upgradeInfo.description;
			final String downloadUrl = upgradeInfo.downloadUrl;
			final String versionName = upgradeInfo.versionName;
			final long size = upgradeInfo.size;
			final String uploadTime = upgradeInfo.uploadTime;
			
			// Saves the running version code, and only when a newer version is found.
			BrivoViaClientApplication.getAppInstance().getPreferences()
			.edit()
			.putInt("pref_old_version",
					BrivoViaClientApplication.appVersionCode)
			.commit();
			hasNewVersion = true;
			
			// Both outcomes are posted 2000 ms later, so the loading dialog stays up for two more
			// seconds before the next step.
			TaskExecutor.postDelayed(2000L, new UpgradeDialogTask(this, description, downloadUrl, versionName, size, uploadTime));
		}
		else {
			TaskExecutor.postDelayed(2000L, new LatestVersionTask(this));
		}
		
		BrivoViaClientApplication.getAppInstance()
		.getPreferences()
		.edit()
		.putBoolean("pref_has_new_version",
				hasNewVersion)
		.commit();
		
		// Sent after the preference commit, so listeners that read the preference see the new
		// value.
		BrivoViaClientApplication.getAppInstance().getEventBus().send(MessageType.HAS_NEW_VERSION, Boolean.valueOf(hasNewVersion));
	}


	public void showLoading(String title) {
		if (loadingDialog == null) {
			// The context must be an Activity, or this cast throws. The dialog is created once and
			// reused on later checks.
			loadingDialog = new LoadingDialog((Activity) context);
		}
		
		loadingDialog.setMessage(title);
		loadingDialog.showLoading();
	}

	final void startSelfUpdateService (String appUrl) {
		Intent i = new Intent (context, UpgradeService.class);
		i.putExtra("appUrl", appUrl);
		context.startService(i);
		BrivoViaClientApplication.getAppInstance().showAnimationsToast("启动后台下载...", null, 0, Toast.LENGTH_SHORT);
		StatManager.getInstance().incrementCount("btn_selfupgrade`zcgxdhk`" + InstalledGames.getVersionName(context)+ "`");
	}
	
	void showUpgradeDialog(String description, String downloadUrl, String versionName, long size, String uploadTime) {
		
		// Built once and reconfigured on every call. The download URL goes into the dialog's tag,
		// which UpgradeDialogCallback reads on confirm.
		if (upgradeDialog == null) {
			upgradeDialog = new UpgradeDialog(context);
		}
			
		upgradeDialog.setTitle("版本更新");
		upgradeDialog.setCancelText("关闭");
		upgradeDialog.setButtonText("立即更新");
		upgradeDialog.setFileInfo(versionName, size);
		upgradeDialog.setSubMessage(uploadTime);
		upgradeDialog.setMessageHtml(description);
		upgradeDialog.setTag(downloadUrl);
		upgradeDialog.setCancelable(true);
		upgradeDialog.setOnCancelListener(new UpgradeDialogCancelListener(this));
		upgradeDialog.setButtonListener(new UpgradeDialogCallback(this));
		upgradeDialog.setCheckboxVisible(false);
		upgradeDialog.show();
	
	}

	final void showLatestVersionDialog() {
		if (latestVersionDialog == null) {
			latestVersionDialog = new ConfirmDialog2(context);
			
			// The cancel listener is set only when the dialog is first created; the callback below
			// is replaced on every call.
			latestVersionDialog.setOnCancelListener(new RequestCancelListener(this));
		}
		
		latestVersionDialog.setCallback(new LatestVersionDialogListener(this));
		latestVersionDialog.setTitleText("更新提示");
		latestVersionDialog.setPositiveText("确定");
		latestVersionDialog.setMessageHtml("已经是最新版本!");
		
		latestVersionDialog.setTitleTag(null);
		
		latestVersionDialog.showDialog(false, false);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {

		// Only request type 1501 is handled; other request types finishing through this listener
		// are ignored.
		switch (request.getRequestType()){
			case 1501:
				handleVersionResponse(resultData);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
			int errorType, String message) {

		// Errors take the same path as success. Without an upgrade entry in the bundle, the user
		// is shown the latest-version dialog.
		switch (request.getRequestType()){
		case 1501:
			handleVersionResponse(resultData);
			break;
		default:
			break;
		}	
	}
}
