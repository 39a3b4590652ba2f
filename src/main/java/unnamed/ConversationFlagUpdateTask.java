package unnamed;

/**
 * 更新会话标记（置顶、免打扰等）
 */
class ConversationFlagUpdateTask implements Runnable {
    final MessageManager manager;
    final int type;
    final long targetId;
    final long flag;

    ConversationFlagUpdateTask(MessageManager manager, int type, long targetId, long flag) {
        this.manager = manager;
        this.type = type;
        this.targetId = targetId;
        this.flag = flag;
    }

    @Override
    public void run() {
        manager.storage.updateConversationFlags(type, targetId, flag);
        LogUtil.info("MessageManager", "Finish update conversation flag: type=%d, id=%d, flag=%d", type, targetId, flag);
    }
}
