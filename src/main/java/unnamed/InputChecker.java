/*
 * Base for text validators. check asks the subclass's isInvalid, then reports to the callback,
 * either onInvalid with getErrorMessage or onValid, and returns whether the text passed.
 */
package unnamed;

public abstract class InputChecker {
	private Callback callback;

	/**
	 * Being private, this leaves subclasses only the constructor that takes a Callback.
	 */
	private InputChecker(){
	}
	
	public InputChecker(Callback callback) {
		this.callback = callback;
	}
	
	public boolean check(CharSequence text) {
		if (this.isInvalid(text)) {
			callback.onInvalid(getErrorMessage());
			return false;
		}
		else {
			callback.onValid();
		}
		
		return true;
	}
	
	abstract public boolean isInvalid(CharSequence text);
	abstract public CharSequence getErrorMessage();
	
	public interface Callback {
		void onValid();
		void onInvalid(CharSequence message);
	}
}
