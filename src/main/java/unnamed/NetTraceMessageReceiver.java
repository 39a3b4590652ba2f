/*
 * Message listener that reacts only to NETTRACE messages by prompting a net trace on the held
 * activity; every other message type is ignored.
 */
package unnamed;

import app.velritia.cn.activity.NGBaseFragmentActivity;

public class NetTraceMessageReceiver implements MessageListener {

    final NGBaseFragmentActivity activity;


    public NetTraceMessageReceiver(NGBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveMessage(Message3 msg) {
        switch (msg.type) {
            case NETTRACE:
                NetTraceManager.getInstance().promptTrace(activity);
                break;

            default:
                break;
        }
    }
}
