/*
 * Supplies a ViewPager with pages taken from a list of fragments set by the caller; the page count
 * and each page come from that list. The overrides for instantiating, destroying and matching
 * items only delegate to FragmentPagerAdapter.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GiftFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Starts out empty, so the pager shows no pages until setFragments is called.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    public GiftFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only the list reference is swapped, with no change notification, so a pager that is already
     * showing picks up the new count only after notifyDataSetChanged.
     */
    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position, so a
     * fragment that was replaced in the list may not show until the old one is removed.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
