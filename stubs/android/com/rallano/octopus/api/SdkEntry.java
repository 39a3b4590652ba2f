// Stand-in for the script-engine SDK's UI part (the engine package cannot be had): it lists the
// scripts kept in SCRIPTS (the engine's script store) for the game asked, shows a plain
// introduction view and accepts configs and feedback as given.
package com.rallano.octopus.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rallano.octopus.api.pub.listener.OnConfigResetListener;
import com.rallano.octopus.api.pub.listener.OnConfigSaveListener;
import com.rallano.octopus.api.pub.listener.OnFeedbackStateListener;
import com.rallano.octopus.api.pub.listener.OnScriptRequestListener;
import com.rallano.octopus.api.pub.listener.OnUIPreparedListener;
import com.rallano.octopus.api.pub.pojo.ScriptEntry;

import java.util.ArrayList;
import java.util.List;

public class SdkEntry {

    /** The scripts the engine holds, each for the game package it names. */
    public static final List<ScriptEntry> SCRIPTS = new ArrayList<ScriptEntry>();

    private Context context;

    public SdkEntry(Context context) {
        this.context = context;
    }

    public void initUI(Context context) {
        this.context = context;
    }

    public void loadScriptList(String platformKey, String filterCondition, OnScriptRequestListener listener) {
        List<ScriptEntry> found = new ArrayList<ScriptEntry>();
        for (ScriptEntry script : SCRIPTS) {
            if (script.pkgName != null && script.pkgName.equals(platformKey)) {
                found.add(script);
            }
        }
        if (listener != null) {
            listener.onRequestFinished(found);
        }
    }

    public void prepareScriptViews(String scriptId, int width, int height, OnUIPreparedListener listener) {
        if (listener != null) {
            listener.onUIPrepared(true);
        }
    }

    public View getIntroductionView() {
        return new TextView(context);
    }

    public View getConfigSettingsView() {
        return null;
    }

    public View getFeedbackView() {
        return null;
    }

    public boolean hasConfigSettingsView() {
        return false;
    }

    public void commitFeedback(String qq, String email, OnFeedbackStateListener listener) {
        if (listener != null) {
            listener.onFeedbackStateChanged(3);
        }
    }

    public void saveConfigs(OnConfigSaveListener listener) {
        if (listener != null) {
            listener.onConfigSaved(true);
        }
    }

    public void resetConfigs(OnConfigResetListener listener) {
        if (listener != null) {
            listener.onConfigReseted(true);
        }
    }
}
