/*
 * Routes the new-versus-confirmation match result to the fragment's password error view: an
 * invalid result shows the given prompt, a valid one hides it.
 */
package unnamed;

class RepeatFieldValidator implements InputChecker.Callback {
    final SetGuildPasswordFragment fragment;

    RepeatFieldValidator(SetGuildPasswordFragment guildPasswordFragment) {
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
