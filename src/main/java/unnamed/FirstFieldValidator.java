/*
 * Routes the length checker's result for the current-password field to the fragment's confirm
 * error view, showing the prompt when invalid and hiding it when valid.
 */
package unnamed;

class FirstFieldValidator implements InputChecker.Callback {
    final SetGuildPasswordFragment fragment;

    FirstFieldValidator(SetGuildPasswordFragment guildPasswordFragment) {
        this.fragment = guildPasswordFragment;
    }
    @Override
    public void onInvalid(CharSequence prompt) {
        fragment.showConfirmError(prompt);
    }
    @Override
    public void onValid() {
        fragment.hideConfirmError();
    }
}
