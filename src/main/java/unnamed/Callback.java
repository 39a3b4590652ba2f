package unnamed;

/**
 * Result of an account operation: a code and the value it produced.
 */
public interface Callback<T> {
    void onResult(Integer code, T data);
}
