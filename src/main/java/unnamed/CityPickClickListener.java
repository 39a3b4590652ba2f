/*
 * Handles a tap on a city in LocationActivity's list. It stores the chosen city's name and numeric
 * id in the activity's location info and applies it, records a stat, and closes the activity.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.velritia.cn.biz.homepage.widget.LocationActivity;

public class CityPickClickListener implements AdapterView.OnItemClickListener {

    final LocationActivity activity;

    public CityPickClickListener( LocationActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

        CityInfo cityInfo = LocationActivity.getCityAdapter(this.activity).getCity(position);

        LocationActivity.getLocationInfo(this.activity).city = cityInfo.getCityName();
        // Integer.valueOf throws NumberFormatException if the city's id string is not numeric.
        LocationActivity.getLocationInfo(this.activity).cityId = Integer.valueOf(cityInfo.getId());
        LocationActivity.applyLocation(activity, LocationActivity.getLocationInfo(this.activity));
        String addressTitle = "";
        // The stat label is built only when both the province and city text views are non-empty;
        // otherwise it stays an empty string.
        if ((!TextUtils.isEmpty(LocationActivity.getProvinceTextView(this.activity).getText().toString()))
                && (!TextUtils.isEmpty(LocationActivity.getCityTextView(this.activity).getText().toString()))) {
            // The text views' contents are used as lookup keys, and the names of the two cities
            // found are joined with no separator.
            CityInfo cityInfoFirst = LocationActivity.findCityInfo(this.activity, LocationActivity.getProvinceTextView(this.activity)
                    .getText().toString());
            CityInfo cityInfoSecond = LocationActivity.findCityInfo(this.activity, LocationActivity.getCityTextView(this.activity)
                    .getText().toString());
            addressTitle = cityInfoFirst.getCityName() + cityInfoSecond.getCityName();
        }
        // The last value joins the stored province with the city that was just set.
        StatManager.getInstance().addStatWithAllValues("btn_manuallyarea", "bjzl_jbzl", addressTitle,
                LocationActivity.getLocationInfo(this.activity).province + LocationActivity.getLocationInfo(this.activity).city);
        // The location has already been applied by this point, so closing the screen happens after
        // the choice is stored.
        this.activity.finish();
    }

}
