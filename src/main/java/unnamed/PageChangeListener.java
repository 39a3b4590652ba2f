package unnamed;

/**
 * Row events of a paged list: a row's operation button was tapped, or a row was shown.
 */
public interface PageChangeListener {
    void onOperationClick(int position);

    void onItemShown(int position);
}
