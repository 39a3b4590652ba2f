/*
 * The UC auto-login callback; any result reopens the manual UC login page (type 6).
 */
package unnamed;

final class UcLoginCallback implements Callback<Object>
{
    UcLoginCallback()
    {
    }

    @Override
    public void onResult(Integer code, Object data)
    {
        LoginManager.switchToManualLogin(6);
    }
}
