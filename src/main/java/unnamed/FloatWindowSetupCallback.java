/*
 * Completes the floating-window part of the general settings screen once FloatWindowConfigManager
 * has loaded its configs: it looks up the section's views into the fragment's fields, makes the
 * fragment the listener of the toggle and entry, and sets them from the stored
 * PREFS_KEY_OPEN_FLOAT_WINDOW flag, which defaults to true.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

class FloatWindowSetupCallback implements FloatWindowConfigManager.ConfigLoadCallback {

    final GeneralSettingsFragment settingsFragment;

    FloatWindowSetupCallback(final GeneralSettingsFragment normal) {
        super();
        this.settingsFragment = normal;
    }

    @Override
    public void onConfigsLoaded() {
        this.settingsFragment.floatWindowLayout = (RelativeLayout) this.settingsFragment.findView(R.id.float_window_settings);
        this.settingsFragment.floatWindowEntry = (RelativeLayout) this.settingsFragment.findView(R.id.float_window_entry);

        this.settingsFragment.floatWindowLayout.setVisibility(View.VISIBLE);
        // Made visible here but hidden again below when the flag is off.
        this.settingsFragment.floatWindowEntry.setVisibility(View.VISIBLE);
        this.settingsFragment.floatWindowEntry.setOnClickListener(this.settingsFragment);
        this.settingsFragment.floatWindowHint = (TextView) this.settingsFragment.findView(R.id.float_window_hint);
        ToggleButton button = (ToggleButton) this.settingsFragment.findView(R.id.float_window_enable);
        button.setOnCheckedChangeListener(this.settingsFragment);
        boolean enabled = this.settingsFragment.app.getPreferences().getBoolean("PREFS_KEY_OPEN_FLOAT_WINDOW", true);
        // Set after the listener is attached; the fragment ignores it because the button is not
        // pressed, so no preference or stat is written.
        button.setChecked(enabled);
        this.settingsFragment.floatWindowHint.setEnabled(enabled);
        this.settingsFragment.floatWindowEntry.setEnabled(enabled);
        this.settingsFragment.floatWindowEntry.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
