/*
 * Turns a successful combined reply into a UserHomePageInfo parcelable under
 * "user_home_page_info". Any other reply throws a WrappedException carrying the server code.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.model.parcel.userhomepage.UserHomePageInfo;

import org.json.JSONObject;

public class UserHomePageInfoOperation extends CombineRequestOperation {
    @Override
    protected Bundle parseCombineResponse(ServerResponse serverResponse) throws WrappedException {
        Bundle bundle = new Bundle();
        if(serverResponse.isSuccessWithData()) {
            UserHomePageInfo data = UserHomePageInfo.parse((JSONObject) serverResponse.getData());
            bundle.putParcelable("user_home_page_info",data);
        } else {
            throw new WrappedException("GetUserHomePageInfoOperation get error:" + serverResponse.getCode());
        }
        return bundle;
    }
}
