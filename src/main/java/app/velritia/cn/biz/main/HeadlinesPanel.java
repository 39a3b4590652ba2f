package app.velritia.cn.biz.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.biz.base.ui.CustomListView;
import app.velritia.cn.biz.main.common.ViewPanel;
import app.velritia.cn.model.parcel.game.base.Adm;
import app.velritia.cn.model.parcel.home.HomePageData;

import java.util.ArrayList;
import java.util.List;

import unnamed.HeadlinesLoader;
import unnamed.IndexPage;
import unnamed.StatHelper;

/**
 * The day's headlines on the home page: the picture headline's word over the word headlines. Their
 * showing and each click are reported as ad stats.
 */
public class HeadlinesPanel extends ViewPanel implements AdapterView.OnItemClickListener {

    /** The picture headline (if any) first, then the word headlines. */
    public class HeadlinesAdapter extends BaseAdapter {
        private final Adm adm;
        private final List<Adm> items;

        public HeadlinesAdapter(Adm adm, List<Adm> items) {
            this.adm = adm;
            this.items = items;
        }

        @Override
        public int getCount() {
            return (adm != null ? 1 : 0) + items.size();
        }

        @Override
        public Adm getItem(int position) {
            return adm != null ? (position == 0 ? adm : items.get(position - 1)) : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
            view.setPadding(16, 8, 16, 8);
            view.setText(getItem(position).adWord);
            return view;
        }
    }

    public CustomListView listView;
    private HeadlinesAdapter headlinesAdapter;
    private ArrayList<Adm> headlines;

    public HeadlinesPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (CustomListView) findViewById(R.id.headlines_list);
    }

    @Override
    public void loadData(int offset) {
        HomePageData data = IndexPage.getInstance().getHomePageData();
        if (data == null) {
            // Before the home page data has come there is nothing to load yet.
            setDataLoadState(0, false);
            return;
        }
        if (data.headlinesPics.isEmpty() && data.headlinesWords.isEmpty()) {
            setDataLoadState(5, true);
            return;
        }
        setDataLoadState(2, true);
        Adm adm = data.headlinesPics.isEmpty() ? null : data.headlinesPics.get(0);
        ArrayList<Adm> listData = new ArrayList<Adm>();
        if (adm != null) {
            listData.add(adm);
        }
        listData.addAll(data.headlinesWords);
        post(new HeadlinesLoader(this, adm, data.headlinesWords, listData));
    }

    @Override
    public void reloadData() {
        loadData(0);
    }

    public void setupListView(AbsListView listView, ArrayList<Adm> listData) {
        listView.setOnItemClickListener(this);
    }

    public static void setHeadlinesAdapter(HeadlinesPanel panel, HeadlinesAdapter adapter) {
        panel.headlinesAdapter = adapter;
    }

    public static HeadlinesAdapter getHeadlinesAdapter(HeadlinesPanel panel) {
        return panel.headlinesAdapter;
    }

    public static void setHeadlines(HeadlinesPanel panel, ArrayList<Adm> headlines) {
        panel.headlines = headlines;
    }

    /** Reports the headlines now shown. */
    public static void onDataBound(HeadlinesPanel panel) {
        for (Adm adm : panel.headlines) {
            StatHelper.reportAsyncAd(null, "ad_show", "sy_tt", adm.adWord, "", String.valueOf(adm.admId),
                    String.valueOf(adm.adpId));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adm adm = headlines.get(position);
        StatHelper.reportAsyncAd(null, "ad_click", "sy_tt", adm.adWord, "", String.valueOf(adm.admId),
                String.valueOf(adm.adpId));
    }
}
