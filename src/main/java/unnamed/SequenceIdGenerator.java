/*
 * Hands out thread-safe sequential ids from 1 to 0xFFFFFF, wrapping back to 1.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceIdGenerator {
    static final private AtomicInteger seq = new AtomicInteger(1);

    public static int nextId() {
        // Retries until compareAndSet wins against concurrent callers. At 0xFFFFFF it returns that
        // value and stores 1, so 0 is never returned.
        for (;;) {
            int current = seq.get();
            int next = current + 1;
            if (next > 0x00ffffff) {
                next = 1;
            }
            if (seq.compareAndSet(current, next)) {
                return current;
            }
        }
    }
}
