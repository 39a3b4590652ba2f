/*
 * Drives the panel of a voice recorder through its states. attach looks up the views in the
 * container and shows the recording state, with five animated level bars and a 30/30s timer.
 * updateCountdown posts new timer text through TaskExecutor. detach stops the bars, then shows a
 * layout chosen by recordInfo when VoiceRecordHelper.recordTooShort is set, and the fallback panel
 * otherwise. The view fields are set in attach, so detach expects an earlier attach with a
 * non-null container.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.homepage.widget.RecordLinearLayout;

public class RecordingViewHolder extends RecordPanel {
    LinearLayout bottomBar;

    private View waveBar1;
    private View waveBar2;
    private View waveBar3;
    private View waveBar4;
    private View waveBar5;

    private LinearLayout recordingPanel;
    private LinearLayout idlePanel;
    private LinearLayout fallbackPanel;

    private RecordLinearLayout recordLayout;
    ImageView recordIcon;
    TextView timeView;
    TextView hintView;

    private float progressOffset = 0.0F;

    /**
     * Set only by the two-argument constructor and cleared on detach's non-short path; it decides
     * which layout updateRecordingView shows.
     */
    private ItemInfo recordInfo;

    public RecordingViewHolder(ViewGroup container) {
        super(container);
    }

    public RecordingViewHolder(ViewGroup container, ItemInfo recordInfo) {
        this(container);
        this.recordInfo = recordInfo;
    }

    /**
     * With recordInfo null, shows the idle panel with a tip and the 30-second limit and keeps the
     * icon hidden and unclickable. Otherwise hides both panels and shows a clickable cancel icon
     * with the recording tip. Both paths then show the record layout, hide the fallback panel and
     * make the bottom bar unclickable.
     */
    private void updateRecordingView() {
        if(recordInfo == null){
            this.idlePanel.setVisibility(View.VISIBLE);
            this.recordingPanel.setVisibility(View.INVISIBLE);
            this.recordIcon.setVisibility(View.INVISIBLE);
            this.recordIcon.setClickable(false);
            // The limit is the literal 30 between two localized strings, matching the 30s used in
            // the timer text.
            this.timeView.setText(BrivoViaClientApplication.getAppInstance().getString(R.string.record_tip)
                    + "30" + BrivoViaClientApplication.getAppInstance().getString(R.string.alarm_second));
        }else{
            idlePanel.setVisibility(View.INVISIBLE);
            recordingPanel.setVisibility(View.INVISIBLE);
            recordIcon.setVisibility(View.VISIBLE);
            recordIcon.setImageResource(R.drawable.st_cancel_vlogger);
            recordIcon.setClickable(true);

            timeView.setVisibility(View.VISIBLE);
            timeView.setText(BrivoViaClientApplication.getAppInstance().getString(R.string.recording_tip));
        }

        recordLayout.setVisibility(View.VISIBLE);
        recordLayout.setClickable(true);
        recordLayout.setPressed(false);
        fallbackPanel.setVisibility(View.GONE);

        hintView.setText(BrivoViaClientApplication.getAppInstance().getString(R.string.text_recording_hint));
        bottomBar.setClickable(false);
    }

    @Override
    public void attach(ViewGroup container) {
        // With a null container nothing is looked up, and every view field keeps its previous
        // value.
        if (container != null) {
            this.idlePanel = ((LinearLayout) container.findViewById(R.id.idle_panel));
            this.recordingPanel = ((LinearLayout) container.findViewById(R.id.recording_panel));
            this.recordingPanel.setVisibility(View.VISIBLE);
            this.idlePanel.setVisibility(View.INVISIBLE);
            this.waveBar1 = container.findViewById(R.id.rd_wave_bar1);
            this.waveBar2 = container.findViewById(R.id.rd_wave_bar2);
            this.waveBar3 = container.findViewById(R.id.rd_wave_bar3);
            this.waveBar4 = container.findViewById(R.id.rd_wave_bar4);
            this.waveBar5 = container.findViewById(R.id.rd_wave_bar5);
            // The bars start animating as soon as they are found, before the remaining views are
            // looked up.
            this.startBarAnimations();
            this.recordIcon = (ImageView) container.findViewById(R.id.recall_iv);
            this.recordIcon.setVisibility(View.INVISIBLE);
            this.hintView = (TextView) container.findViewById(R.id.text_recording_hint);
            this.hintView.setText(BrivoViaClientApplication.getAppInstance().getString(R.string.t_sliding_text_hint));
            this.timeView = (TextView) container.findViewById(R.id.text_timer);
            // Starts at the full count; updateCountdown later replaces it with the "seconds/30s"
            // form.
            this.timeView.setText("30/30s");
            this.timeView.setVisibility(View.VISIBLE);
            this.bottomBar = (LinearLayout) container
                    .findViewById(R.id.record_bottom_bar);
            this.recordLayout = (RecordLinearLayout) container
                    .findViewById(R.id.frame_bottom_bar);
            this.fallbackPanel = (LinearLayout) container
                    .findViewById(R.id.record_panel_fallback);
        }
    }

    @Override
    public void detach(ViewGroup container) {

        // The flag is read before the bars are reset, and it alone picks the branch below.
        boolean tooShort = VoiceRecordHelper.recordTooShort;
        // Runs even when the container is null, so the wave bar fields must already hold views
        // from an earlier attach.
        resetBarHeights();
        if (container != null) {
            if(tooShort){
                updateRecordingView();
            }else{
                // With recordInfo dropped, a later updateRecordingView would show the idle layout.
                recordInfo = null;
                recordLayout.setClickable(false);
                recordLayout.setVisibility(View.GONE);
                fallbackPanel.setVisibility(View.VISIBLE);
                timeView.setText(BrivoViaClientApplication.getAppInstance().getString(R.string.t_slide_hint));
                recordIcon.setVisibility(View.VISIBLE);
                recordIcon.setImageResource(R.drawable.st_cancel_vlogger);
                recordingPanel.setVisibility(View.INVISIBLE);
                idlePanel.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    public void showCancelState() {

    }

    @Override
    public void showRecordState() {
    }

    @Override
    public void updateCountdown(long timeCost) {
        // Integer division truncates. For example, timeCost 12900 gives 12 and the text 12/30s.
        int remaindSecond = (int) ((timeCost) / 1000L);

        final String remaindSecondStr = (remaindSecond) + "/30s";
        // The text is set later by the posted TimeUpdateTask, not during this call.
        TaskExecutor.post(new TimeUpdateTask(this, timeCost, remaindSecond, remaindSecondStr));
    }


    @Override
    public void setVolumeLevel(int volume) {
    }

    /**
     * Every bar starts at 12 and goes to its own peak with its own duration, so the bars move out
     * of step. Each bar repeats without end in reverse mode, so it swings up and down until
     * cleared.
     */
    private void startBarAnimations() {
        DialogResizeAnimation barAnimation1 = new DialogResizeAnimation(
                waveBar1, 12, 36);
        barAnimation1
                .setDuration(400L);
        barAnimation1.setRepeatCount(Animation.INFINITE);
        barAnimation1.setRepeatMode(Animation.REVERSE);
        waveBar1
                .startAnimation(barAnimation1);
        DialogResizeAnimation barAnimation2 = new DialogResizeAnimation(
                waveBar2, 12, 56);
        barAnimation2
                .setDuration(500L);
        barAnimation2.setRepeatCount(Animation.INFINITE);
        barAnimation2.setRepeatMode(Animation.REVERSE);
        waveBar2
                .startAnimation(barAnimation2);
        DialogResizeAnimation barAnimation3 = new DialogResizeAnimation(
                waveBar3, 12, 44);
        barAnimation3
                .setDuration(400L);
        barAnimation3.setRepeatCount(Animation.INFINITE);
        barAnimation3.setRepeatMode(Animation.REVERSE);
        waveBar3
                .startAnimation(barAnimation3);
        DialogResizeAnimation barAnimation4 = new DialogResizeAnimation(
                waveBar4, 12, 63);
        barAnimation4
                .setDuration(580L);
        barAnimation4.setRepeatCount(Animation.INFINITE);
        barAnimation4.setRepeatMode(Animation.REVERSE);
        waveBar4
                .startAnimation(barAnimation4);
        DialogResizeAnimation barAnimation5 = new DialogResizeAnimation(
                waveBar5, 12, 25);
        barAnimation5
                .setDuration(420L);
        barAnimation5.setRepeatCount(Animation.INFINITE);
        barAnimation5.setRepeatMode(Animation.REVERSE);
        waveBar5
                .startAnimation(barAnimation5);
    }

    /**
     * Clears each bar's animation and sets its layout height to 12 dp in pixels, matching the
     * start value 12 in startBarAnimations. requestLayout is called so the new height takes
     * effect.
     */
    private void resetBarHeights()
    {
        waveBar1.clearAnimation();
        waveBar1.getLayoutParams().height = JsonUtils2.dipToPx(BrivoViaClientApplication.getAppInstance(),
                12.0F);
        waveBar1.requestLayout();
        waveBar2.clearAnimation();
        waveBar2.getLayoutParams().height = JsonUtils2.dipToPx(BrivoViaClientApplication.getAppInstance(),
                12.0F);
        waveBar2.requestLayout();
        waveBar3.clearAnimation();
        waveBar3.getLayoutParams().height = JsonUtils2.dipToPx(BrivoViaClientApplication.getAppInstance(),
                12.0F);
        waveBar3.requestLayout();
        waveBar4.clearAnimation();
        waveBar4.getLayoutParams().height = JsonUtils2.dipToPx(BrivoViaClientApplication.getAppInstance(),
                12.0F);
        waveBar4.requestLayout();
        waveBar5.clearAnimation();
        waveBar5.getLayoutParams().height = JsonUtils2.dipToPx(BrivoViaClientApplication.getAppInstance(),
                12.0F);
        waveBar5.requestLayout();
    }
}
