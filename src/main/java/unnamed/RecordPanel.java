/*
 * Base for the recording overlay. Its start and stop methods set the active flag and delegate to
 * attach or detach on the stored container. Subclasses supply the cancel, record, volume and
 * countdown displays.
 */
package unnamed;

import android.view.ViewGroup;

abstract public class RecordPanel {
	ViewGroup container;
	boolean active=false;

	public RecordPanel(ViewGroup container) {
		this.container=container;
	}

	public void start() {
		this.active = true;
		this.attach(container);
	}

	public void stop() {
		this.active = false;
		this.detach(container);
	}
	public boolean isActive(){
		return this.active;
	}
	public abstract void showCancelState();
	public abstract void setVolumeLevel(int level);
	public abstract void updateCountdown(long millisUntilFinished);
	public abstract void attach(ViewGroup container);
	public abstract void showRecordState();
	public abstract void detach(ViewGroup container);
}
