/*
 * Single-method callback that delivers a response together with an untyped extra value.
 */
package unnamed;

public interface ResultCallback5<T> {
    public void onCallback(T response, Object data);
}
