package unnamed;

import java.util.Comparator;

/**
 * Orders preprocess tasks by sequence, ascending, so the oldest message is at the queue head.
 */
class MessageSequenceComparator implements Comparator<MessagePreprocessor.PreprocessTask> {
    final MessageManager manager;

    MessageSequenceComparator(MessageManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(MessagePreprocessor.PreprocessTask t1, MessagePreprocessor.PreprocessTask t2) {
        return t1.sequence < t2.sequence ? -1 : (t1.sequence == t2.sequence ? 0 : 1);
    }
}
