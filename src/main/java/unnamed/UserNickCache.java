package unnamed;

import android.content.Context;
import android.util.LruCache;

/**
 * Nicknames of users seen lately, by ucid.
 */
public class UserNickCache {

	private final LruCache<Integer, String> names = new LruCache<Integer, String>(500);

	public void put(Context context, int ucid, String nickName) {
		if (nickName != null) {
			names.put(ucid, nickName);
		}
	}

	public String get(int ucid) {
		return names.get(ucid);
	}
}
