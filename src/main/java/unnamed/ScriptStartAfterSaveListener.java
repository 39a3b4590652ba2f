/*
 * Starts a script once its config is saved. Success pushes ScriptRunningWindow with the
 * ScriptWindow's args, and that window runs the script when it is created. Failure shows the
 * save-failed toast.
 */
package unnamed;

import android.widget.Toast;

import com.rallano.octopus.api.pub.listener.OnConfigSaveListener;

class ScriptStartAfterSaveListener implements OnConfigSaveListener {
	final ScriptWindow owner;
	
	ScriptStartAfterSaveListener(ScriptWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onConfigSaved(boolean saved) {
		if (saved) {
			FloatWindowManager.getInstance().pushWindow(owner.holderService, ScriptRunningWindow.class, owner.args);
		} else {
			Toast.makeText(owner.holderService, R.string.script_config_save_failed, Toast.LENGTH_SHORT).show();
		}		
	}

}
