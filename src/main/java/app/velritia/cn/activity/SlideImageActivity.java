package app.velritia.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import unnamed.BaseFragment;

/**
 * 图片滚动界面
 *
 */
public class SlideImageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * setIntent keeps getIntent in step with the latest intent. type defaults to 0 and args may be
     * null.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        setIntent(intent);
        int type = intent.getIntExtra("type", 0);
        Bundle args = intent.getParcelableExtra("args");
        showFragment(type, args);
    }

    @Override
	public void onBackPressed() {

		// When the back stack holds at most 1 entry, the activity finishes instead of using the default back
		// handling.
		if ((getSupportFragmentManager().getBackStackEntryCount()) <= 1) {

			finish();
		} else {

			super.onBackPressed();
		}
	}

	/**
	 * The transaction is committed even when the factory returns no fragment. args go through
	 * setExtras for BaseFragment and through setArguments otherwise.
	 */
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
				} else {
					fragment.setArguments(args);
				}
			}

			transaction.replace(android.R.id.content, fragment);
		}
		transaction.commit();
	}
}
