/*
 * Writes a message's custom flags, addressed by biz type, target id and index, to the store on the
 * background executor, then logs the values it wrote.
 */
package unnamed;

/**
 * 更新数据库中消息状态
 */

class UpdateMessageCustomFlagTask implements Runnable {
        final MessageManager manager;
        final int type;
        final long id;
        final int index;
        final long customFlag;

        UpdateMessageCustomFlagTask(MessageManager manager, int type, long targetId, int index, long msgCustomFlag) {
            this.manager = manager;
            this.type = type;
            this.id = targetId;
            this.index = index;
            this.customFlag = msgCustomFlag;
        }

        @Override
        public void run() {
            // The log runs after the store call returns, so it reflects the write being done.
            manager.storage.updateMessageCustomFlags(type, id, index, customFlag);
            LogUtil.info("MessageManager", "Finish update message customFlag: type=%d, id=%d, idx=%d, customFlag=%d", type, id, index, customFlag);
        }
    }
