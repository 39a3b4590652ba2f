package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * The background process's provider store as versions before 180 laid it out.
 */
public class LegacyTable {

	private LegacyTable() {
	}

	/** drops the old store; the provider creates it afresh in the current layout */
	public void reset() {
		BrivoViaClientApplication.getAppInstance().deleteDatabase("brivovia_provider.db");
	}
}
