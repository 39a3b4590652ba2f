/*
 * Drives one voice recording by linking the VoiceRecordListener2 callbacks, a countdown timer, the
 * record panel and a VoiceRecorder. On start it mutes music, vibrates, shows the panel and queues
 * a permission check on its own action queue thread; that check also creates the temp file and
 * starts the recorder. The result returns through TaskExecutor to start the timer. Release, cancel
 * or time-out ends capture either keeping the file, which leads to onFileSaved and a duration sent
 * to the callback, or discarding it, which leads to onRecordAborted. The stopping flag blocks a
 * new recording until the previous result arrives.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.Pair;
import android.widget.Toast;

public class VoiceRecordHelper implements VoiceRecordListener2,VoiceRecorder.RecordListener{

	@Override
	public void onRecordAborted() {
		// Called from the encoder thread after the file is deleted; handling moves to
		// RecordDeniedTask through TaskExecutor.
		TaskExecutor.post(new RecordDeniedTask(this));
	}

	@Override
	public void onFileSaved(final long fileSize){
		// Runs on the encoder thread. A file of 100 bytes or less keeps -1, which onRecordFinished
		// reports as a failure.
		int duration=-1;
		if(fileSize>100){//file size more than 100 bytes
			duration=getFileDuration();
		}
		postResult(duration);
	}
	public interface RecordCallback{
		void onRecordBegin();
		void onRecordSaved(String voiceUri,int duration);
		int getDuration(String path);
	}
	/**
	 * Static, so every helper instance shares one value.
	 */
	public static boolean recordTooShort=false;
	private final boolean debug=false;
	private final String tag="VoiceRecordHelper";
	/**
	 * startTime is 0 whenever no countdown runs, because cancelTimer resets it; onRecordFinish
	 * uses this to detect a release before recording began.
	 */
	private long startTime=0,recordDuration=0;
	private boolean timerFinished=false;
	private RecordCountdownTimer timer;
	private AudioManager audioManager;
	private Vibrator vibrator;
	private RecordCallback callback;
	Context context;
	RecordPanel panel;
	VoiceRecorder recorder;
	private TaskQueueThread actionQueue;
	private String recordPath;
	boolean failed=false;
	/**
	 * Set once capture is ended to keep the file; onRecordStart refuses to begin while it holds,
	 * and onRecordFinished or RecordDeniedTask clears it.
	 */
	boolean stopping=false;
	protected final int maxDuration;
	protected final int minDuration;
	/**
	 * One level in every 11 reaches the panel: ten calls raise the counter from 0 to 10, and the
	 * eleventh posts and resets it.
	 */
	private final int volumeSampleInterval=10;
	int volumeCounter=0;

	public VoiceRecordHelper(Context context,RecordPanel panel,int minDuration,int maxDuration){
		this.context=context;
		this.panel=panel;
		recorder=new VoiceRecorder(this);
		this.maxDuration=maxDuration;
		this.minDuration=minDuration;
		audioManager=(AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		vibrator=(Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
		// Recorder start, stop and permission work run on this thread, keeping VoiceRecorder's
		// thread joins and test read off the calling thread.
		actionQueue=new TaskQueueThread("VoiceRecordActionQueue");
		actionQueue.start();	
	}
	public void setCallback(RecordCallback callback){
		this.callback=callback;
	}
	private void muteAudio() {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);// mute media stream
	}
	private void unmuteAudio() {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);// unmute media stream
	}
	final void startRecording(){
		// Runs after a granted permission check; any earlier timer is cancelled, then the
		// countdown runs maxDuration milliseconds from now.
		cancelTimer();
		startTime=System.currentTimeMillis();
		timer=new RecordCountdownTimer(maxDuration);
		timer.start();
	}
	private void cancelTimer(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		startTime=0;
	}
	class RecordCountdownTimer extends CountdownTimer{

		public RecordCountdownTimer(long millisInFuture) {
			super(millisInFuture);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			updatePanelTime(millisUntilFinished);
		}

		@Override
		public void onTickSeconds(long millisUntilFinished) {
			updatePanelTime(millisUntilFinished);
		}

		@Override
		public void onFinish() {
			// timerFinished makes a later onRecordFinish return at once, so the release after
			// time-out does not end the recording twice.
			timerFinished=true;
			recordDuration=System.currentTimeMillis()-startTime;
			updatePanelTime(0);
			scheduleFinish();
		}
	}
	/**
	 * call this when timer is up
	 */
	private void scheduleFinish() {
		Runnable abortTask=new AbortRecordTask(this);
		long delay=200;
		// After 200 ms, AbortRecordTask resets the timer and panel and ends capture with the file
		// kept.
		TaskExecutor.postDelayed(delay, abortTask);
	}
	private void updatePanelTime(long value) {
		panel.updateCountdown(value);
	}
	@Override
	public void onRecordStart() {
		timerFinished=false;
		failed=false;
		// Each early return sets failed, which makes the matching onRecordFinish do nothing.
		if(!StorageUtil.isExternalStorageMounted()){
			Toast.makeText(context, context.getString(R.string.msg_cannot_save_file), Toast.LENGTH_SHORT).show();
			failed=true;
			return;
		}
		if(stopping){
			Toast.makeText(context, context.getString(R.string.send_later), Toast.LENGTH_SHORT).show();
			failed=true;
			return;
		}
		if(callback!=null){
			callback.onRecordBegin();
		}
		muteAudio();
		vibrator.vibrate(100);//vibrate before recording
		panel.start();
		// The recorder and countdown start only after this queued check passes.
		checkRecordPermission();
	}
	@Override
	public void onWillCancel(boolean willCancel){
		if(willCancel){
			panel.showCancelState();
		}else{
			panel.showRecordState();
		}
	}
	@Override
	public void onRecordCancel() {
		// Cancelling removes the panel and stops the recorder in its stopped state, which deletes
		// the file.
		resetRecord();
		stopRecorder();
	}
	@Override
	public void onRecordFinish() {
		if(timerFinished)return;//already finished
		if(failed)return;//1.record failed
		if(startTime==0){//2.started and finished immediately
			// The timer never started, so the recorder is stopped and StartRecorderDoneTask
			// reports the recording as too short.
			beginRecorder();
		}else{//3.start recording
			recordDuration=System.currentTimeMillis()-startTime;//get actual recording duration
			// Example: with minDuration 1000, a release after 600 ms while the panel is active
			// discards the file with the too-short toast; a release at 1200 ms ends capture with
			// the file kept.
			if(recordDuration<minDuration && panel.isActive()){
				stopRecorder();
				Toast.makeText(context, context.getString(R.string.voice_too_short),Toast.LENGTH_SHORT).show();
				recordTooShort=true;
			}else{
				recordTooShort=false;
				abortRecording();
			}
			resetRecord();//wait for result
		}
	}
	/**
	 * Each of these three unmutes music first, undoing the mute from record start.
	 */
	private void beginRecorder(){
		unmuteAudio();
		actionQueue.post(new StartRecorderTask(this));
	}
	private void stopRecorder(){
		unmuteAudio();
		actionQueue.post(new StopRecorderTask(this));
	}
	private void discardRecorder(){
		unmuteAudio();
		actionQueue.post(new CancelRecorderTask(this));
	}
	private void checkRecordPermission(){
		actionQueue.post(new CheckPermissionTask(this));
	}

	void onPermissionChecked(Pair<Boolean,String> permissionCheckResult){
		TaskExecutor.post(new PermissionResultTask(this, permissionCheckResult));
	}
	/**
	 * Runs on the action queue and checks, in order, the record permission, temp file creation and
	 * recorder start. The first failure returns false with a message to toast, and success returns
	 * true with null. recordPath is set here and read later when the duration is reported.
	 */
	final Pair<Boolean,String> verifyRecordEnvironment(){
		Pair<Boolean,String>result=null;
		if(context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED){
			String errorMsg=context.getString(R.string.ssq_audio_permission_error);
			result=new Pair<Boolean,String>(false,errorMsg);
		}else{
			recordPath=VoiceFileUtils.createTempVoiceFile(context);
			if(recordPath==null){
				String errorMsg=context.getString(R.string.msg_voice_file_creation_failed);
				result=new Pair<Boolean,String>(false,errorMsg);
			}else{
				boolean startRecorder=recorder.startRecording(recordPath);
				if(startRecorder){
					result=new Pair<Boolean,String>(true, null);
				}else{
					String errorMsg=context.getString(R.string.tip_record_failure);
					result=new Pair<Boolean,String>(false,errorMsg);
				}
			}
		}
		return result;
	}
	final void resetRecord(){
		cancelTimer();
		panel.stop();
	}
	final void abortRecording(){
		// discardRecorder ends capture through cancelRecording, whose idle state lets the encoder
		// finish and keep the file.
		discardRecorder();
		stopping=true;
	}
	@Override
	public void onVolumeChanged(int volumeLevel) {
		if(volumeCounter<volumeSampleInterval){
			volumeCounter++;
		}else{
			volumeCounter=0;
			TaskExecutor.post(new VolumeUpdateTask(this, volumeLevel));
		}
	}
	private int getFileDuration(){
		int duration=-1;
		// Without a callback the duration stays -1, which later shows as a failure.
		if(callback!=null){
			duration=callback.getDuration(recordPath);//get record duration from file
		}
		return duration;
	}

	private void postResult(int duration){
		TaskExecutor.post(new RecordFinishTask(this, duration));
	}

	final void onRecordFinished(int duration) {
		if(duration==-1){
			String errorMsg=context.getString(R.string.msg_voice_retrieve_failed);
			Toast.makeText(context,errorMsg , Toast.LENGTH_SHORT).show();
		}else{
			reportDuration(duration);
		}
		// recordPath is cleared only after reportDuration has passed it to the callback.
		recordPath=null;
		stopping=false;
		recordDuration=0;
	}
	private void reportDuration(int duration) {
		if(callback!=null){
			// Rounds milliseconds to whole seconds, capped at maxDuration: with maxDuration 60000,
			// 59600 ms gives 60, and 60700 ms rounds to 61 and is capped to 60.
			int d=(int)Math.round(duration/1000d);
			if(d*1000>maxDuration){
				d=maxDuration/1000;//maximum value
			}
			callback.onRecordSaved(recordPath, d);
		}
	}
}
