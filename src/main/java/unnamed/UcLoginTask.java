/*
 * Runs a UC auto-login request through LoginController on the thread that executes it, then hands
 * the response to LoginManager.processAutoLoginResult as type 6.
 */
package unnamed;

final class UcLoginTask implements Runnable
{
    final LoginRequest request;

    UcLoginTask(LoginRequest request)
    {
        this.request = request;
    }

    @Override
    public void run()
    {
        ApiResponse response = LoginController.login(this.request);
        LoginManager.processAutoLoginResult(6, response);
    }
}
