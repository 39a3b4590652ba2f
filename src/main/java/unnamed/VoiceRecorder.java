/*
 * Records 16-bit PCM at 8000 Hz from the microphone and encodes it through AmrEncoder into the
 * file at the given path, using two threads. RecorderThread reads 320-byte buffers, reports a
 * volume level for each and queues copies; EncoderThread takes frames from the queue and feeds
 * them to the encoder. The volatile state drives both loops and decides the ending. After
 * cancelRecording sets idle, the encoder drains the queue and reports the file size through
 * onFileSaved. requestStop, an encoder failure or a 500 ms gap while recording sets stopped, which
 * deletes the file and calls onRecordAborted.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.brivovia.im.biz.common.voice.record.AmrEncoder;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VoiceRecorder{
	public interface RecordListener{
		void onRecordAborted();
		void onVolumeChanged(int volume);
		void onFileSaved(long fileSize);
	}
	private final boolean debugMode=false;
	private final String tag="VoiceRecorder";
	private AudioRecord audioRecord=null;
	private RecorderThread recorderThread=null;
	private EncoderThread encoderThread=null;
	/**
	 * The states: idle after cancelRecording, recording while both threads run, and stopped when
	 * the file is to be discarded.
	 */
	private final int stateIdle=0,stateRecording=1,stateStopped=2;
	/**
	 * encodeMode 0 is the only mode the encoder methods handle; any other value makes initEncoder
	 * return -1, and the recording is discarded.
	 */
	private int encodeMode=0,amrMode=1;
	private volatile int state=stateIdle;
	private String outputPath;
	private BlockingQueue<byte[]> frameQueue;
	int sampleRate=8000;
	int channelConfig=AudioFormat.CHANNEL_IN_DEFAULT;
	int audioFormat=AudioFormat.ENCODING_PCM_16BIT;
	final String pcmSuffix="pcm",encSuffix="enc";
	final int frameSize=160;//160 samples of 16 bits = 320 bytes
	final int bufferSize=frameSize*2;//2 times frame size
	private final boolean paused=false,stopped=false;
	private RecordListener listener;
	public VoiceRecorder(RecordListener listener){
		this.listener=listener;
	}
	public boolean startRecording(String filePath){
		return startRecordingWithAmrMode(filePath,1);
	}
	public boolean startRecordingLowRate(String filePath){
		return startRecordingWithAmrMode(filePath,6);
	}
	public boolean startRecordingWithAmrMode(String filePath,int amrMode){
		return startRecordingWithOptions(filePath,amrMode,0);
	}
	public boolean startRecordingWithOptions(String filePath,int amrMode,int encodeMode){
		boolean result=false;
		this.outputPath=filePath;
		this.amrMode=amrMode;
		this.encodeMode=encodeMode;//0:amr
		// File.canWrite is false for a missing file, so the file must already exist; otherwise
		// nothing is stopped or started.
		if(outputPath==null || !(new File(outputPath).canWrite())){
			return result;
		}
		// Cancels any running capture and waits for both old threads, so the old encoder finishes
		// its file, possibly firing onFileSaved, before the queue and encoder are reused.
		cancelRecording();
		if(recorderThread!=null){
			try{
				recorderThread.join();
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			recorderThread=null;
		}
		if(encoderThread!=null){
			try{
				encoderThread.join();
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			encoderThread=null;
		}
		if(this.initAudioRecord()){
			// Clearing drops frames left from an earlier run so they cannot reach the new file.
			if(frameQueue!=null){
				frameQueue.clear();
			}else{
				frameQueue=new LinkedBlockingQueue<byte[]>();
			}
			// state is set before the threads start, because both loops exit at once unless it
			// reads recording.
			state=stateRecording;
			recorderThread=new RecorderThread();
			recorderThread.start();
			encoderThread=new EncoderThread();
			encoderThread.start();
			result=true;
		}
		return result;
	}
	private boolean initAudioRecord(){
		boolean result=true;
		try {
			// A bad buffer size or format makes the constructor throw; that is caught below, and
			// the finally block decides the result from audioRecord.
			int bufferBytes=AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
			audioRecord=new AudioRecord(MediaRecorder.AudioSource.MIC,sampleRate,channelConfig,audioFormat,bufferBytes);
			audioRecord.startRecording();
			//a test read fails when the recorder cannot capture audio
			byte[] buffer=new byte[bufferSize];
			int end=audioRecord.read(buffer, 0, buffer.length);
			boolean error=(end==AudioRecord.ERROR_BAD_VALUE || end==AudioRecord.ERROR_INVALID_OPERATION);
			if(error){
				if(audioRecord!=null){
					audioRecord.release();
				}
				audioRecord=null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally{
			// A null record means the test read failed or construction did not finish; an
			// uninitialized one is released here as well.
			if(audioRecord==null){
				result=false;
			}else if(audioRecord!=null && audioRecord.getState()==AudioRecord.STATE_UNINITIALIZED){
				audioRecord.release();
				audioRecord=null;
				result=false;
			}
		}
		return result;
	}
	public void requestStop(){
		state=stateStopped;
		releaseAudioRecord();
	}
	public void cancelRecording(){
		state=stateIdle;
		releaseAudioRecord();
	}
	private void releaseAudioRecord(){
		// Stop and release happen under the same class lock the recorder thread reads under, so
		// the record is never freed mid-read; the inner null check covers a release by another
		// caller.
		if(audioRecord!=null && audioRecord.getState()!=AudioRecord.STATE_UNINITIALIZED){
			synchronized(VoiceRecorder.class){
				if(audioRecord!=null){
					try{
						audioRecord.stop();
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						audioRecord.release();
					}
					audioRecord=null;
				}
			}
		}
	}
	class RecorderThread extends Thread{
		RecorderThread(){
			this.setName("RecorderThread");
		}
		@Override
		public void run() {
			super.run();
			int count=0;//data size
			int start=0;//start position
			byte[] buffer=new byte[bufferSize];//data
			String pcmPath=outputPath+pcmSuffix;
			String amrPath=outputPath+encSuffix;
			while(state==stateRecording){
				if(audioRecord!=null){
					synchronized(VoiceRecorder.class){
						if(audioRecord!=null){//may be released when we are reading data
							// start is always 0, so each read fills the buffer from the front.
							count=audioRecord.read(buffer, start, bufferSize);
							// A read error ends this thread without changing state.
							if((count==AudioRecord.ERROR_BAD_VALUE || count==AudioRecord.ERROR_INVALID_OPERATION)){
								return;
							}else if(listener!=null){
								listener.onVolumeChanged(calculateVolume(buffer,count));
							}
						}
					}
				}
				if(count>=1 && frameQueue!=null){//push data to queue
					try{
						// The buffer is reused by the next read, so a copy is queued.
						frameQueue.put(buffer.clone());
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			}
		}
	}
	class EncoderThread extends Thread{
		EncoderThread(){
			this.setName("EncoderThread");
		}
		@Override
		public void run() {
			super.run();
			// After an init failure the queue is empty and the state is stopped, so the loop never
			// runs and the file is deleted.
			if(-1==initEncoder()){
				frameQueue.clear();//if init encoder failed
				state=stateStopped;
			}
			int timeoutMilis=500;
			// Keeps draining after recording ends until the queue is empty. A 500 ms wait with no
			// frame while recording counts as failure and discards the file; once recording has
			// ended it only means the last frame is in.
			while(state==stateRecording || !frameQueue.isEmpty()){
				try {
					byte[] buffer=frameQueue.poll(timeoutMilis,TimeUnit.MILLISECONDS);
					if(buffer==null){
						if(state==stateRecording){
							state=stateStopped;//error or time out, stop thread
						}
						break;
					}else if(-1==encodeFrame(buffer)){//pcm encoder failed
						frameQueue.clear();
						state=stateStopped;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			closeEncoder();
			// Only the stopped state discards the file; an idle end keeps it and reports its size
			// if it exists.
			if(state==stateStopped){
				File file=new File(outputPath);
				file.delete();
				if(listener!=null){
					listener.onRecordAborted();
				}
			}else{
				File file=new File(outputPath);
				if(file.exists()){
					long fileSize=file.length();
					if(listener!=null){
						listener.onFileSaved(fileSize);
					}
				}
			}
		}
	}
	/**
	 * Reads the buffer as little-endian 16-bit samples; a value of 32768 or more is negative, and
	 * 65535 minus it gives its size. The sum is divided by the byte count, turned into decibels
	 * with 20·log10 and scaled so 80 maps to 100. Example: 320 bytes of samples each of size 200
	 * sum to 32000; divided by 320 that is 100, 20·log10(100) is 40, and 40/80·100 gives 50.
	 * Silence gives 0.
	 */
	public int calculateVolume(byte[] buffer,int end) {
		double sum = 0,v;
		int seg;
		for (int i = 0; i < end; i+=2) {
			seg=(buffer[i] & 0xFF)+((buffer[i+1] & 0xFF)<<8);
			if (seg >= 32768) {
				seg=65535-seg;
			}
			v=Math.abs(seg);
			sum+=v;
		}
		double average=0;
		if (end > 0 && sum > 0) {
			average = sum / end;
			average=Math.log10(average);
			average=20*average;
		}
		float ratio=80;
		int level=(int)(Math.round(average)/ratio*100);
		return level;
	}
	/**
	 * Returns -1 unless encodeMode is 0; otherwise it returns the AmrEncoder result, and the
	 * encoder thread treats -1 as failure.
	 */
	public int initEncoder(){
		int result=-1;
		if(encodeMode==0){
			result=AmrEncoder.AmrInitEnc(outputPath,this.amrMode);
		}
		return result;
	}
	public int encodeFrame(byte[] data){
		int result=-1;
		if(encodeMode==0){
			result=AmrEncoder.AmrEncodeFromeByte(data);
		}
		return result;
	}
	public void closeEncoder(){
		if(encodeMode==0){
			AmrEncoder.AmrCloseEnc();
		}
	}
}
