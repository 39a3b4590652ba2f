package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments; the count and the fragment at each position both come
 * from that list.
 */
public class GiftFragmentAdapter extends v {

    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    public GiftFragmentAdapter(o fm) {
        super(fm);
    }

    /**
     * Stores the list as given. A null list makes the count and the lookup throw.
     */
    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        return super.a(container, position);
    }

    @Override
    public boolean a(View view, Object object) {
        return super.a(view, object);
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

}
