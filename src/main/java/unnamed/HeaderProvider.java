package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into sections: the header view of a row's section, and the id that
 * rows of one section share.
 */
public interface HeaderProvider {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
