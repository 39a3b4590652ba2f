package app.velritia.cn.biz.homepage.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.model.parcel.usercenter.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CityDataLoader;
import unnamed.CityDataManager;
import unnamed.CityInfo;
import unnamed.CityLocator;
import unnamed.CityPickClickListener;
import unnamed.LocationHandler;
import unnamed.Logger;
import unnamed.TaskExecutor;

/**
 * Picks the user's location: the provinces of the bundled area table (CityDataLoader), then the
 * cities of the tapped one (CityPickClickListener). The device's own city, when found, is shown
 * above the lists. The pick goes back to the caller as the "location" UserInfo extra.
 */
public class LocationActivity extends Activity implements CityLocator.LocationCallback, AdapterView.OnItemClickListener {

    /** Reads the area table: area0 maps a province code to its name, area1 a province code to [name, code] pairs. */
    public static class AreaParser {
        public List<CityInfo> parseProvinces(String table, String key) {
            List<CityInfo> provinces = new ArrayList<CityInfo>();
            try {
                JSONObject area = new JSONObject(table).getJSONObject(key);
                Iterator<String> codes = area.keys();
                while (codes.hasNext()) {
                    String code = codes.next();
                    provinces.add(city(code, area.getString(code)));
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
            return provinces;
        }

        public HashMap<String, List<CityInfo>> parseCities(String table, String key) {
            HashMap<String, List<CityInfo>> cities = new HashMap<String, List<CityInfo>>();
            try {
                JSONObject area = new JSONObject(table).getJSONObject(key);
                Iterator<String> codes = area.keys();
                while (codes.hasNext()) {
                    String code = codes.next();
                    JSONArray pairs = area.getJSONArray(code);
                    List<CityInfo> list = new ArrayList<CityInfo>();
                    for (int i = 0; i < pairs.length(); i++) {
                        list.add(city(pairs.getJSONArray(i).getString(1), pairs.getJSONArray(i).getString(0)));
                    }
                    cities.put(code, list);
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
            return cities;
        }

        private static CityInfo city(String id, String name) {
            CityInfo info = new CityInfo();
            info.setId(id);
            info.setCityName(name);
            return info;
        }
    }

    public class ProvinceAdapter extends BaseAdapter {
        private final Context context;
        private final List<CityInfo> provinces;

        public ProvinceAdapter(Context context, List<CityInfo> provinces) {
            this.context = context;
            this.provinces = provinces;
        }

        public CityInfo getCity(int position) {
            return provinces.get(position);
        }

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return getCity(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            view.setText(getCity(position).getCityName());
            return view;
        }
    }

    private final Handler handler = new LocationHandler(this);
    private List<CityInfo> provinces = new ArrayList<CityInfo>();
    private HashMap<String, List<CityInfo>> cities = new HashMap<String, List<CityInfo>>();
    private List<CityInfo> cityList;
    private ProvinceAdapter provinceAdapter;
    private ProvinceAdapter cityAdapter;
    private ListView provinceListView;
    private ListView cityListView;
    private View loadingView;
    private View contentView;
    private TextView provinceTextView;
    private TextView cityTextView;
    private UserInfo locationInfo;
    private CityLocator cityLocator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        loadingView = findViewById(R.id.location_loading);
        contentView = findViewById(R.id.location_content);
        provinceTextView = (TextView) findViewById(R.id.location_province);
        cityTextView = (TextView) findViewById(R.id.location_city);
        provinceListView = (ListView) findViewById(R.id.location_provinces);
        provinceListView.setOnItemClickListener(this);
        cityListView = (ListView) findViewById(R.id.location_cities);
        cityListView.setOnItemClickListener(new CityPickClickListener(this));
        locationInfo = getIntent().getParcelableExtra("location");
        if (locationInfo == null) {
            locationInfo = new UserInfo();
        }
        cityLocator = CityLocator.getInstance(getApplicationContext());
        cityLocator.addCallback(this);
        TaskExecutor.execute(new CityDataLoader(this));
    }

    /** A province with cities lists them; one without (a municipality) is the location itself. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityInfo province = provinceAdapter.getCity(position);
        locationInfo.province = province.getCityName();
        locationInfo.provinceId = Integer.valueOf(province.getId());
        cityAdapter = new ProvinceAdapter(this, new ArrayList<CityInfo>(CityDataManager.getInstance().filterCities(cities, province.getId())));
        if (cityAdapter.getCount() == 0) {
            locationInfo.city = "";
            locationInfo.cityId = locationInfo.provinceId;
            applyLocation(this, locationInfo);
            finish();
            return;
        }
        cityListView.setAdapter(cityAdapter);
        provinceListView.setVisibility(View.GONE);
        cityListView.setVisibility(View.VISIBLE);
    }

    /** The device's city is shown when the table knows both its province and city. */
    @Override
    public void onLocated(int status, int scene, int code, String province, String city, String adcode) {
        if (status == 1 && findCityInfo(this, province) != null && findCityInfo(this, city) != null) {
            provinceTextView.setText(province);
            cityTextView.setText(city);
        }
    }

    @Override
    protected void onDestroy() {
        cityLocator.stopLocating();
        cityLocator.removeCallback(this);
        super.onDestroy();
    }

    public static void setProvinces(LocationActivity activity, List<CityInfo> provinces) {
        activity.provinces = provinces;
    }

    public static void setCities(LocationActivity activity, HashMap<String, List<CityInfo>> cities) {
        activity.cities = cities;
    }

    /** The provinces to show: the table's, or the list CityDataManager keeps once it was handed over. */
    public static List<CityInfo> getCityList(LocationActivity activity) {
        return activity.cityList != null ? activity.cityList : activity.provinces;
    }

    public static void setCityList(LocationActivity activity, List<CityInfo> cityList) {
        activity.cityList = cityList;
    }

    public static List<CityInfo> getProvinceData(LocationActivity activity) {
        return getCityList(activity);
    }

    public static Handler getHandler(LocationActivity activity) {
        return activity.handler;
    }

    public static void setProvinceAdapter(LocationActivity activity, ProvinceAdapter adapter) {
        activity.provinceAdapter = adapter;
    }

    public static ProvinceAdapter getProvinceAdapter(LocationActivity activity) {
        return activity.provinceAdapter;
    }

    public static ProvinceAdapter getCityAdapter(LocationActivity activity) {
        return activity.cityAdapter;
    }

    public static ListView getProvinceListView(LocationActivity activity) {
        return activity.provinceListView;
    }

    public static View getLoadingView(LocationActivity activity) {
        return activity.loadingView;
    }

    public static View getContentView(LocationActivity activity) {
        return activity.contentView;
    }

    public static CityLocator getCityLocator(LocationActivity activity) {
        return activity.cityLocator;
    }

    public static void finishLoading(LocationActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
    }

    public static UserInfo getLocationInfo(LocationActivity activity) {
        return activity.locationInfo;
    }

    public static TextView getProvinceTextView(LocationActivity activity) {
        return activity.provinceTextView;
    }

    public static TextView getCityTextView(LocationActivity activity) {
        return activity.cityTextView;
    }

    /** The province, or the city of any province, of that name; null when the table has none. */
    public static CityInfo findCityInfo(LocationActivity activity, String name) {
        for (CityInfo province : activity.provinces) {
            if (province.getCityName().equals(name)) {
                return province;
            }
        }
        for (List<CityInfo> list : activity.cities.values()) {
            for (CityInfo city : list) {
                if (city.getCityName().equals(name)) {
                    return city;
                }
            }
        }
        return null;
    }

    /** Hands the picked location back to the page that opened this one. */
    public static void applyLocation(LocationActivity activity, UserInfo info) {
        activity.setResult(RESULT_OK, new Intent().putExtra("location", info));
    }
}
