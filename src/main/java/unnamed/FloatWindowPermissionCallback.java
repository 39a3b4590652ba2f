/*
 * Handles the two buttons of the floating-window permission dialog that the general settings
 * screen shows: the negative button records a click stat and opens this app's system settings
 * page, while the positive button only records the stat with a different value.
 */
package unnamed;

class FloatWindowPermissionCallback implements ConfirmDialog2.ConfirmCallback {

    final GeneralSettingsFragment fragment;

    FloatWindowPermissionCallback(final GeneralSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onNegative(boolean isChecked) {
        StatManager.getInstance().addStatWithAllValues("btn_click","kqxfktc_all","1","");
        JsonUtils2.openAppSettings(this.fragment.getActivity(), this.fragment.app.getPackageName());
    }

    @Override
    public void onPositive(boolean isChecked) {
        StatManager.getInstance().addStatWithAllValues("btn_click", "kqxfktc_all", "0", "");
    }

}
