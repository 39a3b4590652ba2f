/*
 * Wraps a Callback in a ServiceProxy; Callback groups the value, list and event hooks passed to
 * that proxy.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

class ProxyFactory {
	public static Object create(final Callback callback) {
		return new ServiceProxy(callback);
	}

	interface Callback {
		Object getValue(int index);

		List<Object> getList(String formatName, int count);

		boolean handleEvent(int msgType, int result, Bundle data);
	}
}
