package unnamed;

/**
 * The result of a request, parsed for the caller: the value on success, the state code and
 * message on failure.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String message);
}
