/*
 * Three-method callback interface for resume, pause and stop notifications.
 */
package unnamed;

public interface LifecycleListener {
	public void onResume();
	public void onPause();
	public void onStop();
}
