/*
 * Scheduled one second after a media scan finishes, this broadcasts SD_CARD_MOUTED with no payload
 * on the application's event bus; run never reads the stored receiver.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class SdCardMountedRunnable implements Runnable {

    final SystemReceivers.ExternalStorageReceiver receiver ;

    SdCardMountedRunnable(SystemReceivers.ExternalStorageReceiver receiver)  {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        BrivoViaClientApplication.getAppInstance().getEventBus()
                .broadcast(Message3.MessageType.SD_CARD_MOUTED, (Object) null);
    }
}
