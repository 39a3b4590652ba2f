/*
 * Orders messages in MessagePump's priority queue so a higher priority value is taken first. For
 * example, 5 comes before 1, and equal priorities compare as 0.
 */
package unnamed;

import java.util.Comparator;

class MessagePriorityComparator implements Comparator<Message2> {

    final MessagePump pump;

    MessagePriorityComparator(MessagePump pump) {
        this.pump = pump;
    }

    @Override
    public int compare(Message2 lhs, Message2 rhs) {
        return compareByPriority(lhs, rhs);
    }

    // higher priority comes first
    public int compareByPriority(Message2 lhs, Message2 rhs) {
        return lhs.priority > rhs.priority ? -1 : lhs.priority < rhs.priority ? 1 : 0;
    }
}
