/*
 * Posted after the menu view is attached, so the content height is reported once the view has been
 * laid out.
 */
package unnamed;

class RefreshMenuTask implements Runnable {

    final ExtendMenuController controller;

    RefreshMenuTask(ExtendMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.notifyHeightChanged();
    }
}
