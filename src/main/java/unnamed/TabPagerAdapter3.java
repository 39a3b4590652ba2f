package unnamed;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fixed number of tab pages whose views the host makes once each; a page that leaves the pager
 * is kept and added again.
 */
public class TabPagerAdapter3 extends PagerAdapter {

	public interface TabHost {
		View createTabView(int position);
	}

	private final int count;
	private final TabHost host;
	private final SparseArray<View> views = new SparseArray<View>();

	public TabPagerAdapter3(int count, TabHost host) {
		this.count = count;
		this.host = host;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (view == null) {
			view = host.createTabView(position);
			views.put(position, view);
		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
