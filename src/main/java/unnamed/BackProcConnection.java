/*
 * Binding callbacks that store the background process's Binder proxy in ForeMessenger's static
 * backService on connect, and return the owning messenger to its unconnected state on disconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.velritia.cn.app.BrivoViaClientApplication;

class BackProcConnection implements ServiceConnection{
    final ForeMessenger owner;

    BackProcConnection(ForeMessenger owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ForeMessenger.backService=IBackProcProxy.Stub.asInterface(iBinder);
        BrivoViaClientApplication.getAppInstance().resetPreferences();
        Logger.debug("Ipc#"+"Messenger  onServiceConnected!");
        // Only the connected flag is set here; connectState becomes 1 later, when ForeReplyHandler
        // receives code 10002.
        owner.connected=true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // With state back at -1, the next dispatch runs a ConnectTask that binds again.
        owner.connectState=-1;
        owner.backMessenger=null;
        ForeMessenger.backService=null;
        owner.connected=false;
    }
}
