/*
 * Handles a config-save result for a ScriptWindow: success flags the config as changed, returns
 * the owner to its intro view and shows a saved toast, and failure shows the save-failed toast.
 */
package unnamed;

import android.widget.Toast;

import com.rallano.octopus.api.pub.listener.OnConfigSaveListener;

class ConfigSaveEnableListener implements OnConfigSaveListener {
	final ScriptWindow owner;
	
	ConfigSaveEnableListener(ScriptWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onConfigSaved(boolean saved) {
		if (saved) {
			owner.configChanged = true;
	        owner.showIntroView();
			Toast.makeText(owner.holderService, R.string.script_config_saved, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(owner.holderService, R.string.script_config_save_failed, Toast.LENGTH_SHORT).show();
		}
	}

}
