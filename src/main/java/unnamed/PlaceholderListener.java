/*
 * Empty implementation of the item click listener interface; it declares no members.
 */
package unnamed;

final class PlaceholderListener implements ListItemClickSupport.Listeners.ItemClickListener {
}
