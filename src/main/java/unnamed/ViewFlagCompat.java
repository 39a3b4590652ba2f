/*
 * Clears bits in a flag mask through one implementation, picked by SDK level when the class loads.
 * Both compute flags & ~flag, so flags 0b1011 with flag 0b0010 gives 0b1001, and a flag of 0
 * returns flags unchanged.
 */
package unnamed;

import android.os.Build;

public class ViewFlagCompat {
	
	static interface FlagClearer {
		public int clearFlag(int flags, int flag);
	}
	static class LegacyFlagClearer implements FlagClearer {
		@Override
		public int clearFlag(int flags, int flag) {
			return ~flag & flags;
		}
	}
	static class Api17FlagClearer implements FlagClearer {
		@Override
		public int clearFlag(int flags, int flag) {
			return flags & ~flag;
		}
	}
	
	static FlagClearer impl;
	
	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			impl = new Api17FlagClearer();
		} else {
			impl = new LegacyFlagClearer();
		}
	}
	
	public static int clearFlag(int flags, int flag) {
		return impl.clearFlag(flags, flag);
	}
}
