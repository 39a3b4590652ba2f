/*
 * Shows a game's comments in a web view below a text box and a submit button. The page sends the
 * game's id and version in a download-object message; the fragment handles these messages only
 * between resume and pause, and keeps the values for posting. Before submitting it checks the
 * network, the comment length (3 to 200 characters) and a 20-minute wait per game, held in a
 * static map. Results for request type 1801 are handled the same way whether the request finished
 * or failed. On success the new comment is sent to the page as a comment_added event and the wait
 * restarts.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.game.Game;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCommentFragment extends BaseBrowserPage implements TextWatcher,
		View.OnClickListener, RequestManager.RequestListener {

	private String commentContent;
	private EditText commentInput;
	private Button submitButton;

	/**
	 * Static, so the time of the last successful comment for each game id outlives this fragment
	 * and is shared by every comment page in the process.
	 */
	private static HashMap<String, Long> lastCommentTimes = new HashMap<String, Long>();
	private String lastCommentGameId;
	private long lastCommentTime;

	private String gameId;
	private String versionName;
	private LoadingDialog loadingDialog;

	private void initViews() {
		commentInput = (EditText) findView(R.id.comment_et);
		commentInput.addTextChangedListener(this);
		submitButton = (Button) findView(R.id.submit_comment_btn);
		submitButton.setOnClickListener(this);
		browserTab = (BrowserTab) findView(R.id.fragment_webview);
		browserTab.setWebViewClient(new CommentWebViewClient());
	}

	/**
	 * Returns true for every link, so the comment page never navigates. After each load it scrolls
	 * the web view 10 pixels down, unless the tab has been destroyed.
	 */
	class CommentWebViewClient extends BrowserWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!((BrowserTab) view).isDestroyed()) {
				browserTab.scrollTo(0, 10);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		messagePump.register(Message3.MessageType.WEBVIEW_EVENT_SET_DOWNLOAD_OBJECT, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		messagePump.unregister(Message3.MessageType.WEBVIEW_EVENT_SET_DOWNLOAD_OBJECT, this);
	}

	@Override
	public void onReceiveMessage(Message3 msg) {
		switch (msg.type) {
			case WEBVIEW_EVENT_SET_DOWNLOAD_OBJECT: {
				parseGameInfo(msg);
				break;
			}
			default:
				super.onReceiveMessage(msg);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.submit_comment_btn: {
				// 判断网络状态
				if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
					app.showAnimationsToast("网络已断开,评论提交失败", null, 0, 0);
					return;
				}
				commentContent = commentInput.getText().toString();
				int length = commentContent.length();
				// Example: a 2-character comment is rejected as too short, 201 characters as too
				// long; 3 and 200 are both accepted.
				if (length < 3) {
					app.showAnimationsToast("字数不给力,多加几个吧", null, 0, 0);
					return;
				} else if (length > 200) {
					app.showAnimationsToast("文字太多啦,精简一些吧", null, 0, 0);
					return;
				}
				if (lastCommentTimes.containsKey(gameId)) {
					// 1,200,000 ms is 20 minutes. Example: a comment on the same game 5 minutes
					// ago gives 300,000 < 1,200,000, so only a toast is shown. A game with no
					// entry goes straight to submitting.
					final long interval = 1200000L;
					long lastCommentTime = lastCommentTimes.get(gameId);
					if (System.currentTimeMillis() - lastCommentTime < interval) {
						app.showAnimationsToast("发表评论太频繁,不要太贪心哦", null, 0, 0);
					} else {
						showLoading("正在提交评论...");
						submitComment();
					}
				} else {
					showLoading("正在提交评论...");
					submitComment();
				}

				break;

			}
		}

	}

	private void parseGameInfo(Message3 inbox) {
		try {
			// The payload is a JSON string. If it fails to parse, gameId and versionName keep
			// their previous values and the error is only logged.
			JSONObject json = new JSONObject((String) inbox.payload);
			gameId = String.valueOf(Game.getGameId(json));
			versionName = Game.getVersionName(json);
		} catch (JSONException e) {
			Logger.exception(e);
		}
	}

	/**
	 * 显示加载数据弹窗
	 */
	public void showLoading(String loadingTitle) {
		// The dialog is created on first use and reused after that.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(GameCommentFragment.this.getHostActivity());
		}
		loadingDialog.setMessage(loadingTitle);
		loadingDialog.show();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than the CharSequence s, and only enables submit for
		// non-empty text; the length limits are enforced when the button is tapped.
		commentContent = commentInput.getText().toString();
		if (commentContent != null && !"".equals(commentContent)) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void submitComment() {
	}

	/**
	 * A result counts as success only when the state code equals
	 * SubmitScoreOperation.maxContentLength. The dialog is dismissed after the try, so it closes
	 * on both success and failure.
	 */
	private void handleCommentResult(Bundle result) {
		int stateCode = result.getInt(SubmitScoreOperation.stateCodeKey);

		// 成功发表状态
		try {
			if (SubmitScoreOperation.maxContentLength == stateCode) {
				// Builds the record the page shows: comment text, device model, game id, an empty
				// nickname and a local time in the form yyyy-MM-dd HH:mm:ss.
				JSONObject json = new JSONObject();
				json.put("comment", commentContent);
				json.put("modelType", Build.MODEL);
				json.put("gameId", gameId);
				json.put("nickName", "");
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String createTime = format.format(date);
				json.put("createTime", createTime);
				JsBridgeDispatcher.sendEvent(browserTab, "comment_added", json.toString());
				// Any old entry for this game is removed, then the current time is stored, which
				// starts the 20-minute wait that onClick checks.
				if (lastCommentTimes.containsKey(gameId)) {
					lastCommentTimes.remove(gameId);
				}
				lastCommentGameId = gameId;
				lastCommentTime = System.currentTimeMillis();
				lastCommentTimes.put(lastCommentGameId, lastCommentTime);
				app.showAnimationsToast("发表成功", null, 0, 0);
				// The statistics key joins fixed parts and the game id with backticks.
				StatManager.getInstance().incrementCount("btn_comment`xqy_pl`" + gameId + "`");
				// Clearing the field fires onTextChanged, which sees empty text and disables the
				// submit button.
				commentInput.setText("");
			} else {
				app.showAnimationsToast("发表失败", null, 0, 0);
			}
		} catch (Exception e) {
			Logger.exception(e);
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
			case 1801:// 发表评论
				handleCommentResult(resultData);
				break;

			default:
				break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
			String message) {
		// Errors go through the same handler, so the dialog closes and the result is judged only
		// by its state code.
		switch (request.getRequestType()) {
			case 1801:// 发表评论
				handleCommentResult(resultData);
				break;

			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("H5Page#GameCommentPage onCreateView");
		// The root view is inflated once, and the views are set up only then.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.game_comment_fragment, container,
					false);
			initViews();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug("H5Page#GameCommentPage onDestroy");
		// The web view is detached from its parent before it is destroyed; both steps are skipped
		// if it is already destroyed.
		if (browserTab != null && !browserTab.isDestroyed()) {
			ViewGroup parent = (ViewGroup) browserTab.getParent();
			if (parent != null) {
				parent.removeView(browserTab);
			}
			browserTab.destroy();
		}
	}

}
