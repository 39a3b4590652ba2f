package unnamed;

class VoiceRecordStartListener
    implements VoiceManager.RecordStatusListener
{

    final VoiceRecordDialog dialog;

    VoiceRecordStartListener(VoiceRecordDialog voicerecorddialog)
    {
        dialog = voicerecorddialog;
    }

    @Override
    public void onRecordFinished(String s, int i)
    {
        dialog.existingResult = null;
        dialog.playIcon.setClickable(true);
        dialog.submitLayout.setClickable(true);
        dialog.voiceUrl = s;
        dialog.duration = i;
        MediaInfoFactory.fillMediaInfo(dialog.context, dialog.voicePlayer, -1, s, i);
    }

    @Override
    public void onRecorderCreated(VoiceRecordListener2 voicerecordlistener)
    {
        dialog.recordButton.setRecordCallback(voicerecordlistener);
        dialog.recordButton.setEnabled(true);
    }
}
