/*
 * Runnable that asks the controller to play the next unread voice from a fixed index once it is
 * executed.
 */
package unnamed;

class PlayAtIndexTask implements Runnable {
    final VoicePlayController outer;
    final int index;

    PlayAtIndexTask(VoicePlayController controller, int index) {
        this.outer = controller;
        this.index = index;
    }

    @Override
    public void run() {
        outer.playNextUnread(index);
    }
}
