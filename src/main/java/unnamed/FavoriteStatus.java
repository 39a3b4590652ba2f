/*
 * Favorite state that the menu reads for its row and toggles on click.
 */
package unnamed;

/**
 * 收藏/取消收藏操作接口的参考
 */

public interface FavoriteStatus {
	public boolean isFavorite();
	public void removeFavorite();
	public void addFavorite();
}
