package unnamed;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	public static synchronized <T> T get(Class<T> type) {
		Object service = services.get(type);
		if (service == null) {
			try {
				Constructor<T> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				service = constructor.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + type.getName(), e);
			}
			services.put(type, service);
		}
		return type.cast(service);
	}

	public static <T> T getService(Class<T> type) {
		return get(type);
	}
}
