/*
 * Orders NotificationResult items by ascending msgId for the notification list. For example, msgId
 * 3 against 7 gives -4, so 3 comes first.
 */
package unnamed;

import app.velritia.cn.model.parcel.other.NotificationResult;

import java.util.Comparator;

class NotificationComparator implements Comparator {
    final NotificationListOperation owner;

    NotificationComparator(NotificationListOperation owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareByMsgId((NotificationResult) object1, (NotificationResult) object2);
    }

    public int compareByMsgId(NotificationResult object1, NotificationResult object2) {
        return object1.msgId - object2.msgId;
    }
}
