/*
 * Lists the scripts available for the current game package and lets the user open one. Showing the
 * window switches to the loading view and initialises ScriptEngine with a
 * ScriptEngineInitListener. On success that listener calls loadScriptList with this window as the
 * callback, so onRequestFinished or onRequestError decides among the list, the loading view and
 * the empty or unavailable view. The retry button calls loadScriptList again without a fresh init.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallano.octopus.api.pub.ScriptEngine;
import com.rallano.octopus.api.pub.listener.OnScriptRequestListener;
import com.rallano.octopus.api.pub.pojo.ScriptEntry;

import java.util.List;

public class ScriptListWindow extends ClickableFloatWindow implements
		View.OnClickListener, OnScriptRequestListener {
	private ListView scriptListView;
	private ScriptListAdapter adapter;

	private LinearLayout loadingLayout;
	private TextView emptyText;
	private LinearLayout emptyLayout;

	private ImageView statusIcon;
	private TextView statusText;

	/**
	 * This is the last non-null bundle given to onShown; ScriptItemActionListener forwards it when
	 * it pushes ScriptWindow.
	 */
	Bundle savedBundle;

	/**
	 * This field is static so that ScriptEngineInitListener can pass the same package to
	 * loadScriptList after init.
	 */
	public static String scriptPackage = "9game";

	public ScriptListWindow(WindowContext windowContext, Integer windowId) {
		super(windowContext, windowId);
	}

	@Override
	public int onRequestWindowFlags() {
		return WindowFlags.NON_MODAL | WindowFlags.KEEP_FOCUS;
	}

	@Override
	public Animation getShowAnimation() {
	    return super.getShowAnimation();
	}

	@Override
	public boolean onShown(WindowEvent windowEvent, Bundle bundle) {
		// Each show starts from the loading state, because results from an earlier show may still
		// be on screen.
		scriptListView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);

		// Without a package name no init is started, so the window stays on the loading view.
		if (holderService.getPkgName() != null) {
			ScriptEngine.init(holderService, scriptPackage, new ScriptEngineInitListener(this));
		}
		// A null bundle keeps the previous savedBundle rather than clearing it.
		if (bundle != null) {
			this.savedBundle = bundle;
		}
		return super.onShown(windowEvent, bundle);
	}

	@Override
	public void onCreateAndAttachView(FrameLayout frameLayout) {
		// With a non-null root, inflate attaches the layout and returns frameLayout, so
		// contentView is the container itself.
		contentView = (ViewGroup) LayoutInflater.from(holderService).inflate(
				R.layout.window_script_list, frameLayout);

		initViews(contentView);

		contentView.findViewById(R.id.status_retrybtn).setOnClickListener(this);
		// The retry button sits inside the status view, so it is reachable only when the empty or
		// unavailable layout is showing.
		contentView.findViewById(R.id.status_retrybtn).setVisibility(View.VISIBLE);
	}

	@Override
	public void onPrepareShow(WindowEvent from, WindowEvent to) {
		resetWindowLayout(from, to);
	}

	/**
	 * The window starts on the loading view with the list and the empty layout hidden, and the
	 * title shows back rather than close.
	 */
	private void initViews(View view) {
		loadingLayout = (LinearLayout) view.findViewById(R.id.status_loading);
		loadingLayout.setVisibility(View.VISIBLE);

		emptyText = (TextView) view.findViewById(R.id.empty_text);
		emptyLayout = (LinearLayout) view.findViewById(R.id.script_empty_layout);
		emptyLayout.setVisibility(View.GONE);

		scriptListView = (ListView) view.findViewById(R.id.script_list);
		scriptListView.setVisibility(View.GONE);
		scriptListView.setAdapter(getAdapter());

		statusIcon = (ImageView) view.findViewById(R.id.status_imageview);
		statusText = (TextView) view.findViewById(R.id.status_textview);

		((TextView) view.findViewById(R.id.title_text)).setText(R.string.title_scriptlist);
		view.findViewById(R.id.title_close).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title_back).setVisibility(View.VISIBLE);
	}

	private ScriptListAdapter getAdapter() {
		// The adapter is created once and reused, so setScripts in onRequestFinished updates the
		// same instance the ListView holds.
		if (adapter == null) {
			adapter = new ScriptListAdapter(holderService, new ScriptItemActionListener(this));
		}
		return adapter;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// manual retry
		case R.id.status_retrybtn:
			// refreshState only switches views. The list request below is still sent when offline,
			// and its callback then reports the result.
			refreshState();
			if (holderService.getPkgName() != null) {
				ScriptEngine.loadScriptList(holderService.getPkgName(), scriptPackage, this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackKeyPressed() {
		FloatWindowManager.getInstance().closeWindowWithBackStack(holderService, ScriptListWindow.class);
		super.onBackKeyPressed();
	}
	
	@Override
	public boolean onClosed(WindowEvent windowEvent) {
		return super.onClosed(windowEvent);
	}

	/**
	 * When offline this shows the unavailable view at once; otherwise it returns to the loading
	 * view.
	 */
	private void refreshState() {
		if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
			showUnavailableState();
		} else {
			scriptListView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * This is package-visible so ScriptEngineInitListener can call it on a failed init or a
	 * timeout. Offline gives the signal icon with the network-unavailable text; any other network
	 * state gives the empty icon with the other text.
	 */
	final void showUnavailableState() {
        NetworkState netState = NetworkUtils2.getNetworkState();
        int resId = netState == NetworkState.UNAVAILABLE ? R.drawable.fw_status_signal
                : R.drawable.fw_status_empty;
        int unavailableText = netState == NetworkState.UNAVAILABLE ? R.string.toast_network_unavailable
                : R.string.network_int_unavailable;
        statusIcon.setBackgroundResource(resId);
        statusText.setText(unavailableText);

        scriptListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
	
	@Override
	public void onRequestFinished(List<ScriptEntry> entries) {
		Logger.d("%s Script List onRequestFinished");
		// This debug dump is built only when debug logging is on, so release builds skip the
		// string work.
		if (Logger.isDebugEnabled() && entries != null) {
			StringBuilder builder = new StringBuilder();
			for (ScriptEntry entry : entries) {
				builder.append(" -- ");
				builder.append("appName:").append(entry.appName).append("  ");
				builder.append("appVersion:").append(entry.appVersion).append("  ");
				builder.append("pkgName:").append(entry.pkgName).append("  ");
				builder.append("screen:").append(entry.screen).append("  ");
				builder.append("scriptId:").append(entry.scriptId).append("  ");
				builder.append("scriptName:").append(entry.scriptName);
			}
			Logger.d("FloatingWindow#script debug %s", builder.toString());
		}
			
		// A null list is handled as a failed request; an empty list shows the empty text and hides
		// the list and the loading view.
		if (null == entries) {
			showUnavailableState();
		} else {
			if (entries.isEmpty()) {
				emptyText.setVisibility(View.VISIBLE);
				scriptListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
			} else {
				scriptListView.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				// The adapter gets the new entries and then notifyDataSetChanged, so the ListView
				// redraws with them.
				getAdapter().setScripts(entries);
				getAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRequestError() {
		Logger.d("%s Script List onRequestError");
		// Request errors share the same view as a failed init, chosen by the current network
		// state.
		showUnavailableState();
	}

}
