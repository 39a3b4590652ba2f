package unnamed;

import com.rallano.octopus.api.pub.ScriptEngine;
import com.rallano.octopus.api.pub.listener.OnInitListener;
import com.rallano.octopus.api.pub.pojo.ScriptEntry;

class ScriptEngineInitListener implements OnInitListener {
	final ScriptListWindow owner;

	ScriptEngineInitListener(ScriptListWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onInited(int state) {
		Logger.d("%s script on inited state>>%d", "9oct#", state);
		// INIT_SUCCESS starts the list request with the window as
		// callback. Any other state, or a timeout, shows the unavailable view.
		if (state == ScriptEntry.INIT_SUCCESS) {
			// request script list
			Logger.d("%s start load script list,pkg=%s", "9oct#", owner.holderService.getPkgName());
			ScriptEngine.loadScriptList(owner.holderService.getPkgName(), ScriptListWindow.scriptPackage, owner);
		} else {
			owner.showUnavailableState();
		}
	}

	@Override
	public void onTimeOut() {
		Logger.d("%s onTimeOut", "9oct#");
		owner.showUnavailableState();
	}

}
