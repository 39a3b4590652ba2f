package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

/**
 * 消息预处理器，在消息存储前被调用以补全消息（昵称、头像、上传文件等），完成后应调用
 * {@link PreprocessCallback#onProcessed()}，丢弃时调用 {@link PreprocessCallback#onAbandoned()}，
 * 否则将会在超时后被原样存储。
 */
public interface MessagePreprocessor {

    void process(MessageInfo message, PreprocessCallback callback);

    interface PreprocessCallback {
        void onProcessed();

        void onAbandoned();
    }

    class PreprocessTask {
        /**
         * abandoned is read and written under MessageManager.queueLock. It is set once the
         * message was stored or dropped, so a task is handled at most once.
         */
        public boolean abandoned = false;
        public final int sequence;
        public final MessageInfo message;
        public final boolean persist;
        public final MessageBroker.PersistCallback callback;
        private long startTime;
        private long timeout;

        public PreprocessTask(int sequence, MessageInfo message, boolean persist, MessageBroker.PersistCallback callback) {
            this.sequence = sequence;
            this.message = message;
            this.persist = persist;
            this.callback = callback;
        }

        public void startTimer(long timeout) {
            this.startTime = System.currentTimeMillis();
            this.timeout = timeout;
        }

        public boolean isTimedOut() {
            return System.currentTimeMillis() - startTime > timeout;
        }
    }
}
