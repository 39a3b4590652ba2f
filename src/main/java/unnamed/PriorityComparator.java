/*
 * Orders messages by ascending priority, so a lower number sorts first and equal priorities
 * compare as 0. Arguments that are not Message3 fail with ClassCastException.
 */
package unnamed;

import java.util.Comparator;

class PriorityComparator implements Comparator {
    final EventBus owner;

    PriorityComparator(EventBus owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePriority((Message3) lhs, (Message3) rhs);
    }

    public int comparePriority(Message3 msg1, Message3 msg2) {
        int result = 0;
        if (msg1.priority < msg2.priority) {
            result = -1;
        } else if (msg1.priority > msg2.priority) {
            result = 1;
        }
        return result;
    }
}
