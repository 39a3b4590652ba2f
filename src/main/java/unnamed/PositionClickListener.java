package unnamed;

/**
 * A tap on the row at a position.
 */
public interface PositionClickListener {
    void onPositionClick(int position);
}
