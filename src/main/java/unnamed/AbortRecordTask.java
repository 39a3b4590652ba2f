/*
 * Resets the helper's timer and panel, then calls its abortRecording.
 */
package unnamed;

class AbortRecordTask implements Runnable{
	final VoiceRecordHelper helper;
	AbortRecordTask(VoiceRecordHelper helper){
		this.helper=helper;
	}
	@Override
	public void run() {
		helper.resetRecord();
		helper.abortRecording();
	}
	
}
