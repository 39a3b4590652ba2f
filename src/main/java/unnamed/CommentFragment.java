/*
 * Lets the user rate a game with one to five stars and, optionally, write a text comment. Both are
 * sent as one request through the app's RequestManager. onCreateView wires the views once and
 * restores an unsent draft from the static draftCache, which is keyed by game id. If there is no
 * draft, it restores the last saved rating from CommentStore. onPause writes the current text and
 * rating back to draftCache. A successful submit removes that entry and saves a RangeRecord to
 * CommentStore. Either a user rating or more than two characters of text enables Send, while
 * validateAndSubmit decides what may actually be posted.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import app.velritia.cn.biz.comment.CommentParameter;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends LoadTimeFragment implements TextWatcher,
		View.OnClickListener, RatingBar.OnRatingBarChangeListener,
		RequestManager.RequestListener {

	private RatingBar ratingBar;
	private TextView sendButton;
	private TextView cancelButton;
	private TextView wordCountView;
	private EditText commentInput;
	private TextView ratingHint;
	private LoadingDialog loadingDialog3;
	private CommentParameter gameParameter;
	private CommentStore commentStore;
	/**
	 * Drafts keyed by the game id string. The map is static, so a draft outlives this fragment
	 * instance and is restored when the page for the same game is opened again in the same
	 * process.
	 */
	private static HashMap<String, RangeRecord> draftCache = new HashMap<String, RangeRecord>();
	/**
	 * Set only when the user moves the rating bar. A rating restored by code leaves it false, and
	 * validateAndSubmit then requires text even when stars are shown.
	 */
	private boolean ratingGiven = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up only on the first call. A retained rootView is reused as is, so the
		// draft restore below runs once per view.
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fragment_comment_mainview_copy, null);
			sendButton = (TextView) findView(R.id.text2);
			cancelButton = (TextView) findView(R.id.text1);
			commentInput = (EditText) findView(R.id.edit);
			wordCountView = (TextView) findView(R.id.text3);
			ratingBar = (RatingBar) findView(R.id.rating);
			ratingHint = (TextView) findView(R.id.text5);
			
			cancelButton.setOnClickListener(this);
			sendButton.setOnClickListener(this);
			// Send starts in the unselected colour and not clickable, until a rating or enough
			// text arrives.
			sendButton.setTextColor(getResources().getColor(R.color.comment_text_green));

			sendButton.setClickable(false);
			commentInput.addTextChangedListener(this);
			ratingBar.setOnRatingBarChangeListener(this);
			
			commentStore=ServiceLocator.getService(CommentStore.class);
			gameParameter = getExtras().getParcelable("parameter");
			// Without a parameter there is no game id to key drafts or records on, so the page
			// closes.
			if (gameParameter == null||draftCache==null) {
				goBack();
			} else {
				// A cached draft wins over the stored record and restores both the text and the
				// stars, with the cursor at the end of the text. The stored record restores only
				// the stars.
				if (draftCache.containsKey(gameParameter.gameId)) {
					RangeRecord record = draftCache.get(gameParameter.gameId);
					commentInput.setText(record.label);
					commentInput.setSelection(record.label.length());
					ratingBar.setRating(record.level);
				} else {
					// Integer.parseInt throws NumberFormatException if gameId is not a decimal
					// integer.
					RangeRecord record = commentStore.loadRecord(Integer.parseInt(gameParameter.gameId));
					if (record != null) {
						ratingBar.setRating(record.level);
					} 
				}
				JsonUtils2.hideKeyboard(getActivity());
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		 
		super.onPause();
		// The null check stops onPause from touching gameParameter when the page was closed for
		// lack of a parameter.
		if (gameParameter == null) {
			return;
		}
		// The entry is replaced on every pause, even with empty text and zero stars, so the next
		// open shows exactly what was on screen.
		if (draftCache.containsKey(gameParameter.gameId)) {
			draftCache.remove(gameParameter.gameId);
		}
		String commentText = commentInput.getText().toString();
		RangeRecord record = new RangeRecord();
		record.label = commentText;
		record.endIndex = Integer.parseInt(gameParameter.gameId);
		// Fractional ratings are truncated, e.g. 3.5 stars is stored as 3.
		record.level = (int) ratingBar.getRating();
		draftCache.put(gameParameter.gameId, record);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text1: // 取消
			JsonUtils2.hideSoftInput(app, commentInput.getWindowToken());
			goBack();
			break;
		case R.id.text2: // 发表
			JsonUtils2.hideSoftInput(app, commentInput.getWindowToken());
			StatManager.getInstance().addStatWithAllValues("btn_send", gameParameter.statInfo.a1, gameParameter.gameId, "");
			validateAndSubmit();
			break;
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any user rating keeps Send enabled whatever the text is. Otherwise at least three
		// characters are needed, e.g. "ab" disables it and "abc" enables it.
		if (ratingGiven) {
			sendButton.setTextColor(app.getResources().getColor(
					R.color.comment_text_green_selected));
			sendButton.setClickable(true);
		}else if (s != null && s.length() > 2) {
			sendButton.setTextColor(app.getResources().getColor(
					R.color.comment_text_green_selected));
			sendButton.setClickable(true);
		} else {
			sendButton.setTextColor(app.getResources().getColor(
					R.color.comment_text_green));
			sendButton.setClickable(false);
		}
		// Above 200 characters the counter shows how many to remove, e.g. 215 characters display
		// "-15". At 200 or fewer it is hidden. Typing is not blocked; validateAndSubmit rejects
		// the overflow.
		if (s != null && s.length() > 200) {
			int redundantWordCount = s.length() - 200;
			StringBuffer sb = new StringBuffer("-").append(redundantWordCount);
			wordCountView.setVisibility(View.VISIBLE);
			wordCountView.setText(sb.toString());
		} else {
			wordCountView.setVisibility(View.GONE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void validateAndSubmit() {
		// The network check comes first, so no validation toast appears while offline.
		if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
			app.showAnimationsToast("网络已断开,评论提交失败", null, 0, 0);
		} else {
			String editTextCone = commentInput.getText().toString();
			// With a user-chosen rating of at least one star, the comment is optional: empty text
			// passes, 1 or 2 characters are rejected as too short, and more than 200 are rejected
			// as too long.
			if (ratingGiven && (int) ratingBar.getRating() >= 1) {
				if (editTextCone == null || editTextCone.length() <= 2) {
					// Length zero falls through to the submit as a rating-only post.
					if(editTextCone == null || editTextCone.length() != 0){
						app.showAnimationsToast("评论字符太少哦~", null, 0, 0);
						return;
					}
				} else if (editTextCone.length() > 200) {
					app.showAnimationsToast("文字太多啦,精简一些吧", null, 0, 0);
					return;
				}
			} else {
				// Without a user rating, including one restored from a draft or the store, the
				// post needs at least one star and 3 to 200 characters of text.
				int star = (int)ratingBar.getRating();
				if(star < 1){
					app.showAnimationsToast("先打分再发布哦~", null, 0, 0);
					return;
				}
				if (editTextCone == null || editTextCone.length() <= 2) {
					app.showAnimationsToast("评论字符太少哦~", null, 0, 0);
					return;
				} else if (editTextCone.length() > 200) {
					app.showAnimationsToast("文字太多啦,精简一些吧", null, 0, 0);
					return;
				}
			}
			// The progress dialog stays up until handleSubmitResult or onRequestError dismisses
			// it.
			showProgress("正在提交评论...");
			submitComment();
		}
	}
	public void showProgress(String message){
		// The dialog is created on first use and reused for later submits.
		if (null == loadingDialog3) {
			loadingDialog3 = new LoadingDialog(getBaseActivity());
		}
		loadingDialog3.setMessage(message);
		loadingDialog3.show();
	}

	private void submitComment() {
		String content = commentInput.getText().toString();
		// The score is sent as the truncated star count as a string, e.g. "4".
		String score = ""+(int)ratingBar.getRating();
		String gameId = gameParameter.gameId;
		String version = gameParameter.gameVersion;
		app.getRequestManager().sendRequest(ApiRequestFactory.createAddCommentScoreRequest(gameId, score, content, version, "1"), this);
	}
	
	
	/**
	 * Handles the submit response. A state code equal to SubmitScoreOperation.maxContentLength is
	 * treated as success. Any other code above 5000400 shows the server's message, and the rest
	 * show a generic failure toast. A missing code reads as -1.
	 */
	private void handleSubmitResult(Bundle bundle) {
		String errorMessage = bundle
				.getString(SubmitScoreOperation.messageKey);
		int errorCode = bundle.getInt(SubmitScoreOperation.stateCodeKey, -1);
		String editTextCone = commentInput.getText().toString(); 
		
		try {
			if (SubmitScoreOperation.maxContentLength == errorCode) {
				// Success clears the draft, so the next open starts from the stored record
				// instead.
				if(draftCache.containsKey(gameParameter.gameId)){
					draftCache.remove(gameParameter.gameId);
				}
				// Empty text means only a score was posted. Otherwise the new comment is handed
				// back to the caller through the extras, as a JSON string under "callbackParam"
				// with event type "comment_added".
				if (TextUtils.isEmpty(commentInput.getText())) {
					app.showAnimationsToast("评分已发布成功", null, 0, 0);
					//游戏业务统计模块
					StatManager.getInstance().addStatWithAllValues("btn_scorecommentsend", "zq_xq-yxpl", gameParameter.gameId + "", "1");
				} else {
					//游戏业务统计模块
					StatManager.getInstance().addStatWithAllValues("btn_scorecommentsend", "zq_xq-yxpl", gameParameter.gameId + "", "2");
					
					app.showAnimationsToast("评分评论发布成功", null, 0, 0);
					JSONObject param = new JSONObject();
					try {
						param.put("comment", editTextCone);
						param.put("modelType", Build.MODEL);
						param.put("gameId", gameParameter.gameId+"");
						param.put("nickName", "");
						Date date = new Date();
						SimpleDateFormat format  = TimeFormatter.getDateFormat("yyyy-MM-dd HH:mm:ss");
						String strTime = format.format(date);
						param.put("createTime", strTime);
						getExtras().putString("callbackParam", param.toString());
						getExtras().putString("callback_event_type", "comment_added");
					} catch (JSONException e) {
						Logger.logException(e);
					}
				}
				// This record is what onCreateView reads when no draft exists. The timestamp is in
				// epoch milliseconds.
				RangeRecord record = new RangeRecord();
				record.endIndex = Integer.parseInt(gameParameter.gameId);
				record.label = editTextCone;
				record.level = (int) ratingBar.getRating();
				record.timestamp = System.currentTimeMillis();
				commentStore.saveRecord(record);
				goBack();
				// Clearing the input runs onTextChanged with empty text, which resets the Send
				// state unless a rating was given.
				commentInput.setText("");
			} else if (errorCode > 5000400) {
				app.showAnimationsToast(errorMessage,
						null, 0, 0);
			} else {
				app.showAnimationsToast("发布失败", null, 0, 0);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
		loadingDialog3.dismiss();
	}






	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
		// Only request type 1801 is handled; other finished requests are ignored.
		case 1801:
			handleSubmitResult(resultData);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
			int errorType, String message) {
		// Transport errors show the same generic failure toast as an unrecognised state code and
		// close the progress dialog.
		app.showAnimationsToast("发布失败", null, 0, 0);
		loadingDialog3.dismiss();

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Only user input enables Send and sets ratingGiven. A setRating call from code, such as
		// the draft restore, just updates the hint text.
		if(fromUser){
			sendButton.setTextColor(getResources().getColor(R.color.comment_text_green_selected));
			sendButton.setClickable(true);
			ratingGiven = true;
		}
		// The rating is truncated before the hint is picked, so 2.5 stars shows the 2-star hint.
		int temp = (int) rating;
		if(temp == 1){
			ratingHint.setText("比较失望"); 
		}else if(temp == 2){
			ratingHint.setText("一般而已");
		}else if(temp == 3){
			ratingHint.setText("值得一玩");
		}else if(temp == 4){
			ratingHint.setText("优秀之作");
		}else if(temp == 5){
			ratingHint.setText("强烈推荐");
		}
		// Zero stars resets the hint to the prompt and greys Send without changing whether it is
		// clickable.
		if(temp == 0){
			ratingHint.setText("点击星星评分");
			sendButton.setTextColor(getResources().getColor(R.color.comment_text_green));
		}
	}

}
