/*
 * Validator callback for the rename content input: an invalid value shows the fixed content error
 * text, and a valid one hides that error.
 */
package unnamed;

class RenameContentCallback implements InputChecker.Callback {
    final RenameGuildFragment fragment;

    RenameContentCallback(RenameGuildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInvalid(CharSequence text) {
        fragment.showContentError( fragment.app.getString(R.string.rename_content_show_content_error));
    }

    @Override
    public void onValid() {
        fragment.hideContentError();
    }
}
