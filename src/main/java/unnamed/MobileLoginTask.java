/*
 * Runs a ticket auto-login request through LoginController on the thread that executes it, then
 * hands the response to LoginManager.processAutoLoginResult as type 3.
 */
package unnamed;

final class MobileLoginTask implements Runnable
{
    final LoginRequest request;

    MobileLoginTask(LoginRequest request)
    {
        this.request = request;
    }

    @Override
    public void run()
    {
        ApiResponse response = LoginController.login(this.request);
        LoginManager.processAutoLoginResult(3, response);
    }
}
