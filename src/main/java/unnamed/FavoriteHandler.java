package unnamed;

/**
 * Creates a group (menu CREATE_GROUP).
 */
public interface FavoriteHandler {
    void createGroup();
}
