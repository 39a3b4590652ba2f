/*
 * Handles a recorder abort by marking the helper failed and clearing stopping so a new recording
 * can begin. It then cancels and toasts.
 */
package unnamed;

import android.widget.Toast;

class RecordDeniedTask implements Runnable{
	final VoiceRecordHelper helper;
	RecordDeniedTask(VoiceRecordHelper helper){
		this.helper=helper;
	}
	@Override
	public void run() {
		helper.failed=true;
		helper.stopping=false;
		helper.onRecordCancel();
		Toast.makeText(helper.context,helper.context.getString(R.string.tip_record_failure), Toast.LENGTH_SHORT).show();
	}
}
