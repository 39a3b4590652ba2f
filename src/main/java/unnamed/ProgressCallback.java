/*
 * Callback interface for start, numeric progress, pause and completion events.
 */
package unnamed;

public interface ProgressCallback {
	void onStart();

	void onProgress(double prog);

	void onPause();

	void onComplete();
}
