/*
 * Puts the recorder in its idle state, which keeps the file.
 */
package unnamed;

class CancelRecorderTask implements Runnable{
	final VoiceRecordHelper helper;
	CancelRecorderTask(VoiceRecordHelper helper){
		this.helper=helper;
	}
	@Override
	public void run() {
		helper.recorder.cancelRecording();
	}
}
