/*
 * Hosts IM pages in a SubActivity and keeps a listener for IM_FORCE_CLOSE messages registered on
 * the application's event bus from onCreate to onDestroy. Intents that carry an int array extra
 * named fragment_queue are handled here by showing each listed page in turn; all other intents go
 * to the superclass. The back key first lets the current fragment consume it, while goBack always
 * uses the default handling. startFragment and startIMActivity launch this activity with the page
 * type in the type extra and the arguments in args.
 */
package cn.brivovia.im.biz.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.velritia.cn.activity.BaseSubActivity;
import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import unnamed.BackPressHandler;
import unnamed.MessageListener;
import unnamed.Message3;
import unnamed.IMForceCloseListener;

/**
 * SubActivity for IM
 * 
 */
public class IMSubActivity extends SubActivity implements BaseSubActivity.SubPageContext {

    /**
     * Created for each instance with this activity; the same object is passed to unregister as was
     * registered.
     */
    private MessageListener forceCloseListener = new IMForceCloseListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        application.getEventBus().registerListener(Message3.MessageType.IM_FORCE_CLOSE, forceCloseListener);
    }

    @Override
    public void onDestroy() {
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        application.getEventBus().unregisterListener(Message3.MessageType.IM_FORCE_CLOSE, forceCloseListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A current fragment implementing BackPressHandler can consume back by returning true.
        // Otherwise the default back handling runs.
        if (getCurrentFragment() instanceof BackPressHandler && ((BackPressHandler) getCurrentFragment()).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        int[] queue = intent.getIntArrayExtra("fragment_queue");
        if (queue == null) {
            super.handleIntent(intent);
            return;
        }

        // setIntent makes getIntent return the queued intent. The cache and anim flags are read
        // from the args bundle and default to false when the bundle is absent.
        setIntent(intent);
        Bundle bundle = intent.getBundleExtra("args");
        boolean cacheFragment = false;
        boolean showAnim = false;
        if (bundle != null) {
            cacheFragment = bundle.getBoolean("cache");
            showAnim = bundle.getBoolean("anim");
        }
        // Every page in the queue is shown into android.R.id.content with the same bundle and
        // flags, in array order.
        for (int i = 0; i < queue.length; i++) {
            showPage(queue[i], bundle, android.R.id.content, cacheFragment, showAnim);
        }
    }

    @Override
    public void goBack() {
        // Unlike onBackPressed, this skips the fragment's BackPressHandler check.
        super.onBackPressed();
    }

    public void startFragment(int page, Bundle args, boolean animation) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (args == null) {
            args = new Bundle();
        }
        // A bundle supplied by the caller is changed in place: anim is written into it before it
        // is sent.
        args.putBoolean("anim", animation);
        intent.putExtra("args", args);
        intent.putExtra("type", page);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, IMSubActivity.class);
        startActivity(intent);
        // The transition is overridden right after startActivity: a slide in from the right when
        // animated, and no animation otherwise.
        if (animation) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * args is put into the intent as given, with no anim entry, and no launch flags are set.
     */
    public static void startIMActivity(Context context, int fragmentType, Bundle args) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, IMSubActivity.class);
        intent.putExtra("type", fragmentType);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }
}
