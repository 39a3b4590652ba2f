/*
 * Hosts a browser tab that shows a game page from the "url" argument and wires up its toolbar
 * buttons. It reads gameId and gameVersion from that URL's query for the comment dialog. It also
 * listens on the message pump for title and share-info events from its own tab, keeping the latest
 * share info for the share button.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONObject;

public class GameDetailFragment extends BaseBrowserPage implements View.OnClickListener, MessageListener {
	
	private RelativeLayout commentLayout;
	private ImageButton reloadButton;
	private ShareParameter shareInfo;
	private View shareView;
	private int gameId;
	private String gameVersion;
	private TextView titleView;

	@Override
	protected void registerMessagePump() {
		super.registerMessagePump();
		// The three registrations here and the three removals in unRegisterMessagePump must stay
		// paired.
		messagePump.register(Message3.MessageType.WEBVIEW_EVENT_SET_TITLE,this);
		messagePump.register(Message3.MessageType.WEBVIEW_EVENT_SET_SHARE_INFO,this);
		// Favorite-info messages have no case of their own in onReceiveMessage and go to the base
		// class's handler.
		messagePump.register(Message3.MessageType.WEBVIEW_EVENT_SET_FAVORITE_INFO,this);
	}
	
	@Override
	protected void unRegisterMessagePump() {
		super.unRegisterMessagePump();
		messagePump.unregister(Message3.MessageType.WEBVIEW_EVENT_SET_TITLE,this);
		messagePump.unregister(Message3.MessageType.WEBVIEW_EVENT_SET_SHARE_INFO,this);
		messagePump.unregister(Message3.MessageType.WEBVIEW_EVENT_SET_FAVORITE_INFO,this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The tab is removed from its parent before destroy, and skipped if already destroyed, so
		// a second teardown does nothing.
		if(browserTab!=null){
			if(!browserTab.isDestroyed()){
				setBrowserActive(false);
				ViewGroup parent = (ViewGroup)browserTab.getParent();
				if(parent!=null){
					parent.removeView(browserTab);
				}
				browserTab.destroy();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup parent,Bundle savedInstanceState){
		// Views are built only on the first call; later calls reuse rootView and do not reload the
		// URL.
		if(rootView==null){
			rootView=inflater.inflate(R.layout.game_detail_layout, null);
			browserTab=(BrowserTab) findView(R.id.game_detail_webview);
			titleView = (TextView) findView(R.id.back_title);
			titleView.setOnClickListener(this);

			commentLayout = (RelativeLayout) findView(R.id.pop_comment_layout);
			commentLayout.setOnClickListener(this);
			
			reloadButton = (ImageButton) findView(R.id.reload_btn);
			reloadButton.setOnClickListener(this);
			findView(R.id.pop_share).setOnClickListener(this);
			shareView = findView(R.id.right_more_btn);
			shareView.setOnClickListener(this);
			
			String url=getBundleArguments().getString("url");
			// Without a url, gameId stays 0 and gameVersion null; with a url missing those params,
			// they default to -1 and "-1".
			if(url!=null){
				browserTab.loadFileOrUrl(url);
				// 从url参数中读取游戏id和版本号
				JSONObject urlParams = JsonUtils.parseQueryParams(url, false);
				gameId     = urlParams.optInt("gameId", -1);
				gameVersion = urlParams.optString("gameVersion", "-1");
			};
			
			setBrowserActive(true);
		}
		return super.onCreateView(inflater, parent, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	switch (v.getId()) {
		case R.id.back_title:
			if(canGoBack()){
				goBack();
			}
			break;
		case R.id.reload_btn:
			reload();
			break;
		/** 评论按钮点击 ***/
		case R.id.pop_comment_layout:
			// The dialog args nest gameInfo and statInfo; any exception while building or showing
			// them is only logged.
			JSONObject gameInfo = new JSONObject();
			try {
				gameInfo.put("gameId", gameId);
				gameInfo.put("gameVersion", gameVersion);
				
				JSONObject statInfo = new JSONObject();
				statInfo.put("action", "btn_scorecomment");
				statInfo.put("a1", "zq_xq-yxpl");
				statInfo.put("a2", gameId);
				
				JSONObject dialogArgs = new JSONObject();
				dialogArgs.put("gameInfo", gameInfo);
				dialogArgs.put("statInfo", statInfo);
				BrivoViaClientJSBridge.popCommentDialog(browserTab,dialogArgs);
			} catch (Exception e) {
				Logger.warn(e);
			}
			break;
		case R.id.pop_share:
			// Sharing does nothing until a share-info message from this tab has arrived.
			if(shareInfo!=null){
				StatHelper.reportFromHolder(shareInfo);
				ShareUtils.shareContent(getHostActivity(), shareInfo);
			}
			break;
		case R.id.right_more_btn:
			PopupManager.getInstance().show(getHostActivity(), shareView, getState(), getItems());
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		switch (message.type) {
		case WEBVIEW_EVENT_SET_TITLE:
			// The identity check ignores messages raised by other browser tabs.
			if(message.extra==browserTab){
				titleView.setText((String) message.payload);
			}
			break;
		case WEBVIEW_EVENT_SET_SHARE_INFO:
			if(message.extra==browserTab){
				try {
					// A payload of the wrong type is caught and logged, leaving the previous share
					// info in place.
					shareInfo = (ShareParameter) message.payload;
				} catch (Exception e) {
					Logger.warn(e);
				}
			}
			break;
		default:
			super.onReceiveMessage(message);
			break;
		}
	}
}
