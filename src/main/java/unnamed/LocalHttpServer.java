/*
 * Answers local HTTP requests that ask the app to open a page or start a download. A request with
 * an hfp parameter goes straight to PullUpHandler. Otherwise an action number and an id are read
 * into a PullUpInfo that QuickDownloadManager dispatches, and a JSON callback reports the result.
 * Any exception falls back to NanoHTTPD's default response.
 */
package unnamed;

import android.text.TextUtils;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.biz.pullup.PullUpInfo;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

import org.json.JSONObject;

class LocalHttpServer extends NanoHTTPD {

	final SocketService service;

	LocalHttpServer(SocketService service, int port) {
		super(port);
		this.service = service;
	}

	@Override
	public void start() throws IOException {

		super.start();
	}

	@Override
	public Response serve(IHTTPSession session) {
		Response reponse;

		try {
			boolean success = false;
			String hfpString = session.getParms().get("hfp");
			Logger.info("%s hfp String = " + hfpString, "PullUp#");
			if (!TextUtils.isEmpty(hfpString)) {
				reponse = PullUpHandler.pullUp(hfpString, 1);
			} else {
				String actionString = session.getParms().get(SocketService.actionKey);
				// The short key ac wins over action; if both are missing, parseInt(null) throws
				// and the catch below returns the default response.
				int action = Integer.parseInt(TextUtils.isEmpty(actionString) ? session.getParms().get("action") : actionString);

				//设定failedMessage的目的是如果失败了返回失败原因
				String failedMessage = null;
				JSONObject data = null;
				// Actions 1 through 98 are pull-ups and are dispatched only if the id check below
				// passes; otherwise the callback carries a failure message.
				if (0 < action && action < 99) {
					PullUpInfo pullUpInfo = new PullUpInfo();
					pullUpInfo.action = action;
					pullUpInfo.actionFrom = 1;
					String id = session.getParms().get(SocketService.gameIdKey);
					if (TextUtils.isEmpty(id)) {
						id = session.getParms().get("gameId");
					}
					// The id's meaning depends on the action: 4 is a gift id, 5 to 7 a share id,
					// anything else a game id; for example ac=4&gi=123 sets giftId to 123.
					if (!TextUtils.isEmpty(id)) {
						// action如果是礼包
						if (action == 4) {
							pullUpInfo.giftId = Long.parseLong(id);
						} else if (action == 5 || action == 6 || action == 7) {
							pullUpInfo.shareId = Integer.parseInt(id);
						} else {
							pullUpInfo.gameId = Integer.parseInt(id);
						}
					}
					if (pullUpInfo.gameId > 0 || pullUpInfo.giftId > 0 || pullUpInfo.shareId > -1) {
						String ch = session.getParms().get(SocketService.channelKey);
						pullUpInfo.setChId(ch);
						QuickDownloadManager.getInstance().dispatchPullUpInfo(pullUpInfo);
						success = true;
					} else {
						failedMessage = "传入的gameId无效";
					}
				} else if (action == 101) {
					data = new JSONObject();
					JsonUtils2.put(data, "canSetCh", true);
					success = true;
				}
				JSONObject resObject = BrivoViaClientJSBridge.genCallbackJsonForSocketService(success, failedMessage, data);
				reponse = newFixedLengthResponse(resObject.toString());
				Logger.debug("SocketService response:" + resObject.toString());
			}
			return reponse;
		} catch (Exception e) {
			Logger.error("%s SocketService error during serve:%s", "PullUp#", e);
			reponse = super.serve(session);
		}
		return reponse;
	}

}
