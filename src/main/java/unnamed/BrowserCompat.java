/*
 * Picks one CompatImpl per process by SDK level, and the no-argument constructor asks it for a
 * platform wrapper bound to this instance, which getWrapped exposes. The item and command methods
 * return null or false unless a subclass overrides them.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class BrowserCompat {
	
	private static CompatImpl impl;
	private final Object wrapped;
	
	static {
		// Checked from the highest level down, so SDK 18 fails the first test and gets
		// JellyBeanImpl, and anything below 16 gets LegacyImpl.
		if (Build.VERSION.SDK_INT >= 19) {
			impl = new KitKatImpl();
		} else if (Build.VERSION.SDK_INT >= 16){
			impl = new JellyBeanImpl();
		} else {
			impl = new LegacyImpl();
		}
	}
	
	public BrowserCompat() {
		wrapped = impl.createWrapper(this);
	}
	
	public BrowserCompat(Object wrapped) {
		this.wrapped = wrapped;
	}

	public Object getWrapped() {
		return wrapped;
	}
	
	public dc getItem(int idx) {
		return null;
	}
	
	public boolean onCommand(int command, int index, final Bundle arguments) {
		return false;
	}
	
	public List<dc> getItems(String text, int itemId) {
		return null;
	}
	
	public dc getItemById(int itemId) {
		return null;
	}

	interface CompatImpl {
		Object createWrapper(BrowserCompat callback);
	}

	static class LegacyImpl implements CompatImpl {
		
		@Override
		public Object createWrapper(BrowserCompat callback) {
			return null;
		}
		
	}

	static class JellyBeanImpl extends LegacyImpl {
		
		@Override
		public Object createWrapper(BrowserCompat callback) {
			return di.a(new dg(this, callback));
		}
	}

	static class KitKatImpl extends LegacyImpl {
		
		@Override
		public Object createWrapper(BrowserCompat callback) {
			return dk.a(new dh(this, callback));
		}
	}
}
