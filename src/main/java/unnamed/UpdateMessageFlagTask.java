/*
 * Writes a message's flag, addressed by biz type, target id and index, to the store on the
 * background executor.
 */
package unnamed;

/**
 * 更新数据库中消息状态
 */

class UpdateMessageFlagTask implements Runnable {
        final MessageManager manager;
        final int type;
        final long id;
        final int index;
        final long flag;

        UpdateMessageFlagTask(MessageManager manager, int type, long targetId, int index, long msgFlag) {
            this.manager = manager;
            this.type = type;
            this.id = targetId;
            this.index = index;
            this.flag = msgFlag;
        }

        @Override
        public void run() {
            // The flag value goes into updateMessageState, and the log runs only after that call
            // returns.
            manager.storage.updateMessageState(type, id, index, flag);
            LogUtil.info("MessageManager", "Finish update message flag: type=%d, id=%d, idx=%d, flag=%d", type, id, index, flag);
        }
    }
