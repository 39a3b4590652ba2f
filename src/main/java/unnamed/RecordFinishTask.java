/*
 * Hands the saved file's duration, or -1 on failure, to onRecordFinished.
 */
package unnamed;

class RecordFinishTask implements Runnable{
	final VoiceRecordHelper helper;
	final int duration;
	RecordFinishTask(VoiceRecordHelper helper,int duration){
		this.helper=helper;
		this.duration=duration;
	}
	@Override
	public void run() {
		helper.onRecordFinished(duration);
	}
}
