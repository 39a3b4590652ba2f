/*
 * Pager adapter that keeps each page as a Fragment, found by a tag built from the container id and
 * the page id. Between startUpdate and finishUpdate, instantiateItem re-attaches a tagged fragment
 * or adds a new one from createFragment. destroyItem only detaches, so fragments stay in the
 * FragmentManager and keep their state. All these changes go into one shared transaction, which
 * finishUpdate commits. setPrimaryItem moves menu visibility and the user-visible hint to the
 * current page.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwitcherFragmentPagerAdapter extends PagerAdapterBase {

    private final FragmentManager mFragmentManager;
    /**
     * Opened lazily by instantiateItem or destroyItem and closed by finishUpdate, so it is null
     * between update passes.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    public SwitcherFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getPageId(position);
        // For example, container id 100 and page id 3 give "android:switcher:100:3". A stable page
        // id lets the same fragment be found again after it is detached.
        final String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = createFragment(position);
            mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }
        // Every page except the current primary one gets false for both menu visibility and the user-visible hint. setPrimaryItem
        // later switches the primary page to true.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // detach keeps the fragment in the manager, so the next instantiateItem with this id finds
        // it by tag and re-attaches it instead of creating a new one.
        mCurTransaction.detach((Fragment)object);
    }

    @Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	    Fragment fragment = (Fragment) object;
	    if (fragment != mCurrentPrimaryItem) {
	        if (mCurrentPrimaryItem != null) {
	            mCurrentPrimaryItem.setMenuVisibility(false);
	            mCurrentPrimaryItem.setUserVisibleHint(false);
	        }
	        if (fragment != null) {
	        	fragment.setMenuVisibility(true);
	        	fragment.setUserVisibleHint(true);
	        }
	        mCurrentPrimaryItem = fragment;
	    }
	}

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss does not throw if the host has already saved its state;
            // changes committed after that may be lost on restore.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            // Runs the committed transaction at once, so fragment views exist before the pager
            // matches them through isViewFromObject.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
    	return ((Fragment)object).getView() == view;
    }
    
    @Override
    public Parcelable saveState() {
        // No state is saved, so restoreState has nothing to read; fragments are found again only
        // through their tags in the FragmentManager.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public abstract Fragment createFragment(int position);

    /**
     * Return an identifier for the item at the given position.
     *
     * <p>The default implementation returns the given position.</p>
     *
     * @param position Position within this adapter
     * @return Identifier for the item at position
     */
    public long getPageId(int position) {
    	// Overriding this with ids that stay with a page's content keeps tags matched when pages
    	// change position.
    	return position;
    }
    
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
