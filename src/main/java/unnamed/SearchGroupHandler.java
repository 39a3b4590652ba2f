package unnamed;

/**
 * Opens the group search (menu SEARCH_GROUP).
 */
public interface SearchGroupHandler {
    void searchGroup();
}
