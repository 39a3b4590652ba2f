/*
 * Handles commands that NotifyCenter routes by cmd; dispatch ignores the result.
 */
package unnamed;

import app.velritia.cn.model.pojo.NotifyCommand;

/**
 * 通知广播
 * 
 */
public interface NotifyHandler {
    public boolean handle(NotifyCommand command);
}
