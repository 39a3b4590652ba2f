package app.velritia.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import unnamed.ImageGalleryFragment;
import unnamed.OptionPickerFragment;

@RunWith(RobolectricTestRunner.class)
public class SubActivityPagesTest {

    @Before
    public void skipGuide() {
        BrivoViaClientApplication.getAppInstance().enabled = true;
    }

    private static Intent page(int pageId, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class);
        intent.putExtra("type", pageId);
        intent.putExtra("args", args);
        return intent;
    }

    @Test
    public void pageOpenedByIdShowsInItsHostWithItsArguments() {
        Bundle args = new Bundle();
        args.putString("args_url", "http://127.0.0.1/a.png");
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, page(1009, args)).setup().get();
        ImageGalleryFragment gallery = (ImageGalleryFragment) activity.getCurrentFragment();
        assertNotNull(gallery.getView().findViewById(R.id.common_gallery_view));
        assertEquals(1, ((android.support.v4.view.ViewPager) gallery.getView().findViewById(R.id.common_gallery_view)).getAdapter().getCount());
    }

    @Test
    public void unknownPageIdShowsNothing() {
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, page(9999, null)).setup().get();
        assertNull(activity.getCurrentFragment());
    }

    @Test
    public void backReturnsToThePreviousPageThenCloses() {
        ActivityController<SubActivity> controller = Robolectric.buildActivity(SubActivity.class, page(1009, new Bundle())).setup();
        SubActivity activity = controller.get();
        Bundle args = new Bundle();
        args.putStringArray("OptionLabels", new String[] {"a"});
        args.putStringArray("OptionValues", new String[] {"1"});
        activity.handleIntent(page(2047, args));
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getCurrentFragment() instanceof OptionPickerFragment);
        activity.onBackPressed();
        assertTrue(activity.getCurrentFragment() instanceof ImageGalleryFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
