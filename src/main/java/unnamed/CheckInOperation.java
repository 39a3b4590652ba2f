/*
 * Turns a combined user-center reply into the result Bundle for a check-in. It rejects a reply
 * without success data. It then picks out the check-in sub-response by its ApiMethod ordinal key
 * and stores that sub-response's code and message together with the parsed check-in info. The base
 * class calls buildResult only after its account-info message has been sent.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.model.parcel.usercenter.CheckInCombineInfo;
import app.velritia.cn.net.model.ResultState;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInOperation extends UserCenterCombineOperation {

    @Override
    protected Bundle buildResult(ServerResponse response) throws WrappedException {
        Bundle data = new Bundle();

        ResultState resultState = new ResultState();
        resultState.code = response.getCode();
        resultState.msg = response.getMsg();

        // Fails before any parsing, so the top-level state built above never reaches the Bundle on
        // failure.
        if (!response.isSuccessWithData()) {
            throw new WrappedException("CheckInOperation error, code : " + response.getCode() + ", msg : " + response.getMsg());
        }

        try {
            JSONObject jsonObject = new JSONObject(response.getData().toString());

            // Sub-results are keyed by the decimal string of the enum ordinal; for example,
            // ordinal 3 gives the key "3".
            JSONObject checkInObject = jsonObject.optJSONObject(String.valueOf(CombineRequestFactory.ApiMethod.CHECK_IN.ordinal()));

            if (checkInObject == null) {
                throw new WrappedException("CheckInOperation error, checkInObject is null");
            }

            ServerResponse serverResponse = new ServerResponse(checkInObject.toString());
            // The state handed back is the check-in sub-response's code and message, and it
            // replaces the top-level ones.
            resultState = new ResultState();
            resultState.code = serverResponse.getCode();
            resultState.msg = serverResponse.getMsg();

            // Parses from the whole combined data object, not from the check-in entry alone.
            CheckInCombineInfo checkInCombineInfo = CheckInCombineInfo.parse(jsonObject);
            data.putParcelable("checkin_info", checkInCombineInfo);
        } catch (JSONException e) {
            Logger.error(e);
            throw new WrappedException("CheckInOperation error, JSONException：" + e.getMessage());
        }

        data.putParcelable("result_state_info", resultState);
        return data;
    }
}
