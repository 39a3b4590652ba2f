/*
 * Reports an auth outcome as either an error code with its message, or a user id with its
 * AuthInfo.
 */
package unnamed;

public interface AuthCallback2 {

    public abstract void onError(int code, String error);

    public abstract void onSuccess(String userId, AuthInfo info);
}
