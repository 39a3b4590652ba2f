package unnamed;

/**
 * A dialog-like step that DelayedTaskQueue shows one at a time.
 */
public interface DelayedTask {
	void onShow();

	void onDismiss();
}
