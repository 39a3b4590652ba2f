/*
 * Asks the recorder to stop, then posts StartRecorderDoneTask to report the recording as too
 * short.
 */
package unnamed;

class StartRecorderTask implements Runnable{
	final VoiceRecordHelper helper;
	StartRecorderTask(VoiceRecordHelper helper){
		this.helper=helper;
	}
	@Override
	public void run() {
		helper.recorder.requestStop();
		TaskExecutor.post(new StartRecorderDoneTask(this));
	}

}
