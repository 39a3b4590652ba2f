/*
 * Lifecycle callbacks for one recording: start, cancel hint, finish and cancel.
 */
package unnamed;

public interface VoiceRecordListener2{
    public void onRecordStart();
    public void onWillCancel(boolean cancelRequested);
    public void onRecordFinish();
    public void onRecordCancel();
}
