/*
 * Handler for LocationActivity's loading messages. What 1 means the province data is ready: the
 * handler builds and sets the province adapter, swaps the loading view for the content, starts
 * locating and finishes loading. What 2 only finishes loading, and other values are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.velritia.cn.biz.homepage.widget.LocationActivity;

public class LocationHandler extends Handler {

    final LocationActivity activity;

    public LocationHandler( LocationActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void handleMessage( Message msg ) {
        switch (msg.what) {
            case 1:

                // ProvinceAdapter is an inner class of the activity, so it is created through the
                // activity instance.
                LocationActivity.setProvinceAdapter(this.activity, activity.new ProvinceAdapter(this.activity.getApplication(),
                        LocationActivity.getProvinceData( this.activity)));
                LocationActivity.getProvinceListView(this.activity).setAdapter(LocationActivity.getProvinceAdapter(this.activity));

                LocationActivity.getLoadingView(this.activity).setVisibility(View.GONE);

                LocationActivity.getContentView(this.activity).setVisibility(View.VISIBLE);

                // Locating starts only after the province list is shown.
                LocationActivity.getCityLocator(this.activity).startLocating();

                LocationActivity.finishLoading(this.activity);

                break;
            case 2:
                LocationActivity.finishLoading(this.activity);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
