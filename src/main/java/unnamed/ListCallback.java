package unnamed;

/**
 * Told by FloatingTopHelper how far a vertical drag moved: state 12 is a drag down, 11 a drag up.
 */
public interface ListCallback {
    void onScroll(int state, int delta);
}
