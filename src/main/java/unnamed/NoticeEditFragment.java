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
  long noticeId;
  boolean editMode;

  /**
   * The view is inflated and wired only once. Later calls reuse rootView, so text typed earlier
   * survives.
   */
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    if (this.rootView == null)
    {
      this.rootView = paramLayoutInflater.inflate(R.layout.guild_notice_edit, null);
      initViews();
    }
    return super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
  }

  @Override
  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    loadArguments();
  }

  /**
   * Reads "content", "is_edit_model" and "noticeId" from the extras. Empty content falls back to
   * the saved draft in either mode.
   */
  private void loadArguments()
  {
    Bundle localBundle = getExtras();
    String str = localBundle.getString("content");
    this.editMode = localBundle.getBoolean("is_edit_model", false);
    this.noticeId = localBundle.getLong("noticeId");
    updateCounter("");
    if ((str == null) || (str.length() <= 0))
      str = BrivoViaClientApplication.getAppInstance().getPreferences().getString("prefs_key_guild_notice_data", "");
    // Trimmed before display. An empty result leaves submit disabled.
    setContent(str.trim());
    if (this.editMode)
    {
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
    this.contentContainer = this.rootView.findViewById(R.id.page_loading_view);
    this.counterText = ((TextView)this.rootView.findViewById(R.id.notice_word_counter));
    this.titleText = ((TextView)this.rootView.findViewById(R.id.notice_edit_title));
  }

  /**
   * Shows "count/50". The count is the raw length including spaces, while submit checks the
   * trimmed length against 50.
   */
  private void updateCounter(CharSequence paramCharSequence)
  {
    int i = paramCharSequence.length();
    Spannable localSpannable = new SpanTextBuilder(this.app).setColorRes(R.color.text_highlight).append(String.valueOf(i)).setColorRes(R.color.text_normal).append("/").append("50").getSpannable();
    this.counterText.setText(localSpannable);
  }

  /**
   * Only new notices keep a draft, and edit mode writes nothing. Blank text stores an empty string
   * rather than removing the key.
   */
  private void saveDraft()
  {
    if (!this.editMode)
    {
      String str = this.contentInput.getText().toString().trim();
      if (str.length() > 0)
      {
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().putString("prefs_key_guild_notice_data", str).commit();
        return;
      }
      BrivoViaClientApplication.getAppInstance().getPreferences().edit().putString("prefs_key_guild_notice_data", "").commit();
      return;
    }
  }

  private void setContent(String paramString)
  {
    if (paramString.length() > 0)
    {
      this.contentInput.setText(paramString);
      this.contentInput.setSelection(paramString.length());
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

  /**
   * Checks run in order: empty, longer than 50 characters, no network. Each shows a toast and
   * sends nothing. The guild id is then fetched asynchronously before the request goes out.
   */
  private void submitNotice()
  {
    String str = this.contentInput.getText().toString().trim();
    if (str.length() == 0)
    {
      this.app.showToast(getString(R.string.notice_empty_toast));
      return;
    }
    if (str.length() > 50)
    {
      this.app.showToast(getString(R.string.notice_too_long_toast));
      return;
    }
    if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE)
    {
      BrivoViaClientApplication.getAppInstance().showToastRes(R.string.network_unavailable_short);
      return;
    }
    GuildManager.getInstance().fetchGuildId(new NoticeSubmitCallback(this, str));
  }

  @Override
  public void onClick(View paramView)
  {
    // The last case has no body and falls out of the switch. So only that view hides the keyboard,
    // saves the draft and leaves.
    switch (paramView.getId())
    {
    default:
      return;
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

  /**
   * The draft is cleared only after the server accepts. A non-null payload tells the list screen
   * this was an edit, and null means a new notice.
   */
  @Override
  public void onRequestFinished(Request paramRequest, Bundle paramBundle)
  {
    clearDraft();
    if (this.editMode)
      this.messagePump.sendMessage(Message3.MessageType.GUILD_SEND_NOTICE_SUCCESS , new Object());
    else
      this.messagePump.sendMessage(Message3.MessageType.GUILD_SEND_NOTICE_SUCCESS , (Object) null);
    goBack();
  }

  /**
   * The draft is kept on every error so the text is not lost. When no message resolves, a retry
   * view is bound over the content.
   */
  @Override
  public void onRequestError(Request paramRequest, Bundle paramBundle, int paramInt1, int paramInt2, String paramString)
  {
    String str = ErrorMessages.resolveMessage(paramInt1, paramString);
    if (!TextUtils.isEmpty(str))
    {
      this.app.showToast(str);
      saveDraft();
      return;
    }
    ViewHelper.bindRetryView(this.contentContainer, this);
    saveDraft();
  }

  @Override
  public void onReceiveMessage(Message3 paramMessage)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if (paramCharSequence.length() > 0)
    {
      this.submitButton.setEnabled(true);
      updateCounter(paramCharSequence);
      return;
    }
    this.submitButton.setEnabled(false);
    updateCounter(paramCharSequence);
  }

  @Override
  public void afterTextChanged(Editable paramEditable)
  {
  }

  /**
   * System back saves the draft just as the back control does.
   */
  @Override
  public boolean interceptBackPress()
  {
    saveDraft();
    return super.interceptBackPress();
  }
}
