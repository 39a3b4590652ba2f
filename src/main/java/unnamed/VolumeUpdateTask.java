/*
 * Passes one sampled volume level to the helper's panel, skipping it when no panel is set.
 */
package unnamed;

class VolumeUpdateTask implements Runnable{
	final VoiceRecordHelper helper;
	final int volume;

	VolumeUpdateTask(VoiceRecordHelper helper, int volume) {
		this.helper=helper;
		this.volume=volume;
	}
	@Override
	public void run() {
		if(helper.panel!=null){
			helper.panel.setVolumeLevel(volume);
		}
	}
}
