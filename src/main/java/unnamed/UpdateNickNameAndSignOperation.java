/*
 * Splits the combined reply of a nickname and signature update into one CombineRequestResult per
 * sub-request present. Each result is keyed by its ApiMethod ordinal as a string and carries that
 * sub-response's code and message. The list goes out under "result" and holds zero, one or two
 * entries, with the nickname entry first when both are present.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.model.pojo.CombineRequestResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateNickNameAndSignOperation extends CombineRequestOperation {
    @Override
    protected Bundle parseCombineResponse(ServerResponse response) throws WrappedException {
        Bundle data = new Bundle();
        // The cast expects the combined data to be a JSON object; the overall success status is
        // not checked.
        JSONObject dataObject = (JSONObject) response.getData();
        if (dataObject == null) {
            throw new WrappedException("Check NickName And Sign Fail, combine data is null");
        }

        ArrayList<CombineRequestResult> combineRequestResults = new ArrayList<>();

        //1、解析昵称的结果
        if (dataObject.has(String.valueOf(CombineRequestFactory.ApiMethod.UPDATE_USER_NAME.ordinal()))) {
            CombineRequestResult combineRequestResult = new CombineRequestResult();
            combineRequestResult.combineEnumOrdinal = String.valueOf(CombineRequestFactory.ApiMethod.UPDATE_USER_NAME.ordinal());
            JSONObject nickNameObject = dataObject.optJSONObject(combineRequestResult.combineEnumOrdinal);
            if (nickNameObject != null) {
                // Wraps the sub-object as its own ServerResponse so its code and message are
                // parsed the same way as a top-level reply.
                ServerResponse checkInResponse = new ServerResponse(nickNameObject.toString());
                combineRequestResult.requestResult.code = checkInResponse.getCode();
                combineRequestResult.requestResult.msg = checkInResponse.getMsg();
            }
            combineRequestResults.add(combineRequestResult);
        }

        //2、签名的结果
        if (dataObject.has(String.valueOf(CombineRequestFactory.ApiMethod.UPDATE_SIGN.ordinal()))) {
            CombineRequestResult combineRequestResult = new CombineRequestResult();
            combineRequestResult.combineEnumOrdinal = String.valueOf(CombineRequestFactory.ApiMethod.UPDATE_SIGN.ordinal());
            JSONObject nickNameObject = dataObject.optJSONObject(combineRequestResult.combineEnumOrdinal);
            if (nickNameObject != null) {
                ServerResponse checkInResponse = new ServerResponse(nickNameObject.toString());
                combineRequestResult.requestResult.code = checkInResponse.getCode();
                combineRequestResult.requestResult.msg = checkInResponse.getMsg();
            }
            combineRequestResults.add(combineRequestResult);
        }

        data.putParcelableArrayList("result", combineRequestResults);
        return data;
    }
}
