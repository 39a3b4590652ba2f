/*
 * Full-screen dialog that records, plays back and uploads a short voice clip, then hands the
 * result to a RecordResultCallback. Construction builds the views and immediately asks
 * VoiceManager to start a recorder. VoiceRecordStartListener enables the record button once the
 * recorder exists, and it stores the path and duration when recording ends. The play icon plays
 * either the fresh recording or a clip passed in as existingResult. Submit uploads the file
 * through UploadRequester, and UploadResultCallback reports the outcome, dismissing the dialog on
 * success. Several fields are package-visible because those helper classes read and write them.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.homepage.widget.RecordLinearLayout;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.UploadResult;

import cn.brivovia.im.biz.common.voice.ui.VoicePlayButton;

import java.io.File;

public class VoiceRecordDialog extends Dialog
    implements android.view.View.OnClickListener, RequestManager.RequestListener
{
    /**
     * Receives the saved clip: key holds the uploaded URL or the returned content, label the local
     * file path, and count the duration.
     */
    public static interface RecordResultCallback
    {

        public abstract void onResult(ItemInfo result);
    }

    /**
     * Playback callback that keeps the play icon and status text in step with the player.
     * Preparing shows the pause icon and a recording tip, and every other event restores the play
     * icon and an intro text. Each string chosen depends on whether existingResult is still set.
     */
    class RecordStateListener
        implements AudioPlayer.PlaybackCallback
    {

        @Override
        public void onComplete(int audioId, String audioUri)
        {
            playIcon.setImageResource(R.drawable.im_voice_play);
            // existingResult is cleared once a new recording finishes, so from then on the "none"
            // variants of the texts apply.
            if(existingResult == null)
            {
                statusText.setText(context.getString(R.string.im_voice_intro_none));
                return;
            } else
            {
                statusText.setText(context.getString(R.string.im_voice_intro_recorded));
                return;
            }
        }

        @Override
        public void onError(String errorMsg)
        {
            playIcon.setImageResource(R.drawable.im_voice_play);
            if(existingResult == null)
            {
                statusText.setText(context.getString(R.string.im_voice_intro_none));
                return;
            } else
            {
                statusText.setText(context.getString(R.string.im_voice_intro_recorded));
                return;
            }
        }

        @Override
        public void onPrepared(int durationMs)
        {
            playIcon.setImageResource(R.drawable.im_voice_pause);
            if(existingResult == null)
            {
                statusText.setText(context.getString(R.string.im_voice_record_tip));
                return;
            } else
            {
                statusText.setText(context.getString(R.string.im_voice_rerecord));
                return;
            }
        }

        @Override
        public void onStop(int audioId, String audioUri)
        {
            playIcon.setImageResource(R.drawable.im_voice_play);
            if(existingResult == null)
            {
                statusText.setText(context.getString(R.string.im_voice_intro_none));
                return;
            } else
            {
                statusText.setText(context.getString(R.string.im_voice_intro_recorded));
                return;
            }
        }
    }


    /**
     * Local path of the last finished recording. It starts empty, submit uploads it, and every
     * result reports it as label.
     */
    String voiceUrl;
    /**
     * One media description reused for every playback, refilled when a recording finishes or a
     * saved clip is played.
     */
    MediaInfo voicePlayer;
    private LinearLayout emptyLayout;
    private LinearLayout playLayout;
    private View leftView;
    private View rightView;
    private View centerView;
    private View bottomView;
    private View footerView;
    RecordLinearLayout recordButton;
    LinearLayout submitLayout;
    private LinearLayout resetLayout;
    private TextView tipText;
    private TextView statusText;
    private View closeView;
    private LinearLayout waveLayout;
    private FrameLayout contentFrame;
    private LinearLayout reRecordLayout;
    /**
     * Holder around waveLayout that startRecording hands to VoiceManager.
     */
    private RecordingViewHolder waveform;
    Context context;
    /**
     * Clip supplied by the caller, or null. It becomes null when a new recording finishes, which
     * switches the dialog's texts and play-icon behaviour to the new recording.
     */
    ItemInfo existingResult;
    /**
     * Optional; when it is null, a successful upload still dismisses the dialog but reports
     * nothing.
     */
    RecordResultCallback resultCallback;
    /**
     * Shown on submit and cancelled when an upload succeeds or fails.
     */
    LoadingDialog loadingDialog;
    /**
     * Length of the last recording as VoiceManager reported it; results carry it as count.
     */
    int duration;
    ImageView playIcon;

    /**
     * Views are built and recording is started inside the constructor, so the recorder is
     * requested before show is called.
     */
    public VoiceRecordDialog(Context context, int theme, ItemInfo result)
    {
        super(context, theme);
        voiceUrl = "";
        this.context = context;
        existingResult = result;
        initViews();
    }

    /**
     * Uses the platform's no-title-bar theme.
     */
    public VoiceRecordDialog(Context context, ItemInfo result)
    {
        this(context, android.R.style.Theme_NoTitleBar, result);
    }

    /**
     * Order matters: the layout must be set before any findViewById, and waveform must exist
     * before startRecording passes it to VoiceManager.
     */
    private void initViews()
    {
        getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        setContentView(R.layout.dialog_voice_record);
        emptyLayout = (LinearLayout)findViewById(R.id.voice_record_empty);
        playLayout = (LinearLayout)findViewById(R.id.voice_record_play);
        leftView = findViewById(R.id.voice_record_left);
        rightView = findViewById(R.id.voice_record_right);
        centerView = findViewById(R.id.voice_record_center);
        bottomView = findViewById(R.id.voice_record_bottom);
        footerView = findViewById(R.id.voice_record_footer);
        loadingDialog = UiHelper.createLoadingDialog(context, context.getResources().getString(R.string.im_voice_uploading));
        recordButton = (RecordLinearLayout)findViewById(R.id.voice_record_button);
        recordButton.setOnClickListener(this);
        // Stays disabled until VoiceRecordStartListener receives the recorder and enables it.
        recordButton.setEnabled(false);
        playIcon = (ImageView)findViewById(R.id.voice_record_play_icon);
        playIcon.setOnClickListener(this);
        tipText = (TextView)findViewById(R.id.voice_record_tip);
        statusText = (TextView)findViewById(R.id.voice_record_status);
        resetLayout = (LinearLayout)findViewById(R.id.voice_record_reset);
        resetLayout.setOnClickListener(this);
        submitLayout = (LinearLayout)findViewById(R.id.voice_record_submit);
        submitLayout.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so clickability is turned off after it;
        // VoiceRecordStartListener turns it back on when a recording finishes.
        submitLayout.setClickable(false);
        closeView = findViewById(R.id.voice_record_close);
        closeView.setOnClickListener(this);
        waveLayout = (LinearLayout)findViewById(R.id.voice_record_wave);
        reRecordLayout = (LinearLayout)findViewById(R.id.voice_record_again);
        contentFrame = (FrameLayout)findViewById(R.id.voice_record_content);
        voicePlayer = new MediaInfo();
        waveform = new RecordingViewHolder(waveLayout, existingResult);
        updateViews();
        startRecording();
    }

    /**
     * Plays a clip given only by path, with 0 as its length, through VoiceManager.play; an empty
     * path or a missing player does nothing.
     */
    private void playFile(String path)
    {
        if(TextUtils.isEmpty(path) || voicePlayer == null)
        {
            return;
        } else
        {
            MediaInfoFactory.fillMediaInfo(context, voicePlayer, -1, path, 0);
            VoiceManager.getInstance(context).play(new VoicePlayButton(context), voicePlayer, new RecordStateListener());
            return;
        }
    }

    /**
     * Plays a clip of known length through playWithoutDownload. Because onClick returns after this
     * call, a saved clip with a label but count 0 plays nothing, even if it has a key.
     */
    private void playFileAt(String path, int clipDuration)
    {
        if(TextUtils.isEmpty(path) || clipDuration == 0 || voicePlayer == null)
        {
            return;
        } else
        {
            MediaInfoFactory.fillMediaInfo(context, voicePlayer, -1, path, clipDuration);
            VoiceManager.getInstance(context).playWithoutDownload(new VoicePlayButton(context), voicePlayer, new RecordStateListener());
            return;
        }
    }

    /**
     * Plays whatever voicePlayer currently describes, which VoiceRecordStartListener fills with
     * the fresh recording.
     */
    private void playVoice()
    {
        if(voicePlayer != null)
        {
            VoiceManager.getInstance(context).playWithoutDownload(new VoicePlayButton(context), voicePlayer, new RecordStateListener());
        }
    }

    /**
     * Results come back only through VoiceRecordStartListener, which wires the recorder to the
     * record button and stores the finished clip.
     */
    private void startRecording()
    {
        VoiceManager.getInstance(context).startRecording(waveform, 1000, 30000, new VoiceRecordStartListener(this));
    }

    /**
     * Sends the file as a file URI and disables submit; UploadResultCallback enables it again on
     * either outcome.
     */
    private void submitFile(String path)
    {
        Uri uri = Uri.fromFile(new File(path));
        (new UploadRequester(new UploadResultCallback(this))).uploadFile(uri);
        submitLayout.setEnabled(false);
    }

    /**
     * Returns the dialog to its ready-to-record layout. With no existingResult the play icon is
     * hidden and the status shows the maximum-length text; otherwise the play icon is offered for
     * the saved clip. In both cases the record button is shown and released, the re-record area is
     * hidden and submit is made unclickable.
     */
    private void updateViews()
    {
        if(existingResult == null)
        {
            emptyLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.INVISIBLE);
            playIcon.setVisibility(View.INVISIBLE);
            playIcon.setClickable(false);
            statusText.setText((new StringBuilder()).append(context.getString(R.string.im_voice_max_prefix)).append("30").append(context.getString(R.string.im_voice_max_suffix)).toString());
        } else
        {
            emptyLayout.setVisibility(View.INVISIBLE);
            playLayout.setVisibility(View.INVISIBLE);
            playIcon.setImageResource(R.drawable.im_voice_play);
            playIcon.setClickable(true);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(context.getString(R.string.im_voice_intro_recorded));
        }
        recordButton.setVisibility(View.VISIBLE);
        recordButton.setClickable(true);
        recordButton.setPressed(false);
        reRecordLayout.setVisibility(View.GONE);
        tipText.setText(context.getString(R.string.im_voice_hold_tip));
        submitLayout.setClickable(false);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            return;

        case R.id.voice_record_submit: 
            AudioPlayer.getInstance(context).stop();
            StatManager.getInstance().addStatWithAllValues("recordvoicecomplete", "bjzl_jbzl", "", "");
            loadingDialog.show();
            // Uploads voiceUrl, the path of the last finished recording.
            submitFile(voiceUrl);
            return;

        case R.id.voice_record_close: 
            AudioPlayer.getInstance(context).stop();
            dismiss();
            return;

        case R.id.voice_record_play_icon: 
            // Playback order: the fresh recording when there is no saved clip, else the saved
            // clip's label with its count, else its key. A saved clip with neither plays nothing.
            if(existingResult == null)
            {
                playVoice();
                return;
            }
            if(!TextUtils.isEmpty(existingResult.label))
            {
                playFileAt(existingResult.label, existingResult.count);
                return;
            }
            if(!TextUtils.isEmpty(existingResult.key))
            {
                playFile(existingResult.key);
                return;
            }
            break;

        // Reset stops playback and restores the ready layout, making submit unclickable again
        // until the next recording finishes; voiceUrl and duration are left unchanged.
        case R.id.voice_record_reset: 
            AudioPlayer.getInstance(context).stop();
            updateViews();
            return;
        }
    }

    /**
     * Playback is stopped whenever the dialog's window is detached, which covers dismissal by
     * close, submit or back.
     */
    @Override
    public void onDetachedFromWindow()
    {
        AudioPlayer.getInstance(context).stop();
        super.onDetachedFromWindow();
    }

    /**
     * Error path for RequestManager requests: it shows a toast, closes the loading dialog and
     * enables submit so the user can retry.
     */
    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message)
    {
        BrivoViaClientApplication.getAppInstance().showToast(context.getString(R.string.im_voice_upload_failed));
        UiHelper.cancelDialog(loadingDialog);
        submitLayout.setEnabled(true);
    }

    /**
     * Request types other than 70005 and 70006 are ignored. For 70005, the "content" string from
     * the bundle becomes the result key and the dialog is dismissed. For 70006, the UploadResult
     * under "result_info" is read: a missing or unsuccessful result only shows a toast and leaves
     * the dialog open, while a successful one shows a toast, reports its url and dismisses.
     */
    @Override
    public void onRequestFinished(Request request, Bundle resultData)
    {
        switch(request.getRequestType())
        {
        default:
            return;

        case 70005: 
            submitLayout.setEnabled(true);
            UiHelper.cancelDialog(loadingDialog);
            String content = resultData.getString("content");
            if(resultCallback != null)
            {
                ItemInfo item = new ItemInfo();
                item.key = content;
                item.label = voiceUrl;
                item.count = duration;
                resultCallback.onResult(item);
            }
            dismiss();
            return;

        case 70006: 
            submitLayout.setEnabled(true);
            UiHelper.cancelDialog(loadingDialog);
            break;
        }
        // The class loader must be set before getParcelable so the bundle can rebuild the
        // UploadResult.
        resultData.setClassLoader(UploadResult.class.getClassLoader());
        UploadResult result = (UploadResult)resultData.getParcelable("result_info");
        if(result == null || !result.requestResult.isSuccess())
        {
            BrivoViaClientApplication.getAppInstance().showToast(context.getString(R.string.im_voice_upload_failed));
            return;
        }
        BrivoViaClientApplication.getAppInstance().showToast(context.getString(R.string.im_voice_saved));
        if(resultCallback != null)
        {
            ItemInfo item = new ItemInfo();
            item.key = result.url;
            item.label = voiceUrl;
            item.count = duration;
            resultCallback.onResult(item);
        }
        dismiss();
    }

    /**
     * Results are delivered only after an upload completes, so this may be set any time after
     * construction.
     */
    public void setResultCallback(RecordResultCallback callback)
    {
        resultCallback = callback;
    }
}
