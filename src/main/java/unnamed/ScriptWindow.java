package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallano.octopus.api.pub.ScriptEngine;

/**
 * The page of one script: its introduction, its settings when it has any, and the buttons that
 * save or reset the settings and start the script.
 */
public class ScriptWindow extends ClickableFloatWindow {

    boolean configChanged;

    Bundle args;

    private ViewGroup pageContainer;

    public ScriptWindow(WindowContext context, Integer id) {
        super(context, id);
    }

    @Override
    public void onCreateAndAttachView(FrameLayout frame) {
        contentView = (ViewGroup) LayoutInflater.from(holderService).inflate(R.layout.window_script, frame, true);
        pageContainer = (ViewGroup) contentView.findViewById(R.id.script_page);
        contentView.findViewById(R.id.script_start).setOnClickListener(this);
        contentView.findViewById(R.id.script_settings).setOnClickListener(this);
        contentView.findViewById(R.id.script_save).setOnClickListener(this);
        contentView.findViewById(R.id.script_reset).setOnClickListener(this);
    }

    @Override
    protected void onWindowShown(WindowEvent src, Bundle data) {
        args = data;
        showIntroView();
    }

    void showIntroView() {
        showPage(ScriptEngine.getIntroductionView(), false);
    }

    private void showSettingsView() {
        showPage(ScriptEngine.getConfigSettingsView(), true);
    }

    private void showPage(View page, boolean settings) {
        pageContainer.removeAllViews();
        if (page != null) {
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            pageContainer.addView(page);
        }
        contentView.findViewById(R.id.script_settings).setVisibility(
                !settings && ScriptEngine.hasConfigSettingsView() ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.script_save).setVisibility(settings ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.script_reset).setVisibility(settings ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.script_start:
                ScriptEngine.saveConfigValues(new ScriptStartAfterSaveListener(this));
                break;
            case R.id.script_settings:
                showSettingsView();
                break;
            case R.id.script_save:
                ScriptEngine.saveConfigValues(new ConfigSaveEnableListener(this));
                break;
            case R.id.script_reset:
                ScriptEngine.resetConfigValues(new ConfigResetListener(this));
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onBackKeyPressed() {
        FloatWindowManager.getInstance().closeWindowWithBackStack(holderService, ScriptWindow.class);
    }
}
