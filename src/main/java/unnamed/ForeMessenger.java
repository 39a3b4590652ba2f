/*
 * Sends integer-coded messages from the foreground process to the background process and binds to
 * the BackProcMessenger service on demand. Once connectState is 1, each send goes straight to the
 * background Messenger; otherwise a ConnectTask binds if needed, waits on connectLock and then
 * sends. The background side replies through replyHandler. Its code 10002 hands over the
 * background Messenger, sets connectState to 1 and wakes waiting tasks. BackProcConnection stores
 * the Binder proxy in backService and resets state on disconnect. backService is static, so every
 * instance shares the one proxy.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.module.ipc.BackProcMessenger;

public class ForeMessenger {

    /** IBinder for invoke Interface
     * BackProcProxy 代理
     *
     */
    static IBackProcProxy backService;

    /**
     * 接收后台进程消息的回调
     */
    MessageReceiver receiver;

    /**后台进程特有的Messenger
     * 用于往后台进程发送信息
     */
    Messenger backMessenger;

    /**本地Context
     *
     */
    private Context context;

    /**
     * state: -1 not connected , 0 connecting , 1 connected
     */
    int connectState = -1;

    /**
     * 连接
     */
    final Object connectLock = new Object();

    /**
     * Set by BackProcConnection on connect and cleared on disconnect; dispatch decides by
     * connectState, not by this flag.
     */
    boolean connected = false;

    public ForeMessenger(MessageReceiver receiver) {
        this.receiver = receiver;
        context = BrivoViaClientApplication.getAppInstance().getApplicationContext();
    }


    private ServiceConnection connection = new BackProcConnection(this);

    public static IBackProcProxy getBackService() {
        return backService;
    }

    /**
     * send message to background
     *
     * @param messageType
     * @param data
     */
    public void sendBundle(final int messageType, Bundle data) {
        Message message = Message.obtain(null, messageType);
        message.setData(data);
        dispatch(message);
    }

    /**
     * Wraps the object under parcelable_val, the key BackProcHandler reads; a null object sends a
     * message with no bundle.
     */
    public void sendParcelable(final int messageType, Parcelable object) {
        Message message = Message.obtain(null, messageType);
        if (object != null) {
            Bundle data = new Bundle();
            data.putParcelable("parcelable_val", object);
            message.setData(data);
        }
        dispatch(message);
    }

    /**
     * send Message directly when connected, else through ConnectTask
     *
     * @param msg
     */
    private void dispatch(Message msg) {
        // Any state other than 1, connecting included, goes through its own ConnectTask, which
        // waits for the handshake before sending.
        if (connectState != 1) {
            TaskExecutor.execute(new ConnectTask(msg));
        }else{
            sendToBack(msg);
        }
    }

    private void sendToBack(Message msg){
        Messenger messenger = backMessenger;
        // With no background Messenger the message is not sent, and nothing is logged.
        if (messenger!=null){
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                // Resetting to -1 makes the next dispatch bind again.
                connectState = -1;
                backMessenger = null;
                Logger.warn("Ipc#"+"Messenger:foreground send message error# exception："+e);
            }
        }
    }

    /**
     * Task connect to Background Process
     * message : waiting to send
     */
    class ConnectTask implements Runnable {

        private Message message;

        public ConnectTask(Message msg) {
            this.message = msg;
        }

        @Override
        public void run() {
            // Only a task that finds -1 starts the bind; tasks that arrive while the state is 0 go
            // straight to the wait.
            if (connectState == -1){
                connectState = 0;
                Logger.info("Ipc#"+"Messenger:start connectToBackProc#");
                Intent intent = new Intent(context,BackProcMessenger.class);
                // The background service receives this Messenger so it can reply to replyHandler.
                intent.putExtra("fore_messenger",new Messenger(replyHandler));
                context.bindService(intent,connection,Context.BIND_AUTO_CREATE);
            }

            synchronized (connectLock) {
                if (connectState == 0){
                    try {
                        //wait for bind service complete
                        Logger.info("Ipc#"+"Messenger:wait for connect background success#");
                        // Released by ForeReplyHandler's notifyAll on code 10002; an interrupt
                        // also ends the wait, and the send is still attempted afterwards.
                        connectLock.wait();
                    } catch (InterruptedException e) {
                        Logger.warn("Ipc#"+"Messenger:run conn task error# exception:"+e);
                    }
                }
            }
            sendToBack(message);
        }
    }

    /**
     * 处理后台进程响应
     *
     */
    private Handler replyHandler = new ForeReplyHandler(this);

}
