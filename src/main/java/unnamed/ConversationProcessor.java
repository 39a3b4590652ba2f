/*
 * Hook interface that lets code for a business type act on a conversation before it is stored,
 * together with the callback base and the timed task record the helper queues.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

/**
 * 会话处理器是一组监听器，在每次会话更新后被调用以提供同步工作的能力，当执行完毕后应调用
 * {@link ProcessCallback#onFinished()}以完成处理过程，否则将会在超时（默认60秒）后
 * 被原样直接插入到数据库中。
 */
public interface ConversationProcessor {

    void process(ConversationInfo conv, ProcessCallback callback);

    abstract class ProcessCallback {

        protected ConversationTask task;

        protected ProcessCallback(ConversationTask task) {
            this.task = task;
        }

        /**
         * 需要保证线程安全
         */
        public abstract void onFinished();

    }

    class ConversationTask {

        public boolean finished = false;

        public boolean timedOut = false;

        public ConversationInfo conversation;

        public boolean notifyFlag;

        /**
         * Set only by startTimer; before that call both values are zero, so isExpired already
         * reports true.
         */
        private long startTime;

        private long timeout;

        public ConversationTask(ConversationInfo conversation, boolean notifyFlag) {
            this.conversation = conversation;
            this.notifyFlag = notifyFlag;
        }

        public void startTimer(long timeout) {
            this.startTime = System.currentTimeMillis();
            this.timeout = timeout;
        }

        /**
         * The comparison is strict: with a 60000 ms timeout, a task started at time t counts as
         * expired from t+60001 ms.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() - startTime > timeout;
        }

    }
}
