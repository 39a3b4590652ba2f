package unnamed;

/**
 * Told by FloatingTopHelper how far a vertical drag moved: state STATE_DOWN is a drag down, STATE_UP a drag up.
 */
public interface ListCallback {
    void onScroll(int state, int delta);
}
