/*
 * Finishes the wrapped activity when an IM_FORCE_CLOSE notification arrives; every other message
 * type is ignored.
 */
package unnamed;

import cn.brivovia.im.biz.common.activity.IMSubActivity;

public class IMForceCloseListener implements MessageListener {
    final IMSubActivity activity;

    public IMForceCloseListener(IMSubActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onReceiveMessage(Message3 notifyMessage) {
        switch (notifyMessage.type) {
            case IM_FORCE_CLOSE:
                activity.finish();
                break;
        }
    }
}
