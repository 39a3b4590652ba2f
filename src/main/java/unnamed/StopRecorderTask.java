/*
 * Puts the recorder in its stopped state, so the file is deleted.
 */
package unnamed;

class StopRecorderTask implements Runnable{
	final VoiceRecordHelper helper;
	StopRecorderTask(VoiceRecordHelper helper){
		this.helper=helper;
	}
	@Override
	public void run() {
		helper.recorder.requestStop();
	}
}
