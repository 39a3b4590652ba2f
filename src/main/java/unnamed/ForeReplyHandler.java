/*
 * Receives replies from the background process in the foreground process, completes the connection
 * handshake on code 10002, then forwards every message to the owner's receiver.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

class ForeReplyHandler extends Handler {
    final ForeMessenger owner;

    ForeReplyHandler(ForeMessenger owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        Bundle data = message.getData();
        if (data != null) {
            data.setClassLoader(ForeMessenger.class.getClassLoader());
        }
        switch (message.what) {
            //应答后台进程，连接完成
            case 10002: {
                if (data != null) {
                    // Without a bundle the handshake does not complete, and connectState keeps its
                    // earlier value.
                    owner.backMessenger = data.getParcelable("back_messenger");
                    owner.connectState = 1;
                    Logger.debug("Ipc#"+"Messenger:finish connect with background process!");

                    synchronized (owner.connectLock) {
                        owner.connectLock.notifyAll();
                    }
                    // Sent once connectState is 1, so dispatch delivers it directly instead of
                    // through a ConnectTask.
                    owner.sendBundle(10003, null);
                }
                break;
            }
            default:
                break;
        }
        // Runs for 10002 as well, so the receiver also sees the connect-complete message.
        owner.receiver.receive(message.what, data);
    }
}
