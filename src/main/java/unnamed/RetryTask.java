/*
 * Runnable wrapper around sendRequest, so runIfLoggedIn can run it at once or after a successful
 * login.
 */
package unnamed;

class RetryTask implements Runnable {
    final CheckPostRequester requester;

    RetryTask(CheckPostRequester checkPostRequester) {
        this.requester = checkPostRequester;
    }

    @Override
    public void run() {
        this.requester.sendRequest();
    }
}
