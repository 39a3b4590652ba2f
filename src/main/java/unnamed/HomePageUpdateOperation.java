/*
 * Unpacks a combined home-page update response. Its data object holds one nested response per
 * sub-request, keyed by that sub-request's ApiMethod ordinal. Every key present adds a
 * CombineRequestResult with that sub-request's code and message to the "result" list. Successful
 * photo, user-name and sign updates also place their parsed payloads under "photos", "user_name"
 * and "user_sign".
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.model.parcel.userhomepage.NickNameResult;
import app.velritia.cn.model.parcel.userhomepage.UserPhotoInfo;
import app.velritia.cn.model.pojo.CombineRequestResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageUpdateOperation extends CombineRequestOperation {
    @Override
    protected Bundle parseCombineResponse(ServerResponse response) throws WrappedException {
        Bundle bodyBundle = new Bundle();
        // The response is rejected when it is null, or when it is neither successful with data nor
        // carrying a JSON object as data.
        if (response == null
                || !(response.isSuccessWithData()
                        || (response.getData() != null && response.getData() instanceof JSONObject))) {
            throw new WrappedException("UpdateHomePageOperation# parseRequestResult error.");
        }
        JSONObject data = (JSONObject) response.getData();
        if (data == null) {
            throw new WrappedException("UpdateHomePageOperation# parseRequestResult error, combine data is null.");
        }

        ArrayList<CombineRequestResult> result = new ArrayList<CombineRequestResult>();
        // Walks the enum constants in declaration order, so results appear in ordinal order. Keys
        // the server did not return are skipped; for example, data with keys "0" and "2" yields
        // two entries.
        for (int i = 0; i < CombineRequestFactory.ApiMethod.values().length; i++) {
            String key = String.valueOf(CombineRequestFactory.ApiMethod.values()[i].ordinal());
            if (data.has(key)) {
                CombineRequestResult combineRequestResult = new CombineRequestResult();
                combineRequestResult.combineEnumOrdinal = key;
                JSONObject optValue = data.optJSONObject(key);
                // A key whose value is not a JSON object is skipped entirely and does not appear
                // in the result list.
                if (optValue != null) {
                    ServerResponse serverResponse = new ServerResponse(optValue.toString());
                    combineRequestResult.requestResult.code = serverResponse.getCode();
                    combineRequestResult.requestResult.msg = serverResponse.getMsg();
                    result.add(combineRequestResult);
                    // The photo info is parsed from the whole nested object, and only when that
                    // sub-request itself succeeded with data.
                    if (serverResponse.isSuccessWithData() && String.valueOf(CombineRequestFactory.ApiMethod.UPDATE_PHOTO.ordinal()).equals(key)) {
                        UserPhotoInfo photoInfo = UserPhotoInfo.parseUserPhotoInfo(optValue);
                        if (photoInfo != null) {
                            bodyBundle.putParcelable("photos", photoInfo);
                        }
                    }
                    if (serverResponse.isSuccessWithData() && String.valueOf(CombineRequestFactory.ApiMethod.UPDATE_USER_NAME.ordinal()).equals(key)) {
                        NickNameResult nickNameResult = NickNameResult.parse(optValue);
                        if (nickNameResult != null) {
                            bodyBundle.putParcelable("user_name", nickNameResult);
                        }
                    }
                    if (serverResponse.isSuccessWithData() && String.valueOf(CombineRequestFactory.ApiMethod.UPDATE_SIGN.ordinal()).equals(key)) {
                        // The sign is read from the nested response's data. A JSON error there is
                        // only logged, which leaves "user_sign" unset while the rest of the bundle
                        // is still returned.
                        ServerResponse updateSign = new ServerResponse(optValue.toString());
                        if (updateSign.isSuccessWithData()) {
                            try {
                                JSONObject signJson = new JSONObject(updateSign.getData().toString());
                                if (signJson.has("sign")) {
                                    String sign = signJson.optString("sign");
                                    bodyBundle.putString("user_sign", sign);
                                }
                            } catch (JSONException e) {
                                Logger.error(e);
                            }
                        }
                    }
                }
            }
        }
        // The list is added even when empty, for example when no key matched any ordinal.
        bodyBundle.putParcelableArrayList("result", result);
        return bodyBundle;
    }
}
