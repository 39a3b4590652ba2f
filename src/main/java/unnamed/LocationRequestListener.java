/*
 * Request listener for a location update on the home fragment. On success it copies the fragment's
 * pending province and city names and ids into the loaded basic info and shows them. On error it
 * hides the location text and label. The fragment's fields, not the result bundle, supply the
 * values, so they must be set before the request finishes.
 */
package unnamed;

import android.view.View;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class LocationRequestListener
    implements RequestManager.RequestListener
{

    final UserHomeFragment owner;

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message)
    {
        owner.locationText.setVisibility(View.GONE);
        owner.locationLabel.setVisibility(View.GONE);
        Logger.debug("UserHomePage# location error");
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData)
    {
        // Without loaded home page info, the result is dropped and the location views keep their
        // state.
        if(owner.homePageInfo != null && owner.homePageInfo.userBasicInfo != null)
        {
            owner.homePageInfo.userBasicInfo.province = owner.province;
            owner.homePageInfo.userBasicInfo.city = owner.city;
            owner.homePageInfo.userBasicInfo.provinceId = owner.provinceId;
            owner.homePageInfo.userBasicInfo.cityId = owner.cityId;
            Logger.debug("UserHomePage# %s, %s", owner.province, owner.city);
            owner.locationText.setText((new StringBuilder()).append(owner.province).append(owner.city).toString());
            owner.locationText.setVisibility(View.VISIBLE);
            // The label is shown only if its container is already visible, so a hidden location
            // section stays hidden.
            if(owner.locationContainer.getVisibility() == View.VISIBLE)
            {
                owner.locationLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    LocationRequestListener(UserHomeFragment owner)
    {
        this.owner = owner;
    }
}
