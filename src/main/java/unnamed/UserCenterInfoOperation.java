/*
 * Turns the user-center reply into a Bundle that holds only its code and message as a ResultState,
 * and fails when the main data is missing.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.net.model.ResultState;

public class UserCenterInfoOperation extends UserCenterCombineOperation {

	@Override
	protected Bundle buildResult(ServerResponse serverResponse)  throws WrappedException {
		Bundle result = new Bundle();
		
		// The state is filled before the check, but on failure the thrown exception carries only
		// the code.
		ResultState state = new ResultState();
		state.code = serverResponse.getCode();
		state.msg = serverResponse.getMsg();
		result.putParcelable("result_state_info", 
				state);
		if (!serverResponse.isSuccessWithData()) {//如果主要数据获取失败则认为是失败
			throw new WrappedException("GetUserCenterInfoOperation get error:" + serverResponse.getCode());
		}
		
		return result;
	}

}
