package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Base page that measures how long it takes from creation to first being shown, and answers
 * whether it is still attached to its activity.
 */
public class LoadTimeFragment extends BaseFragment {
	protected long loadStartTime;
	protected long loadTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		loadStartTime = SystemClock.elapsedRealtime();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (loadTime == 0) {
			loadTime = SystemClock.elapsedRealtime() - loadStartTime;
			Logger.debug("LoadTimeFragment# " + getFragmentName() + " load time " + loadTime);
		}
	}

	public boolean isAttached() {
		return isAdded() && getActivity() != null;
	}

	public boolean isActive() {
		return isAttached() && !isRemoving();
	}

	public Activity getHostActivity() {
		return getActivity();
	}

	public Bundle getBundleArguments() {
		return getExtras() != null ? getExtras() : getArguments();
	}
}
