/*
 * Validator callback for the new name input: an invalid value shows an error built from two string
 * resources joined in order, and a valid one hides it.
 */
package unnamed;

class RenameNameCallback implements InputChecker.Callback {

    final RenameGuildFragment fragment;

    RenameNameCallback(RenameGuildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInvalid(CharSequence text) {
        StringBuilder error = new StringBuilder();
        error.append(fragment.app.getString(R.string.rename_name_append_2));
        error.append(fragment.app.getString(R.string.rename_name_append));
        fragment.showNameError(error);
    }

    @Override
    public void onValid() {
        fragment.hideNameError();
    }
}
