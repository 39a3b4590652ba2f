/*
 * Unpacks a RecommendData parcel from the bundle and keeps at most six games whose install status
 * is 1, storing them on the application. The stored data survives only if at least four games
 * qualify; otherwise it is set to null. The loaded flag is set in every case, so readers can tell
 * a finished pass from one not yet run.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.game.Game;
import app.velritia.cn.model.parcel.recommend.RecommendData;

import java.util.ArrayList;

public class RecommendDataResolver implements Runnable {

	final Bundle bundle;
	final BrivoViaClientApplication application;

	public RecommendDataResolver(BrivoViaClientApplication application, Bundle bundle) {
		this.application = application;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		Logger.debug("%s start resolveing recommend data", "App#");
		// The class loader must be set so the parcel can be rebuilt as RecommendData.
		bundle.setClassLoader(RecommendData.class.getClassLoader());
		RecommendData recommendData = (RecommendData) bundle.getParcelable("list");
		// Missing data or an empty game list leaves the application's recommend data unchanged.
		if (recommendData != null && recommendData.games != null && recommendData.games.size() > 0) {
			BrivoViaClientApplication.setRecommendData(application, new RecommendData());
			BrivoViaClientApplication.getRecommendDataFrom(application).adpId = recommendData.adpId;
			BrivoViaClientApplication.getRecommendDataFrom(application).games = new ArrayList<>(6);
			int gamesSize = recommendData.games.size();
			for (int index = 0; index < gamesSize; ++index) {
				// Checked before each add, so the loop stops once six games are held.
				if (BrivoViaClientApplication.getRecommendDataFrom(application).games.size() > 5) {
					break;
				}
				Game game = recommendData.games.get(index);
				if (game != null) {
					// only games whose install status is 1 are recommended
					if (game != null && (ApkInfoParser.getInstallStatus(application.getPackageManager(), game.getPackageName(), game.getVersionCode()) == 1)) {
						BrivoViaClientApplication.getRecommendDataFrom(application).games.add(game);
					}
				}
			}
			// For example, three qualifying games discard the whole recommendation, while four to
			// six are kept.
			if (BrivoViaClientApplication.getRecommendDataFrom(application).games == null || BrivoViaClientApplication.getRecommendDataFrom(application).games.size() < 4) {
				BrivoViaClientApplication.setRecommendData(application, (RecommendData) null);
			}
		}
		BrivoViaClientApplication.setRecommendLoaded(application, true);
		Logger.debug("%s finish resolveing recommend data", "App#");
	}

}
