/*
 * Single query that tells whether the implementer is currently scrolled down.
 */
package unnamed;

public interface Selectable {
    boolean isScrolledDown();
}
