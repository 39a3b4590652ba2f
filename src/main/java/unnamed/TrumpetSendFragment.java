/*
 * Screen for writing and sending a trumpet message to chosen groups. On creation it asks
 * GuildManager for the guild id; onGuildId then requests the remaining send count and contribution
 * cost, which TrumpetInfoCallback writes back before calling refreshRemainCount. Targets arrive as
 * GUILD_SPEAKER_TARGET events from the target page, opened as page 2005. The typed text is kept as
 * a draft in preferences: it is saved on back and restored on resume. Sending validates the text,
 * then confirms through a dialog whose send button calls sendSpeakerMessage.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.guild.biz.management.speaker.model.TrumpetSelectListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发送小喇叭消息
 */

public class TrumpetSendFragment extends LoadTimeFragment implements TextWatcher,
		View.OnClickListener, MessageListener, GuildManager.GuildIdCallback {

	private TextView remainCountText;
	private TextView wordCountText;
	private EditText inputEdit;
	private TextView hornLabel;

	private Button sendButton;
	private long guildId;

	/**
	 * Always an ArrayList, either this initial list or a payload checked with instanceof, which
	 * keeps the cast in onClick valid; the groupId of each target is sent.
	 */
	private List<TrumpetSelectListInfo> targets = new ArrayList<TrumpetSelectListInfo>();
	private RelativeLayout remainLayout;

	/**
	 * Package-private so TrumpetInfoCallback can write them; onClick and refreshRemainCount read
	 * them.
	 */
	int remainSendCount;
	int costContribution;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once; later calls reuse rootView, so listeners are
		// not added twice.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.guild_trumpet_send, null);
			initViews();
			registerSpeakerListener();
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void registerSpeakerListener() {
		// The answer comes back through onGuildId, which starts the trumpet info request.
		GuildManager.getInstance().fetchGuildId(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The draft is reloaded each time the page resumes.
		loadSavedDraft();
	}

	private void initViews() {
		rootView.findViewById(R.id.guild_back_btn_height_light)
				.setOnClickListener(this);
		rootView.findViewById(R.id.guild_action_btn).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.guild_group_add_member_btn)
				.setOnClickListener(this);
		rootView.findViewById(R.id.guild_group_manag_member_btn)
				.setOnClickListener(this);
		sendButton = (Button) rootView.findViewById(R.id.guild_send_message_btn);
		sendButton.setOnClickListener(this);
		remainLayout = (RelativeLayout) this.findView(R.id.guild_speaker_remain_count_layout);
		remainCountText = (TextView) rootView.findViewById(R.id.guild_speaker_remain_count);
		wordCountText = (TextView) rootView.findViewById(R.id.guild_speaker_word_count);
		inputEdit = (EditText) rootView.findViewById(R.id.guild_speaker_input);
		hornLabel = (TextView) rootView.findViewById(R.id.guild_speaker_text);
		hornLabel.setText("小喇叭");
		// Starts at 0/100 with send disabled until text is typed.
		updateWordCount("");
		sendButton.setEnabled(false);
		inputEdit.addTextChangedListener(this);
	}

	@Override
	protected void registerMessagePump() {
		super.registerMessagePump();
		// Paired with the unregister below, so target lists are only received while the pump is
		// registered.
		app.getEventBus().registerListener(Message3.MessageType.GUILD_SPEAKER_TARGET, this);
	}

	@Override
	protected void unRegisterMessagePump() {
		super.unRegisterMessagePump();
		app.getEventBus().unregisterListener(Message3.MessageType.GUILD_SPEAKER_TARGET, this);
	}

	/**
	 * 更新输入字数
	 *
	 * @param s
	 */
	private void updateWordCount(CharSequence s) {
		// Counts untrimmed characters, while sendSpeakerMessage checks the trimmed length; "  ab "
		// shows 5/100 but sends "ab". The builder is given one color before the count and another
		// before "/100".
		int wordCount = s.length();
		Spannable sb = new SpanTextBuilder(app)
				.setColorRes(R.color.text_secondary)
				.append(String.valueOf(wordCount))
				.setColorRes(R.color.text_primary).append("/")
				.append("100").getSpannable();
		wordCountText.setText(sb);
	}

	/**
	 * 保存草稿
	 */
	private void saveDraft() {
		// The text is trimmed; an empty result stores "", which clears any earlier draft.
		String draftText = inputEdit.getText().toString().trim();
		if (draftText.length() > 0) {
			BrivoViaClientApplication.getAppInstance().getPreferences().edit()
					.putString("prefs_key_guild_speaker_data", draftText)
					.commit();
		} else {
			BrivoViaClientApplication.getAppInstance().getPreferences().edit()
					.putString("prefs_key_guild_speaker_data", "")
					.commit();
		}
	}

	/**
	 * 在输入框里显示草稿
	 */
	private void restoreDraftToEdit() {
		// Works on the text already in the field, not on preferences: "  hi " becomes "hi", the
		// cursor moves to position 2, and send is enabled.
		String draftText = inputEdit.getText().toString().trim();
		int length = draftText.length();
		if (length > 0) {
			inputEdit.setText(draftText);
			inputEdit.setSelection(length);
			sendButton.setEnabled(true);
		}
	}

	/**
	 * 从偏好设置中加载已保存的草稿
	 */
	private void loadSavedDraft() {
		// Defaults to "" when no draft has been saved.
		String speakerContent = BrivoViaClientApplication.getAppInstance().getPreferences().getString(
				"prefs_key_guild_speaker_data", "").trim();

		if (speakerContent.length() > 0) {
			inputEdit.setText(speakerContent);
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
			// With no saved draft, whatever the field already holds is kept, and send is
			// re-enabled if it is not blank.
			this.restoreDraftToEdit();
		}
	}

	final void clearInput() {
		inputEdit.setText("");
		// The stored draft is cleared too, so onResume does not bring back text that was already
		// sent.
		BrivoViaClientApplication.getAppInstance().getPreferences().edit().putString("prefs_key_guild_speaker_data", "").commit();
	}

	final void refreshRemainCount() {
		// The remain layout is shown only when sending costs contribution, with the cost formatted
		// into the text; otherwise it is hidden.
		if(costContribution > 0){
			remainLayout.setVisibility(View.VISIBLE);
			remainCountText.setText(String.format(getString(R.string.guild_speaker_remain_count_text, costContribution)));
		}else{
			remainLayout.setVisibility(View.GONE);
		}
	}

	private void requestSpeakerInfo() {
		// Depends on guildId, so it is only called from onGuildId after the id is stored.
		TrumpetRequestManager.getInstance().loadTargetsById(guildId, new TrumpetInfoCallback(this));
	}

	final void sendSpeakerMessage() {
		String message = inputEdit.getText().toString().trim();
		// Checks run in order: empty, longer than 100 trimmed characters (100 passes, 101 fails),
		// then no network.
		if (message.length() == 0) {
			app.showToast("消息内容不能为空");
		} else if (message.length() > 100) {
			app.showToast("消息内容不能超过100个字符");
		} else if(NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE){
			BrivoViaClientApplication.getAppInstance().showToastRes(R.string.no_net_connection);
		} else {
			try {
				JSONArray targetArray = new JSONArray();
				int size = targets.size();
				for (int i = 0; i < size; i++) {
					// The group ids fill positions 0 to size-1; a JSONException is printed and no
					// request is sent.
					targetArray.put(i, targets.get(i).groupId);
				}
				TrumpetRequestManager.getInstance().sendTrumpet(guildId, message,
						targetArray, new TrumpetSendCallback(this));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guild_back_btn_height_light:
			// The draft is saved before leaving, so onResume can restore it later.
			saveDraft();
			hideKeyboard();
			goBack();
			break;
		case R.id.guild_group_add_member_btn:
			hideKeyboard();
			// 选择喇叭发送目标
			Bundle bundle = new Bundle();
			// The current targets are passed to the selection page, which sends the new list back
			// as a GUILD_SPEAKER_TARGET event.
			bundle.putParcelableArrayList("target_list",
					(ArrayList<TrumpetSelectListInfo>) targets);
			Navigator.startPage(2005, bundle);
			break;
		case R.id.guild_send_message_btn:
			// With no target, the break skips the hideKeyboard call below.
			if (targets.size() == 0) {
				app.showToast(getString(R.string.guild_trumpet_option_select));
				break;
			}
			
			// Sending needs remainSendCount above 0; a positive costContribution picks the confirm
			// text that includes the cost.
			if(remainSendCount > 0){
				
				if(costContribution > 0){
					String content = String.format(getString(R.string.guild_speaker_remain_count_confirm), costContribution);
					showConfirmDialog(content);
				}else{
					showConfirmDialog(getString(R.string.guild_speaker_remain_count_confirm_normal));
				}	
			}else{
				app.showToast(getString(R.string.guild_speaker_remain_count_limti));
			}
			hideKeyboard();
			break;
		default:
			break;
		}
	}
	
	private void showConfirmDialog(final String content){
		// The dialog cannot be dismissed by back or an outside touch. The positive button, labeled
		// cancel, only dismisses it, while the negative button, labeled send, runs
		// TrumpetConfirmListener.
		new CustomDialog.Builder(getBaseActivity())
				.setTitle(getBaseActivity().getString(R.string.alert_title))
				.setCloseButtonVisible(true).setCancelable(false).
				setCanceledOnTouchOutside(false)
				.setMessage(content)
				.setPositiveButton(getString(R.string.cancel))
				.setPositiveDismiss().setNegativeButton(getString(R.string.guild_speaker_dialog_send))
				.setNegativeListener(new TrumpetConfirmListener(this))
				.create().show();
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void onReceiveMessage(Message3 message) {
		switch (message.type) {
		case GUILD_SPEAKER_TARGET:
			// A payload that is not an ArrayList leaves targets as they were, but the names and
			// the draft are still refreshed.
			if (message.payload instanceof ArrayList) {
				// The old list is emptied before the reference is replaced with the payload list.
				this.targets.clear();
				this.targets = (List<TrumpetSelectListInfo>) message.payload;
			}
			showTargetNames(targets);
			restoreDraftToEdit();
			break;
		default:
			break;
		}
	}

	private void showTargetNames(List<TrumpetSelectListInfo> datas) {
		// Names are joined with commas; targets A and B give "A,B", and no targets give "".
		String names = "";
		for (int i = 0; i < datas.size(); i++) {
			TrumpetSelectListInfo trumpetInfo = datas.get(i);
			if (names.equals("")) {
				names = trumpetInfo.name;
			} else {
				names = names + "," + trumpetInfo.name;
			}
			Logger.debug("TargetNames>>>>" + names);
		}
		((TextView) findView(R.id.guild_speaker_target_names))
				.setText(names);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Uses the untrimmed length, so whitespace-only text enables send, and sendSpeakerMessage
		// then rejects it as empty.
		if(s.length() > 0){
			sendButton.setEnabled(true);
		}else{
			sendButton.setEnabled(false);
		}
		updateWordCount(s);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean interceptBackPress() {
		// 保存草稿
		saveDraft();
		return super.interceptBackPress();
	}

	@Override
	public void onGuildId(long guildId) {
		// guildId is stored before requestSpeakerInfo, which reads it.
		this.guildId = guildId;
		requestSpeakerInfo();
	}

}
