/*
 * Routes the length checker's result for the new-password field to the fragment's password error
 * view, showing the prompt when invalid and hiding it when valid.
 */
package unnamed;

class NewFieldValidator implements InputChecker.Callback {
    final SetGuildPasswordFragment fragment;

    NewFieldValidator(SetGuildPasswordFragment guildPasswordFragment) {
        this.fragment = guildPasswordFragment;
    }
    @Override
    public void onInvalid(CharSequence prompt) {
        fragment.showPasswordError(prompt);
    }
    @Override
    public void onValid() {
        fragment.hidePasswordError();
    }
}
