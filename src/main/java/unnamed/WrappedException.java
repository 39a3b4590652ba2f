/*
 * Checked exception offering only Exception's standard constructors: none, a message, or a cause.
 */
package unnamed;

public final class WrappedException extends Exception {
	private static final long serialVersionUID = -6031863210486494461L;

	public WrappedException() {
		super();
	}

	public WrappedException(String detailMessage) {
		super(detailMessage);
	}

	public WrappedException(Throwable throwable) {
		super(throwable);
	}
}
