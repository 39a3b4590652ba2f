/*
 * Writes the given name into the login username field. LoginFragment.setUsername posts it, and the
 * write passes through UsernameTextWatcher like typed input.
 */
package unnamed;

class SetUserNameRunnable implements Runnable {
    final LoginFragment owner;
    final String username;

    SetUserNameRunnable(LoginFragment fragment, String username) {
        this.owner = fragment;
        this.username = username;
    }

    @Override
    public void run() {
        this.owner.usernameInput.setText(this.username);
    }
}
