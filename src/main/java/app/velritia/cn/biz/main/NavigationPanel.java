package app.velritia.cn.biz.main;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.biz.base.ui.CustomListView;
import app.velritia.cn.biz.main.common.ViewPanel;
import app.velritia.cn.model.parcel.home.HomePageData;

import java.util.ArrayList;

import unnamed.IndexPage;
import unnamed.NavigationRefresher;
import unnamed.PageNavigator;

/**
 * The navigation entries of the home page; an entry opens the page its page type names.
 */
public class NavigationPanel extends ViewPanel implements AdapterView.OnItemClickListener {

    class NavigationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Bundle getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
            view.setPadding(16, 8, 16, 8);
            view.setText(getItem(position).getString("name"));
            return view;
        }
    }

    private ArrayList<Bundle> entries = new ArrayList<Bundle>();
    private final NavigationAdapter adapter = new NavigationAdapter();
    private CustomListView contentView;

    public NavigationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (CustomListView) findViewById(R.id.navigation_list);
        contentView.setAdapter(adapter);
        contentView.setOnItemClickListener(this);
    }

    @Override
    public void loadData(int offset) {
        HomePageData data = IndexPage.getInstance().getHomePageData();
        if (data == null) {
            // Before the home page data has come there is nothing to load yet.
            setDataLoadState(0, false);
            return;
        }
        if (data.navigation.isEmpty()) {
            setDataLoadState(5, true);
            return;
        }
        setDataLoadState(2, true);
        entries = data.navigation;
        post(new NavigationRefresher(this));
    }

    @Override
    public void reloadData() {
        loadData(0);
    }

    public static BaseAdapter getAdapter(NavigationPanel panel) {
        return panel.adapter;
    }

    public static View getContentView(NavigationPanel panel) {
        return panel.contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PageNavigator.jumpToPage(entries.get(position).getString("pageType"), null);
    }
}
