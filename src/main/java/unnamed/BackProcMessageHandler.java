/*
 * Runs in the background process as the BackProcMessenger's Handler and passes each incoming
 * message's code and bundle to a MessageReceiver kept on that messenger.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.velritia.cn.module.ipc.BackProcMessenger;

public class BackProcMessageHandler extends Handler {

    final BackProcMessenger owner;

    public BackProcMessageHandler(BackProcMessenger owner) {
        this.owner = owner;
    }

    /**
     * 将前台进程发来的消息交给BackProcHandler处理
     */
    @Override
    public void handleMessage(Message message) {
        Bundle data = message.getData();
        if (data!=null){
            // Bundle contents are unparcelled lazily; without this class loader, reading
            // parcelables such as DownloadRecord could fail to find their classes.
            data.setClassLoader(BackProcMessenger.class.getClassLoader());
        }

        // Created on the first message and kept on the owner, so later messages reuse the same
        // BackProcHandler.
        if (BackProcMessenger.getMessageReceiver(owner)==null){
            BackProcMessenger.setMessageReceiver(owner,new BackProcHandler(owner));
        }
        BackProcMessenger.getMessageReceiver(owner).receive(message.what,data);
    }
}
