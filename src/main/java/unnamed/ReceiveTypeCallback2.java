/*
 * Handles the result of changing a user's receive type from the profile screen, dismissing the
 * loading dialog first when there is one.
 */
package unnamed;

class ReceiveTypeCallback2
        implements ResultCallback3<Boolean> {
    final UserProfileFragment fragment;
    final LoadingDialog dialog;
    /**
     * Receive type to store on success; the mute toggle counts as checked when the stored type is
     * 2.
     */
    final int receiveType;
    final boolean checked;

    ReceiveTypeCallback2(UserProfileFragment userProfileFragment, LoadingDialog loadingDialog, int type, boolean turnedOn) {
        fragment = userProfileFragment;
        dialog = loadingDialog;
        receiveType = type;
        checked=turnedOn;
    }

    @Override
    public void onResult(Boolean success) {
        if (dialog != null) {
            dialog.dismissDialog();
        }
        // On success the new type is saved and a counter named btn_turnon or btn_turnoff plus a
        // fixed suffix is incremented; two specific ucids get their own suffixes.
        if (success.booleanValue()) {
            if (fragment.userInfo != null) {
                fragment.userInfo.receiveType = receiveType;
                if (fragment.userInfo.ucid == 826502706){
                    StatManager.getInstance().incrementCount("btn_turn"+(checked ? "on" : "off")+ "`imltszy_xxmdr`jytd`");
                }else if(fragment.userInfo.ucid == 826469356){
                    StatManager.getInstance().incrementCount("btn_turn"+(checked ? "on" : "off")+ "`imltszy_xxmdr`jygh`");
                }else{
                    StatManager.getInstance().incrementCount("btn_turn"+(checked ? "on" : "off")+ "`imltszy_xxmdr`ptyh`");
                }
            }
        } else if (fragment.userInfo != null) {
            // On failure the toggle is reset to the stored type while ignoreToggleEvents is
            // raised, so CheckChangeListener skips setMuted during the reset.
            fragment.ignoreToggleEvents = true;
            fragment.muteToggle.setChecked(fragment.userInfo.receiveType == 2);
            fragment.ignoreToggleEvents = false;
        }
    }
}
