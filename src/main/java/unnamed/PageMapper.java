/*
 * Declares a group count and a mapping from an original position to another position.
 */
package unnamed;

public interface PageMapper {
    int getGroupCount();
    int mapPosition(int originPosition);
}
