/*
 * Routes the confirmation field's match result to the fragment's password error view: an invalid
 * result shows the given prompt there, a valid one hides it.
 */
package unnamed;

class ConfirmFieldValidator implements InputChecker.Callback {
    final SetGuildPasswordFragment fragment;

    ConfirmFieldValidator(SetGuildPasswordFragment guildPasswordFragment) {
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
