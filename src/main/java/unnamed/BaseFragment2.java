package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import app.velritia.cn.biz.base.ui.CustomViewPager;
import app.velritia.cn.biz.base.ui.HeaderBar;
import app.velritia.cn.biz.base.ui.ViewPagerTab;

/**
 * Page with a header bar over tabs and a pager: the subclass sets titles, gives each tab's
 * fragment in createFragment and sets the bar up in setupHeaderBar and setupTabs. A page shown as
 * a dialog gets none of it: it makes its own view, or its dialog (onCreateDialog) keeps its own content.
 */
public class BaseFragment2 extends LoadTimeFragment implements ViewPager.OnPageChangeListener,
        HeaderBar.HeaderClickListener, ViewPagerTab.OnTabClickListener {

    protected HeaderBar headerBar;
    protected ViewPagerTab viewPagerTab;
    protected ViewPager viewPager;
    protected String[] titles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null && !getShowsDialog()) {
            Context context = getActivity();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout header = new LinearLayout(context);
            root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            initHeader(header);
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            viewPagerTab = new ViewPagerTab(context);
            viewPagerTab.setOnTabClickListener(this);
            body.addView(viewPagerTab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            setupTabs(viewPagerTab);
            viewPager = new CustomViewPager(context);
            viewPager.setId(SequenceIdGenerator.nextId());
            body.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            initBody(body);
            viewPager.setAdapter(new TabPagerAdapter(getFragmentManager()));
            viewPager.setOnPageChangeListener(this);
            rootView = root;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** Puts a HeaderBar into the header area; a subclass may put its own bar there. */
    protected void initHeader(LinearLayout header) {
        headerBar = new HeaderBar(getActivity());
        header.addView(headerBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headerBar.setHeaderClickListener(this);
        setupHeaderBar(headerBar);
    }

    /** Called once the tabs and the pager are in the body. */
    protected void initBody(LinearLayout body) {
    }

    protected void setupHeaderBar(HeaderBar headerBar) {
    }

    protected void setupTabs(ViewPagerTab tab) {
    }

    /** The fragment of the tab at position. */
    protected Fragment createFragment(int position) {
        return null;
    }

    public void switchTab(int index) {
        viewPager.setCurrentItem(index);
    }

    public void reportTabClick(int index) {
    }

    public void refreshCurrentPage() {
    }

    public void showMoreMenu() {
    }

    /** Returns true when the page used the back press itself. */
    public boolean handleBack() {
        return false;
    }

    @Override
    public boolean interceptBackPress() {
        return handleBack();
    }

    /** Sets up the window of a page shown with show(activity): no title. */
    protected void prepareDialog() {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /** Shows this page as a dialog over the activity. */
    public void show(Activity activity) {
        show(((FragmentActivity) activity).getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onTabClick(int index) {
        reportTabClick(index);
        switchTab(index);
    }

    @Override
    public void onHeaderBack() {
        goBack();
    }

    @Override
    public void onHeaderAction() {
        showMoreMenu();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        viewPagerTab.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }
    }
}
