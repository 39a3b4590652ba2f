/*
 * Serves as the shared base for the app's pages, built on a DialogFragment. It logs each lifecycle
 * and menu callback under the subclass's simple name. In onCreate it fetches the application and
 * its event bus and then calls registerMessagePump; onDestroy calls unRegisterMessagePump to close
 * that pair. The host hands in arguments through setExtras, and onActivityCreated passes them to
 * onShown. The page also keeps one reusable loading dialog, optional menu handler state and a tab
 * list whose size switches an empty-state view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import app.velritia.cn.activity.BaseSubActivity;
import app.velritia.cn.activity.NGBaseFragmentActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;

public class BaseFragment extends DialogFragment {

	protected BrivoViaClientApplication app;
	protected EventBus messagePump;
	/**
	 * This class never assigns rootView; findView, onCreateView and updateEmptyView each treat
	 * null as "no view yet".
	 */
	protected View rootView;
	protected MenuActionHandlers state;
	protected ArrayList<TabInfo> items;
	/**
	 * Starts as an empty Bundle, so onShown receives a non-null bundle unless setExtras(null) was
	 * called.
	 */
	private Bundle extras = new Bundle();
	private int position;
	/**
	 * The dialog is created on the first showLoading call and reused after that, so its message,
	 * touch flag and style stay as first given. A later call with another msgId still shows the
	 * first message.
	 */
	private LoadingDialog loadingDialog;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * The argument is passed to findViewById as a view id. The method returns null until rootView
	 * is set.
	 */
	public View findView(int layoutId) {
		if (rootView == null) {
			return null;
		} else {
			return rootView.findViewById(layoutId);
		}
	}

	/**
	 * Uses the runtime class, so a subclass named X logs lines such as "BaseFragment# onPause X".
	 */
	protected String getFragmentName() {
		return getClass().getSimpleName();
	}

	/** The activity hosting this page. */
	public Activity getHostActivity() {
		return getActivity();
	}

	/** True while the page is attached to its activity. */
	public boolean isAvailable() {
		return isAdded() && getActivity() != null;
	}

	protected NGBaseFragmentActivity getBaseActivity() {
		// Every page host (the sub-page hosts, the account host, the home activity) is an
		// NGBaseFragmentActivity; anything else throws ClassCastException.
		return (NGBaseFragmentActivity) getActivity();
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		Logger.debug("BaseFragment# onInflate " + this.getFragmentName());
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.debug("BaseFragment# onActivityCreated " + this.getFragmentName());
		super.onActivityCreated(savedInstanceState);
		// Runs after the activity's onCreate finishes, each time this callback fires. The page
		// therefore gets its extras again whenever it is recreated with a new view.
		onShown(getExtras());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("BaseFragment# onActivityResult " + this.getFragmentName());
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.debug("BaseFragment# onAttach " + this.getFragmentName());
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug("BaseFragment# onCreate " + this.getFragmentName());
		super.onCreate(savedInstanceState);
		// app and messagePump are set before registerMessagePump() so subclass overrides can use
		// them. unRegisterMessagePump() runs in onDestroy() after super.onDestroy().
		this.app = BrivoViaClientApplication.getInstance();
		// The bus comes from the application singleton, so every page shares the same messagePump.
		this.messagePump = this.app.getEventBus();
		this.registerMessagePump();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug("BaseFragment# onCreateView " + this.getFragmentName());
		// A rootView kept from an earlier pass is returned again instead of inflating a new one.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				// Clears every child of the old parent, not only rootView, so the view can be
				// attached to the new container without a "child already has a parent" error.
				parent.removeAllViewsInLayout();
			}
			return rootView;
		}
		// Falls back to the framework default, which builds no view of its own.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Logger.debug("BaseFragment# onDestroy " + this.getFragmentName());
		super.onDestroy();
		this.unRegisterMessagePump();
	}

	@Override
	public void onDestroyView() {
		Logger.debug("BaseFragment# onDestroyView " + this.getFragmentName());
		super.onDestroyView();
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard() {
		// Does nothing when getActivity() is null or no view has focus. Any exception is logged rather than
		// rethrown, so the call in onPause() never interrupts super.onPause().
		if (null != getActivity()) {
			try {
				View currentFocusedView = getActivity().getCurrentFocus();
				if (null != currentFocusedView) {
					// Uses the application context with the focused view's window token, so it
					// does not depend on the activity's own input manager.
					JsonUtils2.hideSoftInput(this.app, currentFocusedView.getWindowToken());
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	@Override
	public void onDetach() {
		Logger.debug("BaseFragment# onDetach " + this.getFragmentName());
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger.debug("BaseFragment# onHiddenChanged " + this.getFragmentName() + " hidden " + hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onLowMemory() {
		Logger.debug("BaseFragment# onLowMemory " + this.getFragmentName());
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		Logger.debug("BaseFragment# onPause " + this.getFragmentName());
		// The keyboard is hidden before super.onPause() runs.
		this.hideKeyboard();
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger.debug("BaseFragment# onResume " + this.getFragmentName());
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.debug("BaseFragment# onSaveInstanceState " + this.getFragmentName());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		Logger.debug("BaseFragment# onStart " + this.getFragmentName());
		super.onStart();
	}

	@Override
	public void onStop() {
		Logger.debug("BaseFragment# onStop " + this.getFragmentName());
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Logger.debug("BaseFragment# onViewCreated " + this.getFragmentName());
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.debug("BaseFragment# onConfigurationChanged " + this.getFragmentName() + " newConfig: " + newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Logger.debug("BaseFragment# onContextItemSelected " + this.getFragmentName());
		return super.onContextItemSelected(item);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Logger.debug("BaseFragment# onCreateAnimation " + this.getFragmentName());
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Logger.debug("BaseFragment# onCreateContextMenu " + this.getFragmentName());
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger.debug("BaseFragment# onCreateOptionsMenu " + this.getFragmentName());
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onDestroyOptionsMenu() {
		Logger.debug("BaseFragment# onDestroyOptionsMenu " + this.getFragmentName());
		super.onDestroyOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.debug("BaseFragment# onOptionsItemSelected " + this.getFragmentName());
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		Logger.debug("BaseFragment# onOptionsMenuClosed " + this.getFragmentName());
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Logger.debug("BaseFragment# onPrepareOptionsMenu " + this.getFragmentName());
		super.onPrepareOptionsMenu(menu);
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public Bundle getExtras() {
		return extras;
	}

	public void goBack() {
		// Does nothing when getActivity() is null.
		if (getActivity() != null) {
			getActivity().onBackPressed();

		}
	}

	public void onInit() {

	}

	/** Called once the page's view is up, with the page's arguments. */
	public void onShown(Bundle args) {
	}

	/** Called by the host when another page covers this one. */
	public void onHide() {
	}

	/** Called by the host when this page is on top again. */
	public void onShow() {
	}

	public boolean interceptBackPress() {
		return false;
	}

	public void closeSubActivity() {
		// If the activity is null or not a BaseSubActivity, the instanceof test fails and nothing
		// happens.
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseSubActivity) {
			((BaseSubActivity) activity).close();
		}
	}

	/**
	 * Called from onCreate after app and messagePump are set. The base version only logs;
	 * subclasses override it to subscribe to the bus.
	 */
	protected void registerMessagePump() {
		Logger.debug("BaseFragment# registerMessagePump " + this.getFragmentName());
	}

	/**
	 * Called from onDestroy as the counterpart of registerMessagePump. The base version only logs.
	 */
	protected void unRegisterMessagePump() {
		Logger.debug("BaseFragment# unRegisterMessagePump " + this.getFragmentName());
	}

	/**
	 * Returns null unless a subclass supplies a name.
	 */
	public String getPageName() {
		return null;
	}

	/**
	 * Does nothing while the page is detached. While the dialog is already showing, a repeat call
	 * does not stack a second one.
	 */
	public void showLoading(int msgId, boolean touchToHide) {
		Activity activity = getActivity();
		if (activity != null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity, activity.getString(msgId), touchToHide);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.showLoading();
			}
		}
	}
	
	

	/**
	 * Same as the two-argument form, but if the other overload already created the dialog, this
	 * style is ignored.
	 */
	public void showLoading(int msgId, boolean touchToHide, int style) {
		Activity activity = getActivity();
		if (activity != null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity, activity.getString(msgId), touchToHide, style);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.showLoading();
			}
		}
	}

	/**
	 * Hides the dialog but keeps the instance, so the next showLoading reuses it.
	 */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.hideLoading();
		}
	}

	public MenuActionHandlers getState() {
		// Created lazily, so callers never receive null unless setState(null) is followed by
		// direct access to the field.
		if (state == null) state = new MenuActionHandlers();
		return state;
	}

	public ArrayList<TabInfo> getItems() {
		return items;
	}

	public void setState(MenuActionHandlers state) {
		this.state = state;
	}

	public void setItems(ArrayList<TabInfo> items) {
		this.items = items;
		// A null list is stored as is and leaves the empty view unchanged. For example, a list of
		// 3 tabs hides the empty view, and an empty list shows it.
		if (items != null) updateEmptyView(this.items.size());

	}

	/**
	 * Does nothing if rootView is null or the layout has no R.id.empty_view. Otherwise a size
	 * above 0 hides that view and 0 shows it.
	 */
	private void updateEmptyView(int size) {
		if (rootView != null) {
			View emptyview = rootView.findViewById(R.id.empty_view);
			if (emptyview != null) emptyview.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
		}

	}
	
	public void showToast(String msg) {
		// Null and "" both take this branch and show the fixed system-busy string. This needs app,
		// which is only set in onCreate.
		if (TextUtils.isEmpty(msg)) {
			app.showToastRes(R.string.str_system_busy);
		} else {
			app.showToast(msg);
		}
	}	
}
