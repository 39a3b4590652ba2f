/*
 * Screen for writing a new guild notice or editing an existing one, limited to 50 characters. The
 * arguments set the mode: with is_edit_model true, the given content and noticeId are edited; an
 * empty content falls back to a draft kept in shared preferences. Submitting validates the text
 * and asks GuildManager for the guild id, then NoticeSubmitCallback sends an update or publish
 * request with this fragment as listener. On success the draft is cleared and
 * GUILD_SEND_NOTICE_SUCCESS is posted. Leaving, back press and errors save the draft, but only in
 * new-notice mode.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

public class NoticeEditFragment extends LoadTimeFragment
  implements TextWatcher, View.OnClickListener, RequestManager.RequestListener, MessageListener
{
  private View contentContainer;
  private EditText contentInput;
  private TextView counterText;
  private Button submitButton;
  private TextView titleText;
  /**
   * These two are package-private because NoticeSubmitCallback reads them when the guild id
   * arrives.
   */
  long noticeId;
  boolean editMode;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The root view is inflated once and kept, so a later onCreateView reuses it and skips
    // initViews.
    if (this.rootView == null)
    {
      this.rootView = inflater.inflate(R.layout.guild_notice_edit, null);
      initViews();
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Arguments are loaded here, after onCreateView, because loadArguments writes into views that
    // initViews has looked up.
    loadArguments();
  }

  private void loadArguments()
  {
    Bundle extras = getExtras();
    String content = extras.getString("content");
    this.editMode = extras.getBoolean("is_edit_model", false);
    this.noticeId = extras.getLong("noticeId");
    // The counter starts at 0/50. setContent's setText then fires onTextChanged, which updates it
    // to the real length.
    updateCounter("");
    // The draft fallback applies in both modes. For example, opening in edit mode with empty
    // content shows any saved draft.
    if ((content == null) || (content.length() <= 0))
      content = BrivoViaClientApplication.getAppInstance().getPreferences().getString("prefs_key_guild_notice_data", "");
    // Content is trimmed first. An empty result leaves the input untouched and disables submit.
    setContent(content.trim());
    if (this.editMode)
    {
      // In edit mode both the title and the submit label change. New mode sets only the title and
      // keeps the layout's button text.
      this.titleText.setText(getString(R.string.notice_edit_title_edit));
      this.submitButton.setText(R.string.notice_submit_text);
      return;
    }
    this.titleText.setText(getString(R.string.notice_edit_title_new));
  }

  private void initViews()
  {
    this.rootView.findViewById(R.id.member_search_view).setOnClickListener(this);
    this.contentInput = ((EditText)this.rootView.findViewById(R.id.notice_content_input));
    this.contentInput.addTextChangedListener(this);
    this.submitButton = ((Button)findView(R.id.notice_submit_btn));
    this.submitButton.setOnClickListener(this);
    // The page loading view doubles as the retry area that onRequestError binds.
    this.contentContainer = this.rootView.findViewById(R.id.page_loading_view);
    this.counterText = ((TextView)this.rootView.findViewById(R.id.notice_word_counter));
    this.titleText = ((TextView)this.rootView.findViewById(R.id.notice_edit_title));
  }

  private void updateCounter(CharSequence text)
  {
    int length = text.length();
    // Builds text such as "12/50", with the count in the highlight colour and "/50" in the normal
    // colour. The 50 here must match the limit checked in submitNotice.
    Spannable counter = new SpanTextBuilder(this.app).setColorRes(R.color.text_highlight).append(String.valueOf(length)).setColorRes(R.color.text_normal).append("/").append("50").getSpannable();
    this.counterText.setText(counter);
  }

  private void saveDraft()
  {
    // Drafts are kept only for new notices. An empty trimmed input writes "" so that an older
    // draft does not come back next time.
    if (!this.editMode)
    {
      String content = this.contentInput.getText().toString().trim();
      if (content.length() > 0)
      {
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().putString("prefs_key_guild_notice_data", content).commit();
        return;
      }
      BrivoViaClientApplication.getAppInstance().getPreferences().edit().putString("prefs_key_guild_notice_data", "").commit();
      return;
    }
  }

  private void setContent(String content)
  {
    if (content.length() > 0)
    {
      this.contentInput.setText(content);
      this.contentInput.setSelection(content.length());
      // The caret is moved to the end of the prefilled text.
      this.submitButton.setEnabled(true);
      return;
    }
    this.submitButton.setEnabled(false);
  }

  private void clearDraft()
  {
    this.contentInput.setText("");
    BrivoViaClientApplication.getAppInstance().getPreferences().edit().putString("prefs_key_guild_notice_data", "").commit();
  }

  private void submitNotice()
  {
    String content = this.contentInput.getText().toString().trim();
    // Checks run in order: empty after trimming, more than 50 characters, then network. For
    // example, 51 characters show the too-long toast, and no request is made.
    if (content.length() == 0)
    {
      this.app.showToast(getString(R.string.notice_empty_toast));
      return;
    }
    if (content.length() > 50)
    {
      this.app.showToast(getString(R.string.notice_too_long_toast));
      return;
    }
    if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE)
    {
      BrivoViaClientApplication.getAppInstance().showToastRes(R.string.network_unavailable_short);
      return;
    }
    // The trimmed text is captured in the callback, so later edits do not change what is sent.
    GuildManager.getInstance().fetchGuildId(new NoticeSubmitCallback(this, content));
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    // Submit hides the keyboard after starting the submit flow. The member_search_view case falls
    // out of the switch to hide the keyboard, save the draft and go back.
    case R.id.notice_submit_btn:
      submitNotice();
      JsonUtils2.hideKeyboard(getBaseActivity(), this.contentInput.getWindowToken());
      return;
    case R.id.member_search_view:
    }
    JsonUtils2.hideKeyboard(getBaseActivity(), this.contentInput.getWindowToken());
    saveDraft();
    goBack();
  }

  @Override
  public void onRequestFinished(Request request, Bundle resultData)
  {
    // Any finished request clears both the input and the stored draft. The message payload encodes
    // the mode: a non-null object after an edit and null after a publish. NoticeListFragment picks
    // its toast by that distinction.
    clearDraft();
    if (this.editMode)
      this.messagePump.sendMessage(Message3.MessageType.GUILD_SEND_NOTICE_SUCCESS , new Object());
    else
      this.messagePump.sendMessage(Message3.MessageType.GUILD_SEND_NOTICE_SUCCESS , null);
    goBack();
  }

  @Override
  public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message)
  {
    // A resolvable message is shown as a toast. Otherwise a retry view is bound to the loading
    // area. In both cases the draft is saved, which keeps the text only in new mode.
    String errorMessage = ErrorMessages.resolveMessage(statusCode, message);
    if (!TextUtils.isEmpty(errorMessage))
    {
      this.app.showToast(errorMessage);
      saveDraft();
      return;
    }
    ViewHelper.bindRetryView(this.contentContainer, this);
    saveDraft();
  }

  @Override
  public void onReceiveMessage(Message3 message)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // The raw length is used here, not the trimmed one. For example, two spaces enable the button
    // and show 2/50, but submitNotice rejects them as empty.
    if (s.length() > 0)
    {
      this.submitButton.setEnabled(true);
      updateCounter(s);
      return;
    }
    this.submitButton.setEnabled(false);
    updateCounter(s);
  }

  @Override
  public void afterTextChanged(Editable s)
  {
  }

  @Override
  public boolean interceptBackPress()
  {
    // The draft is saved before the default back handling runs.
    saveDraft();
    return super.interceptBackPress();
  }
}
