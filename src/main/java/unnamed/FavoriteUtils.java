/*
 * Static helpers that check, add and remove favorites through the FavoriteDao obtained from
 * ServiceLocator. Checking and removing are keyed by URL.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

public class FavoriteUtils
{
    public static boolean isFavorite(final String url) {
        return ServiceLocator.get(FavoriteDao.class).exists(url);
    }
    
    public static void addFavorite(final StatableItem statableItem) {
        final long insert = ServiceLocator.get(FavoriteDao.class).insert(statableItem);
        // The success toast appears only when the insert result is positive. Zero or a negative
        // value shows nothing.
        if (insert > 0L) {
            BrivoViaClientApplication.getAppInstance().showAnimationsToast("\u6536\u85cf\u6210\u529f\uff0c\u53ef\u5230\u6211\u7684\u6536\u85cf\u4e2d\u67e5\u770b!", null, 0, 0);
        }
    }
    
    public static void removeFavorite(final String url) {
        ServiceLocator.get(FavoriteDao.class).delete(url);
    }
}
