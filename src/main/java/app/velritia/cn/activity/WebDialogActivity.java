/*
 * Hosts a single fragment chosen by the type extra, with data from the args extra, and on a back
 * press at the root returns the latest intent as RESULT_OK.
 */
package app.velritia.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import unnamed.BaseFragment;
import android.support.v4.app.FragmentTransaction;

public class WebDialogActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Stored so that onBackPressed returns this latest intent as the result.
        setIntent(intent);
        // The type defaults to 0 when absent; a missing args bundle means the fragment gets no
        // data.
        int type = intent.getIntExtra("type", 0);
        Bundle args = intent.getParcelableExtra("args");
        showFragment(type, args);
    }

	private void showFragment(int type, Bundle args) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = null;
        if (fragment == null) {
            fragment = getFragmentFactory().createFragment(type, false);
        }

		if (null != fragment) {
			// 将Bundle数据传递到对应的Fragment
			if (null != args) {
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).setExtras(args);
				}
				else {
					// Fragments that are not BaseFragment get the bundle as ordinary arguments.
					fragment.setArguments(args);
				}
			}
			
			transaction.replace(android.R.id.content, fragment);
		}
		// Committed even when the factory returned null, in which case nothing is replaced; the
		// replace is not added to the back stack.
		transaction.commit();
    }

	@Override
	public void onBackPressed() {

		// When getSupportFragmentManager().getBackStackEntryCount() is at most 1, the current intent is returned with RESULT_OK.
		// overridePendingTransition(0, 0) after finish removes the exit animation.
		if ((getSupportFragmentManager().getBackStackEntryCount()) <= 1) {

			setResult(RESULT_OK, getIntent());
			finish();
			overridePendingTransition(0, 0);
		} else {

			super.onBackPressed();
		}
	}
}
