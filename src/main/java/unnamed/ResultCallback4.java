/*
 * Callback that receives a result value together with a success flag.
 */
package unnamed;

public interface ResultCallback4<T> {

	void onResult(T result, boolean success);
}
