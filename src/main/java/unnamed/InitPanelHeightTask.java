/*
 * Runs after the first layout and sets the default panel height to 35% of the decor view; for
 * example, 1920 px gives 672.
 */
package unnamed;

class InitPanelHeightTask implements Runnable {

    final ExtendMenuController controller;

    InitPanelHeightTask(ExtendMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.panelHeight = (int) (controller.decorView.getHeight() * 0.35f);
    }
}
