package unnamed;

import android.os.Bundle;

import cn.brivovia.im.biz.model.GroupInfo;

import org.json.JSONObject;

/**
 * The basic information of one group, under "common_group_info".
 */
public class GroupBasicInfoTask extends GroupJsonPostTask {

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        Bundle bundle = codeAndMsg(response);
        bundle.putParcelable("common_group_info", GroupInfo.parseGroupInfo((JSONObject) response.getData()));
        return bundle;
    }
}
