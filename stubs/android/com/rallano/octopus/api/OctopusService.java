// Stand-in for the script-engine SDK (the engine and its service cannot be had): the engine service. No script is interpreted: a run
// reports its start and, when stopped, its end (exit code 0) to the listener.
package com.rallano.octopus.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

public class OctopusService extends Service {

    private final IOctopusService.Stub binder = new IOctopusService.Stub() {
        private ScriptEntry script;
        private IOnScriptRunningStateListener running;

        public void init(String channel) {
        }

        public boolean isEngineEnable() {
            return true;
        }

        public boolean isScriptRunning() {
            return running != null;
        }

        public void start(IOnEngineStartListener listener) {
            if (listener != null) {
                listener.onEngineStarted(0);
            }
        }

        public void setScriptConfig(ScriptEntry entry) {
            script = entry;
        }

        public void runScript(IOnScriptRunningStateListener listener) {
            running = listener;
            listener.onScriptStart(script);
        }

        public void stopScript() {
            IOnScriptRunningStateListener listener = running;
            running = null;
            if (listener != null) {
                listener.onScriptFinished(script, 0);
            }
        }

        public void startListenKeyEvent() {
        }

        public void stopListenKeyEvent() {
        }

        public void destroy() {
            stopScript();
        }

        public String readLog() {
            return "";
        }

        public void initRetina() {
        }

        public void startRetina(String path) {
        }

        public void stopRetina(String path) {
        }

        public void stopAllRetina() {
        }

        public void destroyRetina() {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
