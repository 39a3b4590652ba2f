/*
 * Closes the forum's category panel after TypeSelectListener schedules it.
 */
package unnamed;

import app.velritia.cn.biz.forum.NativeForum;

class TypeSelectRunnable implements Runnable {
    final TypeSelectListener parent;

    TypeSelectRunnable(TypeSelectListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        NativeForum.closeCategoryPanel(parent.forum);
    }
}
