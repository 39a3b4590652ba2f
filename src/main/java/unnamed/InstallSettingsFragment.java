/*
 * Shows four installation toggles backed by app preferences and records a stat for most changes.
 * The view is inflated once, and setup calls to setChecked are ignored because onCheckedChanged
 * acts only on pressed buttons. Switching silent install on is not written here: RootCheckRunnable
 * tests for root on a worker thread and either commits the flag or, through RootDeniedRunnable,
 * turns the button back off with a toast.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

public class InstallSettingsFragment extends LoadTimeFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MessageListener {

    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Listeners are attached before the initial setChecked calls, which does no harm because
        // those calls are not presses.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.install_settings, null);

            findView(R.id.navigation_back).setOnClickListener(this);
            TextView titleView = (TextView) findView(R.id.navigation_title);
            titleView.setText(getString(R.string.setting_install));
            titleView.setOnClickListener(this);

            scrollView = (ScrollView) findView(R.id.scrolling_container);

            ((ToggleButton) findView(R.id.install_in_background)).setOnCheckedChangeListener(this);

            ((ToggleButton) findView(R.id.auto_install)).setOnCheckedChangeListener(this);

            ((ToggleButton) findView(R.id.auto_delete)).setOnCheckedChangeListener(this);

            ((ToggleButton) findView(R.id.uninstall_auto_delete_pkg)).setOnCheckedChangeListener(this);

            SharedPreferences preferences = app.getPreferences();

            // silent install defaults to false
            ((ToggleButton) findView(R.id.install_in_background)).setChecked(preferences.getBoolean("silent_install", false));

            // auto install defaults to true
            ((ToggleButton) findView(R.id.auto_install)).setChecked(preferences.getBoolean("auto_install", true));

            // auto delete defaults to true
            ((ToggleButton) findView(R.id.auto_delete)).setChecked(preferences.getBoolean("auto_delete_pkg", true));
            // delete package on uninstall defaults to true
            ((ToggleButton) findView(R.id.uninstall_auto_delete_pkg)).setChecked(preferences.getBoolean("pref_uninstall_auto_delete_pkg", true));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Back leaves the page; the title scrolls it to the top through onInit.
        switch (v.getId()) {
            case R.id.navigation_back: {
                this.goBack();
            }
                break;
            case R.id.navigation_title: {
                this.onInit();
            }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only user presses get past this check; programmatic changes, including
        // RootDeniedRunnable unchecking the button, write nothing.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.install_in_background: {
                    if (isChecked) {
                        // The button is passed along so a failed root check can uncheck it; the
                        // preference keeps its old value until root is confirmed.
                        TaskExecutor.executeInBackground(new RootCheckRunnable(this, buttonView));
                    } else {
                        // Turning off needs no check and commits false at once.
                        this.app.getPreferences().edit().putBoolean("silent_install", false).commit();
                        StatManager.getInstance().incrementCount("btn_turnoff`gd_sz_xzaz_jmaz``");
                    }

                }
                    break;
                case R.id.auto_install: {
                    // Auto install and auto delete commit the new value directly and count an on
                    // or off stat.
                    this.app.getPreferences().edit().putBoolean("auto_install", isChecked).commit();
                    if (isChecked) {
                        StatManager.getInstance().incrementCount("btn_turnon`gd_sz_xzaz_zdaz``");
                    } else {
                        StatManager.getInstance().incrementCount("btn_turnoff`gd_sz_xzaz_zdaz``");
                    }
                }
                    break;
                case R.id.auto_delete: {
                    this.app.getPreferences().edit().putBoolean("auto_delete_pkg", isChecked).commit();
                    if (isChecked) {
                        StatManager.getInstance().incrementCount("btn_turnon`gd_sz_xzaz_zdscazb``");
                    } else {
                        StatManager.getInstance().incrementCount("btn_turnoff`gd_sz_xzaz_zdscazb``");
                    }
                }
                    break;
                case R.id.uninstall_auto_delete_pkg: {
                    // Unlike the other toggles, this one records no stat.
                    this.app.getPreferences().edit().putBoolean("pref_uninstall_auto_delete_pkg", isChecked).commit();
                }
                    break;
            }

        }
    }

    @Override
    public void onReceiveMessage(Message3 msg) {
    }
    
    @Override
    public void onInit() {
        super.onInit();
        // scrollView is assigned in onCreateView, which has to have run before onInit.
        scrollView.scrollTo(0, 0);
    }

}
