/*
 * Lets the holder ask whether the prize list is scrolled to the top and force a refresh.
 */
package unnamed;

public interface PrizeListHost {
    boolean isAtTop();

    void forceRefresh();
}
