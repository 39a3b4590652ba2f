/*
 * Callback for account tasks: start, then finish, then the result with extra data.
 */
package unnamed;

public interface RequestCallback2<T1, T2> {
    public void onStart();
    public void onResult(T1 result, T2 data);
    public void onFinish();
}
