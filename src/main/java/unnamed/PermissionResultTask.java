/*
 * Applies a permission check result. Success clears the shared too-short flag and starts the
 * countdown. Failure sets the flag, cancels the recording and toasts the message.
 */
package unnamed;

import android.util.Pair;
import android.widget.Toast;

class PermissionResultTask implements Runnable{
	final VoiceRecordHelper helper;
	final Pair<Boolean,String> result;

	PermissionResultTask(VoiceRecordHelper helper,Pair<Boolean,String> result){
		this.helper=helper;
		this.result=result;
	}
	@Override
	public void run() {
		if(result.first){
			VoiceRecordHelper.recordTooShort=false;
			helper.startRecording();
		}else{
			VoiceRecordHelper.recordTooShort=true;
			helper.onRecordCancel();
			Toast.makeText(helper.context,result.second,Toast.LENGTH_SHORT).show();
		}
	}

}
