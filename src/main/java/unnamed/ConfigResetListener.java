/*
 * Receives the engine's config-reset result for a ScriptWindow: success flags the owner's config
 * as changed, and failure shows the save-failed toast.
 */
package unnamed;

import android.widget.Toast;

import com.rallano.octopus.api.pub.listener.OnConfigResetListener;

class ConfigResetListener implements OnConfigResetListener {
	final ScriptWindow owner;

	ConfigResetListener(ScriptWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onConfigReseted(boolean success) {
		if (success) {
			owner.configChanged = true;
		} else {
			Toast.makeText(owner.holderService, R.string.script_config_save_failed, Toast.LENGTH_SHORT).show();
		}
	}

}
