/*
 * Follows the stop request for a release that came before recording began. It sets the shared
 * too-short flag, resets the helper and toasts.
 */
package unnamed;

import android.widget.Toast;

class StartRecorderDoneTask implements Runnable{
	final StartRecorderTask task;
	StartRecorderDoneTask(StartRecorderTask task){
		this.task=task;
	}
	@Override
	public void run() {
		VoiceRecordHelper.recordTooShort=true;
		task.helper.resetRecord();
		Toast.makeText(task.helper.context, task.helper.context.getString(R.string.record_too_short),Toast.LENGTH_SHORT).show();
	}
}
