/*
 * Scheduled one second after an unmount by ExternalStorageReceiver, this broadcasts SD_CARD_EJECT
 * with no payload on the application's event bus; run never reads the stored receiver.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class SdCardEjectRunnable implements Runnable {

    final SystemReceivers.ExternalStorageReceiver receiver ;

    SdCardEjectRunnable(SystemReceivers.ExternalStorageReceiver receiver)  {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        BrivoViaClientApplication.getAppInstance().getEventBus()
                .broadcast(Message3.MessageType.SD_CARD_EJECT, (Object) null);
    }
}
