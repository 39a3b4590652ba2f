/*
 * Opens a script's detail window when its list item's secondary action fires. The entry is set as
 * the engine's script config and stored on the holder service, where ScriptRunningWindow later
 * reads it. ScriptWindow is then pushed with the list window's saved bundle, and a detail stat
 * keyed as gameId_scriptId is recorded.
 */
package unnamed;

import app.velritia.cn.biz.floating.FloatWindowService;

import com.rallano.octopus.api.pub.ScriptEngine;
import com.rallano.octopus.api.pub.pojo.ScriptEntry;

class ScriptItemActionListener implements
		ItemActionAdapter.OnItemActionListener<ScriptEntry> {
	final ScriptListWindow owner;

	ScriptItemActionListener(ScriptListWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onSecondaryAction(ScriptEntry object) {
		ScriptEngine.setScriptConfig(object);
		owner.holderService.setScriptEntry(object);
		FloatWindowManager.getInstance().pushWindow(owner.holderService, ScriptWindow.class, owner.savedBundle);
		StatManager.getInstance().addStatWithAllValues("float_scriptdetail", 
        		StatManager.getInstance().formatTime(System.currentTimeMillis()), 
        		FloatWindowService.gameId + "_" + object.scriptId, "");
	}
}
