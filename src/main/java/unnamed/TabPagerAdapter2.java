/*
 * Supplies the tab ViewPager with exactly two pages, each built by
 * MyGamesTabFragment.getTabFragment for its index. destroyItem skips FragmentPagerAdapter's
 * default handling, so a page scrolled away keeps its fragment attached.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

class TabPagerAdapter2 extends FragmentPagerAdapter {

	final MyGamesTabFragment tabFragment;

	TabPagerAdapter2(MyGamesTabFragment tabFragment, FragmentManager fm) {
		super(fm);
		this.tabFragment = tabFragment;
	}

	@Override
	public Fragment getItem(int tabIndex) {
		return tabFragment.getTabFragment(tabIndex);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Intentionally empty: pages are never destroyed
	}
}
