/*
 * Base fragment activity that, on creation, redirects to the user guide when the application is
 * neither initialized, being recovered nor enabled. Otherwise it calls the onReadyToShow hook. It
 * also owns a lazily created dialog manager and listens for NETTRACE events only while resumed. It
 * can exit the app by broadcasting EXIT and killing the process on a separate thread.
 */
package app.velritia.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import app.velritia.cn.app.BrivoViaClientApplication;

import unnamed.BaseActivityCallback;
import unnamed.BaseActivityChoiceListener;
import unnamed.CoverageManager;
import unnamed.DialogManager;
import unnamed.KillProcessTask;
import unnamed.Message3;
import unnamed.MessageListener;
import unnamed.NetTraceMessageReceiver;

/**
 * Fragment界面Activity的基类
 */
public class NGBaseFragmentActivity extends BaseFragmentActivity {

    private DialogManager dialogHelper;
    private MessageListener netTraceListener = new NetTraceMessageReceiver(this);

    public static void triggerExitApp(NGBaseFragmentActivity activity) {
        // Static bridge to the private exitApp.
        activity.exitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrivoViaClientApplication app = (BrivoViaClientApplication) getApplication();

        // 检查应用是否初始化。
        boolean needRecover = false;
        if (savedInstanceState != null) {
            // A true saved flag marks a recreated activity; it sets the application's enabled
            // flag, so this check and later ones in other activities skip the guide redirect.
            needRecover = savedInstanceState.getBoolean(BaseAccountActivity.KEY_SAVE_NEED_RECOVER, false);
            if (needRecover) {
                BrivoViaClientApplication.getAppInstance().enabled = true;
            }
        }
        if (!app.isInitialized() && !needRecover && !BrivoViaClientApplication.getAppInstance().enabled) {
            // 1、跳转到引导页

            Intent intent = new Intent(NGBaseFragmentActivity.this, UserGuideActivity.class);
            if (getIntent() != null) {
                // launchmygamespage is first written as a boolean defaulting to false, then
                // putExtras copies every extra of the original intent, so the guide always
                // receives that key.
                intent.putExtra("launchmygamespage",
                        getIntent().getBooleanExtra("launchmygamespage", false));
                intent.putExtras(getIntent());
            }
            intent.putExtra("bundle_key_from_main_activity", true);
            startActivity(intent);
            // The current activity closes so the guide replaces it; onReadyToShow is not called on
            // this path.
            finish();
        } else {
            // 2、普通启动
            onReadyToShow();
        }
    }

    /**
     * Subclasses override this to build their screen; it runs only when no guide redirect
     * happened.
     */
    protected void onReadyToShow() { }

    public DialogManager getDialogHelper() {
        // Created on first use and reused afterwards.
        if (dialogHelper == null) {
            dialogHelper = new DialogManager();
        }
        return dialogHelper;
    }

    public void showDialogFragment(DialogFragment dialog) {
        if (dialog != null) {
            // A null dialog is ignored; each fragment is shown under the tag dialog in a new
            // transaction.
            dialog.show(getSupportFragmentManager().beginTransaction(), "dialog");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registration in onResume, so NETTRACE messages reach netTraceListener only
        // while the activity is in the foreground.
        BrivoViaClientApplication.getAppInstance().getEventBus().unregisterListener(Message3.MessageType.NETTRACE, netTraceListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BrivoViaClientApplication.getAppInstance().getEventBus().registerListener(Message3.MessageType.NETTRACE, netTraceListener);
    }
	
	@Override
    protected void onStart() {
        super.onStart();
    }

	/** An animated toast (message, content text or null, icon drawable id, toast duration), as the application shows it. */
	public void showToast(String msg, String content, int iconDrawableId, int duration) {
		BrivoViaClientApplication.getAppInstance().showAnimationsToast(msg, content, iconDrawableId, duration);
	}

	public void showConfirmDialog() {
		getDialogHelper().showExitDialog(this, new BaseActivityChoiceListener(this), new BaseActivityCallback(this));
	}

	private void exitApp() {
		final BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
		// Subscribers to EXIT, such as SubActivity, which finishes itself, are notified before the
		// process is killed.
		app.getEventBus().sendMessage(Message3.MessageType.EXIT, null, 3);
		CoverageManager.showMessage(R.string.build_number);
		// The kill runs on its own thread named KillMainProcess rather than on the UI thread.
		new Thread(new KillProcessTask(this),
				"KillMainProcess").start();

	}
}
