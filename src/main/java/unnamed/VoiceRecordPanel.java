/*
 * Concrete recording overlay that inflates a new record_panel view on every attach. It switches
 * between a tip area, a timer area holding the volume display and countdown, and a cancel area.
 * The visible flag tracks whether the record or cancel state shows. Volume and countdown updates
 * first swap the tip for the recording area, and they skip the timer views while the cancel state
 * shows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.im.biz.common.voice.ui.VoiceVolumeDisplay;

public class VoiceRecordPanel extends RecordPanel{
	public VoiceRecordPanel(ViewGroup container) {
		super(container);
	}
	private View panelView, tipView, cancelContainer, recordingContainer, timerContainer;
	private TextView  timeText;
	private VoiceVolumeDisplay volumeDisplay;
	/**
	 * Countdown text appears only when 10000 ms or less remain, and integer division shows 8500 ms
	 * as 8; longer times show the press-to-talk text.
	 */
	private final long maxTimeMs=10000;
	private boolean visible=true;
	public View createView(Context context) {
		LayoutInflater inflater=LayoutInflater.from(context);
		final ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		View view=inflater.inflate(R.layout.record_panel,null);
		view.setLayoutParams(lp);
		tipView=view.findViewById(R.id.record_tip_container);
		recordingContainer=view.findViewById(R.id.recording_container);
		timerContainer=recordingContainer.findViewById(R.id.record_timer_container);
		cancelContainer=recordingContainer.findViewById(R.id.record_cancel_container);
		volumeDisplay=(VoiceVolumeDisplay)timerContainer.findViewById(R.id.record_volume_display);
		volumeDisplay.setVolume(0,false);
		timeText=(TextView)timerContainer.findViewById(R.id.record_remain_time);
		return view;
	}

	@Override
	public void attach(ViewGroup container) {
		// Any earlier view is removed and a fresh one inflated, so each recording starts with the
		// tip shown and the timer and cancel areas hidden.
		if(container!=null){
			if(panelView!=null){
				container.removeView(panelView);
				panelView=null;
			}
			panelView=createView(container.getContext());
			container.addView(panelView);
			tipView.setVisibility(View.VISIBLE);
			timerContainer.setVisibility(View.GONE);
			cancelContainer.setVisibility(View.GONE);
		}
		// visible is set even with a null container, so each attach begins in the record state.
		visible=true;
	}

	@Override
	public void detach(ViewGroup container) {
		if(container!=null && panelView!=null){
			container.removeView(panelView);
			panelView=null;
		}
	}

	@Override
	public void setVolumeLevel(int level) {
		updateViews();
		if(visible && volumeDisplay!=null){
			volumeDisplay.setVolume(level,true);
		}
	}

	@Override
	public void updateCountdown(long millisUntilFinished) {
		updateViews();
		if(visible && timeText!=null){
			if(millisUntilFinished<=maxTimeMs){
				String value=timeText.getContext().getString(R.string.time_remaining,millisUntilFinished/1000);
				timeText.setText(value);
			}else{
				timeText.setText(R.string.press_to_talk_text_on_record_panel);
			}
		}
	}

	@Override
	public void showRecordState() {
		visible=true;
		updateViews();
	}
	private void updateViews() {
		// The first update after attach hides the tip and shows the recording area; each
		// visibility change is made only when the current value differs.
		if(tipView!=null && tipView.getVisibility()==View.VISIBLE){
			tipView.setVisibility(View.GONE);
		}
		if(recordingContainer!=null && recordingContainer.getVisibility()!=View.VISIBLE){
			recordingContainer.setVisibility(View.VISIBLE);
		}
		if(visible){
			if(cancelContainer!=null && cancelContainer.getVisibility()==View.VISIBLE){
				cancelContainer.setVisibility(View.INVISIBLE);
			}
			if(timerContainer!=null && timerContainer.getVisibility()!=View.VISIBLE){
				timerContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showCancelState() {
		// Clearing visible makes volume and countdown updates skip the timer views until
		// showRecordState runs.
		visible=false;
		if(recordingContainer!=null && recordingContainer.getVisibility()!=View.VISIBLE){
			recordingContainer.setVisibility(View.VISIBLE);
		}
		if(timerContainer!=null && timerContainer.getVisibility()==View.VISIBLE){
			timerContainer.setVisibility(View.INVISIBLE);
		}
		if(cancelContainer!=null && cancelContainer.getVisibility()!=View.VISIBLE){
			cancelContainer.setVisibility(View.VISIBLE);
		}
	}
}
