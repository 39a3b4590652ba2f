package unnamed;

/**
 * Sorts a member list by activity (menu GROUP_MEMBER_LIST_SORT_BY_ACTIVITY).
 */
public interface BanHandler {
    void sortByActivity();
}
