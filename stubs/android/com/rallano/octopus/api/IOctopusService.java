// Stand-in for the script-engine SDK (the engine and its service cannot be had): the engine service's interface, in this process.
package com.rallano.octopus.api;

import android.os.IBinder;
import android.os.RemoteException;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

public interface IOctopusService {
    void init(String channel) throws RemoteException;

    boolean isEngineEnable() throws RemoteException;

    boolean isScriptRunning() throws RemoteException;

    void start(IOnEngineStartListener listener) throws RemoteException;

    void setScriptConfig(ScriptEntry script) throws RemoteException;

    void runScript(IOnScriptRunningStateListener listener) throws RemoteException;

    void stopScript() throws RemoteException;

    void startListenKeyEvent() throws RemoteException;

    void stopListenKeyEvent() throws RemoteException;

    void destroy() throws RemoteException;

    String readLog() throws RemoteException;

    void initRetina() throws RemoteException;

    void startRetina(String path) throws RemoteException;

    void stopRetina(String path) throws RemoteException;

    void stopAllRetina() throws RemoteException;

    void destroyRetina() throws RemoteException;

    abstract class Stub extends android.os.Binder implements IOctopusService {
        public static IOctopusService asInterface(IBinder binder) {
            return (IOctopusService) binder;
        }
    }
}
