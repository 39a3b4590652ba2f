package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * The home screen's pages under a row of tab buttons: main (1002), rank (1003), discovery (1062)
 * and my games (1052). The bundle given to setCurrentFragment names the page in
 * "launchPageType" (main, rank, discovery, mygame) or sets "launchmygamespage", and is handed to
 * that page.
 */
public class HomeTabView extends FragmentTabLayout implements View.OnClickListener {
    private static final int[] TAB_BUTTONS = {R.id.home_tab_main, R.id.home_tab_rank, R.id.home_tab_discovery, R.id.home_tab_mygame};
    private static final int[] TAB_PAGES = {1002, 1003, 1062, 1052};

    private Activity ownerActivity;

    public HomeTabView(Context context) {
        super(context, null);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.home_tab_view, this);
        for (int id : TAB_BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOwnerActivity(Activity activity) {
        this.ownerActivity = activity;
    }

    /** A null bundle keeps the page in view, or shows the main page when none is. */
    public void setCurrentFragment(Bundle bundle) {
        int type = getCurrentFragmentType();
        if (bundle != null) {
            String launchPageType = bundle.getString("launchPageType");
            if ("rank".equals(launchPageType)) {
                type = 1003;
            } else if ("discovery".equals(launchPageType)) {
                type = 1062;
            } else if ("mygame".equals(launchPageType) || bundle.getBoolean("launchmygamespage")) {
                type = 1052;
            } else if ("main".equals(launchPageType)) {
                type = 1002;
            }
        }
        if (type == 0) {
            type = 1002;
        }
        if (bundle != null || type != getCurrentFragmentType()) {
            showTab(type, bundle);
        }
    }

    public void selectMainTab() {
        showTab(1002, null);
    }

    private void showTab(int type, Bundle bundle) {
        showFragment(type, bundle);
        updateHeaderVisibility();
    }

    /** Marks the button of the page in view. */
    public void updateHeaderVisibility() {
        for (int i = 0; i < TAB_PAGES.length; i++) {
            findViewById(TAB_BUTTONS[i]).setSelected(TAB_PAGES[i] == getCurrentFragmentType());
        }
    }

    /** Scrolls the page in view back to its top. */
    public void scrollCurrentToTop() {
        BaseFragment fragment = getCurrentFragment();
        View view = fragment == null ? null : fragment.getView();
        if (view instanceof ScrollView) {
            ((ScrollView) view).smoothScrollTo(0, 0);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setSelection(0);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (v.getId() == TAB_BUTTONS[i] && TAB_PAGES[i] != getCurrentFragmentType()) {
                showTab(TAB_PAGES[i], null);
            }
        }
    }
}
