/*
 * Recorder status listener for VoiceRecordDialog. Once the recorder exists, it wires the recorder
 * to the record button and enables the button. When recording finishes, it stores the path and
 * duration in the dialog.
 */
package unnamed;

class VoiceRecordStartListener
    implements VoiceManager.RecordStatusListener
{

    final VoiceRecordDialog dialog;

    VoiceRecordStartListener(VoiceRecordDialog voiceRecordDialog)
    {
        dialog = voiceRecordDialog;
    }

    @Override
    public void onRecordFinished(String path, int duration)
    {
        // Clearing existingResult makes the play icon and status texts treat the new recording as
        // current, and fillMediaInfo prepares voicePlayer for playVoice.
        dialog.existingResult = null;
        dialog.playIcon.setClickable(true);
        dialog.submitLayout.setClickable(true);
        dialog.voiceUrl = path;
        dialog.duration = duration;
        MediaInfoFactory.fillMediaInfo(dialog.context, dialog.voicePlayer, -1, path, duration);
    }

    @Override
    public void onRecorderCreated(VoiceRecordListener2 controller)
    {
        dialog.recordButton.setRecordCallback(controller);
        dialog.recordButton.setEnabled(true);
    }
}
