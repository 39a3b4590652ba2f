/*
 * Builds the result bundle for a user-center response: the code and message go into a ResultState
 * under "result_state_info", and a response without success and data raises a WrappedException
 * naming the code.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.net.model.ResultState;

public class ActionUserInfoOperation extends UserCenterCombineOperation {
	
	@Override
	protected Bundle buildResult(ServerResponse response)
			throws WrappedException {
		Bundle result = new Bundle();
		ResultState resultState = new ResultState();
		resultState.code = response.getCode();
		resultState.msg = response.getMsg();
		result.putParcelable("result_state_info", resultState);
		if (response.isSuccessWithData()) {

		} else {
			throw new WrappedException("GetActionUserInfoOperation get error:" + response.getCode());
		}

		return result;
	}
	
}
