/*
 * Fragment activity base that attaches itself to Navigator from onCreate until onDestroy, reports
 * start and stop to ActivityTracker, and builds one FragmentFactory on first request.
 */
package app.velritia.cn.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.ActivityTracker;
import unnamed.FragmentFactory;
import unnamed.Navigator;

public class BaseFragmentActivity extends FragmentActivity {

    private FragmentFactory fragmentFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Navigator.attach(this);
    }

    public FragmentFactory getFragmentFactory() {
        // Created lazily on the first call and then reused for the life of this activity instance.
        if (fragmentFactory == null) {
            fragmentFactory = new FragmentFactory(this);
        }
        return fragmentFactory;
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityTracker.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        // The tracker hears of the stop before super.onStop runs.
        ActivityTracker.getInstance().onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Navigator.detach();
    }
}
