/*
 * Play-state query plus start and pause; MenuActionHandlers keeps one as playerControl.
 */
package unnamed;

public interface PlayerControl {
    boolean isPlaying();
    void start();
    void pause();
}
