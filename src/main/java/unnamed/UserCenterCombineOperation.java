/*
 * Base for user-center combined requests. Before a subclass builds its result, a successful reply
 * with data is parsed into UserCenterInfo and sent to the back process as an account-info-change
 * message.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;
import app.velritia.cn.module.ipc.BackProcMessenger;

import org.json.JSONObject;

public abstract class UserCenterCombineOperation extends CombineRequestOperation {
    @Override
    protected Bundle parseCombineResponse(ServerResponse response) throws WrappedException {
        // The message is sent first, so it goes out even if buildResult later throws.
        notifyAccountInfoChange(response);
        return buildResult(response);
    }

    private void notifyAccountInfoChange(ServerResponse response) {
        if (response == null || !response.isSuccessWithData()) {
            return;
        }

        // The cast expects the data to be a JSON object; the message type sent is the enum
        // ordinal.
        JSONObject dataObject = (JSONObject) response.getData();
        if (dataObject == null) {
            return;
        }

        UserCenterInfo userCenterInfo = UserCenterInfo.parse(dataObject);
        BackProcMessenger.sendParcelable(Message3.MessageType.ACCOUNT_INFO_CHANGE.ordinal(), userCenterInfo);
    }

    protected abstract Bundle buildResult(ServerResponse response) throws WrappedException;
}
