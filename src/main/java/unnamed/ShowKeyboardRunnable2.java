/*
 * Posted with a delay to open the keyboard on the password field; does nothing once the fragment
 * has no activity.
 */
package unnamed;

class ShowKeyboardRunnable2 implements Runnable {
    final SetPasswordFragment fragment;

    ShowKeyboardRunnable2(final SetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) return;

        JsonUtils2.showKeyboard(fragment.getActivity(), fragment.passwordInput);
    }
}
