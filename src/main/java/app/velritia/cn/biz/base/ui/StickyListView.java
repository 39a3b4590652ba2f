package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.HeaderProvider;
import unnamed.PositionClickListener;

/**
 * Section lists: rows of an adapter that is a HeaderProvider are grouped under a header row
 * wherever the header id changes.
 */
public class StickyListView {

    /**
     * A ListView that shows the section headers of its HeaderProvider adapter and reports taps on
     * data rows by their adapter position. When rows may expand, a tap expands (or collapses) the
     * row instead.
     */
    public static class StickyListHeadersListViewWithSlideExpandable extends ListView {
        private PositionClickListener withoutExpandListener;
        private boolean itemCanExpand = true;
        private int expandedPosition = -1;

        public StickyListHeadersListViewWithSlideExpandable(Context context, AttributeSet attrs) {
            super(context, attrs);
            super.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListAdapter adapter = getAdapter();
                    Object item = adapter.getItem(position);
                    if (!(item instanceof Integer)) {
                        return;
                    }
                    int dataPosition = (Integer) item;
                    if (itemCanExpand) {
                        expandedPosition = expandedPosition == dataPosition ? -1 : dataPosition;
                        invalidateViews();
                    } else if (withoutExpandListener != null) {
                        withoutExpandListener.onPositionClick(dataPosition);
                    }
                }
            });
        }

        public void setItemCanExpand(boolean canExpand) {
            this.itemCanExpand = canExpand;
        }

        public void setOnItemEventWithoutExpand(PositionClickListener listener) {
            this.withoutExpandListener = listener;
        }

        public void collapse() {
            expandedPosition = -1;
            invalidateViews();
        }

        public ListView getWrappedList() {
            return this;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            super.setAdapter(adapter == null ? null : new SectionAdapter(adapter, this));
        }
    }

    /** Interleaves header rows with the data rows; getItem gives the data position of a row. */
    static class SectionAdapter extends BaseAdapter {
        private final ListAdapter data;
        private final StickyListHeadersListViewWithSlideExpandable list;
        private final ArrayList<Integer> rows = new ArrayList<Integer>();

        SectionAdapter(ListAdapter data, StickyListHeadersListViewWithSlideExpandable list) {
            this.data = data;
            this.list = list;
            data.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /** Rows: a data row is its position (>= 0), a header row is -1 - the first position under it. */
        private void build() {
            rows.clear();
            HeaderProvider headers = data instanceof HeaderProvider ? (HeaderProvider) data : null;
            for (int i = 0; i < data.getCount(); i++) {
                if (headers != null && (i == 0 || headers.getHeaderId(i) != headers.getHeaderId(i - 1))) {
                    rows.add(-1 - i);
                }
                rows.add(i);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            build();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (rows.size() == 0 && data.getCount() > 0) {
                build();
            }
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            int row = rows.get(position);
            return row >= 0 ? Integer.valueOf(row) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return data.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int row = rows.get(position);
            return row >= 0 ? data.getItemViewType(row) : data.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return rows.get(position) >= 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int row = rows.get(position);
            if (row >= 0) {
                View view = data.getView(row, convertView, parent);
                // When rows may expand, a row shows its view tagged "expandable" only while it is the expanded one.
                View area = list.itemCanExpand ? view.findViewWithTag("expandable") : null;
                if (area != null) {
                    area.setVisibility(row == list.expandedPosition ? View.VISIBLE : View.GONE);
                }
                return view;
            }
            return ((HeaderProvider) data).getHeaderView(-1 - row, convertView, parent);
        }
    }
}
