/*
 * The ticket auto-login callback; any result, whatever its code or data, reopens the manual ticket
 * login page (type 3).
 */
package unnamed;

final class MobileLoginCallback implements Callback<Object>
{
    MobileLoginCallback()
    {
    }

    @Override
    public void onResult(Integer code, Object data)
    {
        LoginManager.switchToManualLogin(3);
    }
}
