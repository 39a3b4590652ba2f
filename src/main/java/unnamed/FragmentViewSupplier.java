/*
 * ViewSupplier that returns the fragment's current view on each call, which is null before the
 * fragment creates its view or after it is destroyed.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

class FragmentViewSupplier implements ViewProvider.ViewSupplier {
    final FragmentHost host;
    final Fragment fragment;

    FragmentViewSupplier(FragmentHost host, Fragment fragment) {
        this.host = host;
        this.fragment = fragment;
    }

    @Override
    public View getView() {
        return this.fragment.getView();
    }
}
