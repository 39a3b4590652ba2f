package unnamed;

import android.util.Pair;

/**
 * Runs on actionQueue so recorder startup stays off the UI thread; the result is posted back.
 */
class CheckPermissionTask implements Runnable{
	final VoiceRecordHelper helper;
	CheckPermissionTask(VoiceRecordHelper helper){
		this.helper=helper;
	}
	@Override
	public void run() {
		Pair<Boolean,String> permissionCheckResult=helper.verifyRecordEnvironment();//start recording on UI thread if permission granted
		helper.onPermissionChecked(permissionCheckResult);
	}
}
