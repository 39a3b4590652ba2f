/*
 * Callback interface reporting success or failure with an id and message.
 */
package unnamed;

public interface ResultCallback {
	void onSuccess(int id, String msg);

	void onFailure(int id, String msg);
}
