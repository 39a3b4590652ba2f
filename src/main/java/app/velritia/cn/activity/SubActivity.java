/*
 * Sub-page activity that records itself as the latest instance and, for its whole lifetime,
 * listens on the event bus for EXIT, which finishes it, and for delete-download-record prompts. It
 * also runs the report flow. requestReport opens the report dialog with this activity as click
 * listener, and onClick handles its submit and cancel buttons. The result of request type 2001,
 * success or error, ends in one toast and the dismissal of the progress indicator.
 */
package app.velritia.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.pojo.DownloadRecord;

import org.json.JSONObject;

import unnamed.Logger;
import unnamed.Message3;
import unnamed.MessageListener;
import unnamed.NetworkState;
import unnamed.NetworkUtils2;
import unnamed.ReportDialog;
import unnamed.SubmitReportCallback;
import unnamed.SubmitReportOperation;

public class SubActivity extends BaseSubActivity implements View.OnClickListener, RequestManager.RequestListener, MessageListener {

	/**
	 * Last created instance; only that same instance's onDestroy clears it.
	 */
	private static SubActivity instance;
	protected BrivoViaClientApplication app;



	@Override
	public void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		// The two flags occupy separate bit ranges, so adding them equals OR-ing them: 0x10 for
		// adjust-resize plus 0x01 for state-unchanged gives 0x11.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE + WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		instance = this;
		app = BrivoViaClientApplication.getAppInstance();

		// Must follow the assignment of app, which registerListeners uses.
		registerListeners();
	}

	public static SubActivity getInstance() {

		return instance;
	}

	public void requestReport(JSONObject json) {
		try {
			// Expects the game fields inside a jsonObj member; a missing key or a null argument
			// throws, the exception is logged, and no dialog is shown.
			JSONObject jsonObj = json.getJSONObject("jsonObj");
			String gameid = jsonObj.getString("gameid");
			String gamename = jsonObj.getString("gamename");
			String version = jsonObj.getString("gameversion");
			this.getDialogHelper().showReportDialog(SubActivity.this, this, new SubmitReportCallback(this, gameid, gamename, version));
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onRequestFinished(final Request request,final Bundle resultData) {
		switch (request.getRequestType()) {
		case 2001:
			handleReportResult(resultData);
			break;
		}
	}

	@Override
	public void onRequestError(final Request request, final Bundle resultData, final int statusCode,
                  final int errorType, final String message) {
		switch (request.getRequestType()) {
		case 2001:
			// Errors go through the same handler; resultData without a true result flag is
			// reported as a failure.
			handleReportResult(resultData);
			break;
		}
	}

	private void handleReportResult(final Bundle resultData) {
		try {
			boolean result = false;
			if (resultData != null) {
				// Success requires the boolean under submitReportAction to be true; a null bundle
				// or a missing key counts as failure.
				result = resultData.getBoolean(SubmitReportOperation.submitReportAction, false);
			}
			if (result) {
				app.showAnimationsToast("\u611f\u8c22\u4f60\u7684\u53c2\u4e0e!", null, 0, Toast.LENGTH_SHORT);
				getDialogHelper().dismissReportDialog();
			} else {
				app.showAnimationsToast("\u4e3e\u62a5\u5931\u8d25", null, 0, Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			Logger.debug(e);
			app.showAnimationsToast("\u4e3e\u62a5\u5931\u8d25", null, 0, Toast.LENGTH_SHORT);
		}
		// Runs after every outcome, including the exception path, so the progress indicator is
		// removed once any result arrives.
		getDialogHelper().dismissProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_cancel:
			// The dialog is dismissed first, then its handler is told about the cancel through the
			// same report dialog reference.
			getDialogHelper().dismissReportDialog();
			((ReportDialog.ReportHandler) getDialogHelper().getReportDialog().getReportHandler()).onCancel();
			break;
		case R.id.report_submit:
			/* 网络已断开,反馈提交失败 */
            if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
				// With no network the submission is skipped and only a toast is shown.
				app.showAnimationsToast("\u7f51\u7edc\u5df2\u65ad\u5f00,\u53cd\u9988\u63d0\u4ea4\u5931\u8d25", null, 0, Toast.LENGTH_SHORT);
				break;
			}
			// An empty selected reason shows a prompt toast instead of submitting.
			if (!"".equals(getDialogHelper().getReportDialog().getSelectedReason())) {
				((ReportDialog.ReportHandler) getDialogHelper().getReportDialog().getReportHandler()).onSubmit();
			} else {
				app.showAnimationsToast("\u8bf7\u9009\u62e9\u4e3e\u62a5\u5185\u5bb9!", null, 0, Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("SubActivity# onActivityResult requestCode " + requestCode);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void registerListeners() {
		app.getEventBus().registerListener(Message3.MessageType.EXIT, this);
		app.getEventBus().registerListener(Message3.MessageType.PROMPT_TO_ASK_DELETE_DOWNLOAD_RECORD, this);
	}

	public void unregisterListeners() {
		app.getEventBus().unregisterListener(Message3.MessageType.EXIT, this);
		app.getEventBus().unregisterListener(Message3.MessageType.PROMPT_TO_ASK_DELETE_DOWNLOAD_RECORD, this);
	}

	@Override
	public void onDestroy() {

        // Listeners are removed here rather than in onPause because they were registered in
        // onCreate.
        unregisterListeners();
		// Stops an older instance from clearing the reference after a newer one has replaced it.
		if (instance == this) {
			instance = null;
		}

		super.onDestroy();
	}

	@Override
	public void onReceiveMessage(final Message3 message) {
		switch (message.type) {
		case EXIT:
			finish();
			break;
		case PROMPT_TO_ASK_DELETE_DOWNLOAD_RECORD:
			// The payload of this message type is cast to DownloadRecord.
			getDialogHelper().showDeleteDownloadRecordDialog((DownloadRecord) message.payload, this);
			break;
		default:
			break;
		}

	}
}
