package app.velritia.cn.biz.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import in.srain.cube.views.ptr.DropsWaterHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A ListView (with its header row) under the water-drop pull-to-refresh header; getRefreshableView gives the list.
 */
public class PullToRefreshListView extends PtrFrameLayout {
    private final ListView listView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // the list's own pull-to-refresh header row, position 0 (the callers' item clicks count it)
        listView.addHeaderView(new FrameLayout(context), null, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DropsWaterHeader header = new DropsWaterHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
