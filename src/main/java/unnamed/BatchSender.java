/*
 * Abstract base holding an application Context; subclasses implement flush and priority-based
 * uploadBatch.
 */
package unnamed;

import android.content.Context;

public abstract class BatchSender {
	protected final Context context;

	BatchSender(Context context) {
		this.context = context;
	}

	protected abstract void flush();

	protected abstract void uploadBatch(int priority);
}
