package unnamed;

/**
 * A tap on the item at a position.
 */
public interface OnItemEventListener {
    void onItemClick(int position);
}
