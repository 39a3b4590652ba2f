// Stand-in for the script-engine SDK's UI part (the engine package cannot be had): it lists the
// scripts kept in SCRIPTS (the engine's script store) for the game asked, shows a plain
// introduction view, accepts configs as given and hands feedback to the client API's feedback page.
package com.rallano.octopus.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rallano.octopus.api.pub.listener.OnConfigResetListener;
import com.rallano.octopus.api.pub.listener.OnConfigSaveListener;
import com.rallano.octopus.api.pub.listener.OnFeedbackStateListener;
import com.rallano.octopus.api.pub.listener.OnScriptRequestListener;
import com.rallano.octopus.api.pub.listener.OnUIPreparedListener;
import com.rallano.octopus.api.pub.pojo.ScriptEntry;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

import unnamed.ApiUtils;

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

    /**
     * Sends the feedback to the client API's feedback page as form fields on a worker thread and
     * answers on the main thread: 3 when the page keeps it (status "000000"), 4 otherwise.
     */
    public void commitFeedback(final String content, final String email, final OnFeedbackStateListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int state = 4;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ApiUtils.buildUrl(context,
                            "/tpl/android/tclient/evolution/other/report.html")).openConnection();
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(("content=" + URLEncoder.encode(content, "UTF-8") + "&email="
                            + URLEncoder.encode(email == null ? "" : email, "UTF-8")).getBytes("UTF-8"));
                    Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    if ("000000".equals(new JSONObject(reply.hasNext() ? reply.next() : "{}").optString("status"))) {
                        state = 3;
                    }
                } catch (Exception e) {
                    state = 4;
                }
                final int result = state;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFeedbackStateChanged(result);
                        }
                    }
                });
            }
        }).start();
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
