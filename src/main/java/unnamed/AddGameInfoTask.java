/*
 * Writes one package's game info into the saved game-info preference while holding the manager's
 * lock, waiting until the lock is free; any exception is logged, not thrown.
 */
package unnamed;

import org.json.JSONObject;

class AddGameInfoTask implements Runnable{
	final InstalledGamesManager manager;
	final String packageName;
	final JSONObject gameInfoJson;
	
	AddGameInfoTask(InstalledGamesManager manager, String packageName, JSONObject gameInfoJson){
		this.manager = manager;
		this.packageName = packageName;
		this.gameInfoJson = gameInfoJson;
	}
	
	@Override
	public void run() {
		manager.lock.lock();
		try {
			manager.saveGameInfoJson(packageName, gameInfoJson);
		} catch (Exception err) {
			Logger.logThrowable(err);
		} finally {
			manager.lock.unlock();
		}
	}
}
