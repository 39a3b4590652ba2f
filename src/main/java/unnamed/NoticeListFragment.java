/*
 * Shows the guild's notice list and lets the user open the editor, edit the top notice, delete
 * other notices and reload. Loading goes through GuildManager.fetchGuildId with
 * NoticeListLoadCallback, and deleting goes through NoticeDeleteCallback. Both send requests with
 * this fragment as listener, and onRequestFinished dispatches on the request type. The fragment
 * also listens on the event bus for GUILD_SEND_NOTICE_SUCCESS, posted by the editor, to reload and
 * show a toast.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.management.notice.model.NoticeListInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeListFragment extends LoadTimeFragment
  implements View.OnClickListener, AdapterView.OnItemClickListener, RequestManager.RequestListener, MessageListener, NoticeListAdapter.OnNoticeDeleteListener
{
  private NoticeListAdapter adapter;
  private ListView listView;
  private View loadingView;
  /**
   * Starts empty for the adapter and is replaced by the list from each load result.
   */
  private List<NoticeListInfo> notices = new ArrayList();
  private View sortAnchorView;
  private TextView titleView;
  private TextView scrollToTopView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if (this.rootView == null)
    {
      this.rootView = inflater.inflate(R.layout.guild_notice_list, null);
      initViews();
    }
    // Runs on every onCreateView, even when the cached root view is reused, so returning to the
    // screen reloads the list.
    refreshNotices();
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  private void refreshNotices()
  {
    // The loading view stays visible until a list result arrives or an error is handled.
    ViewHelper.setLoadingVisible(this.loadingView, true);
    GuildManager.getInstance().fetchGuildId(new NoticeListLoadCallback(this));
  }

  private void initViews()
  {
    this.rootView.findViewById(R.id.header_left_button).setOnClickListener(this);
    this.titleView = ((TextView)findView(R.id.notice_list_title));
    this.titleView.setOnClickListener(this);
    findView(R.id.header_more_button).setOnClickListener(this);
    this.rootView.findViewById(R.id.notice_list_header_action).setOnClickListener(this);
    this.scrollToTopView = ((TextView)this.rootView.findViewById(R.id.header_title));
    this.scrollToTopView.setOnClickListener(this);
    this.scrollToTopView.setText(getString(R.string.notice_list_scroll_to_top_view));
    this.sortAnchorView = findView(R.id.guild_gift_manage_share_view);
    this.loadingView = findView(R.id.page_loading_view);
    this.loadingView.setOnClickListener(this);
    this.state = new MenuActionHandlers();
    this.listView = ((ListView)findView(R.id.notice_list_view));
    this.listView.setOnItemClickListener(this);
    this.adapter = new NoticeListAdapter(getBaseActivity());
    this.adapter.setNotices(this.notices);
    this.adapter.setDeleteListener(this);
    this.listView.setAdapter(this.adapter);
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.header_left_button:
      goBack();
      return;
    case R.id.notice_list_title:
      // Uses the same target as onItemClick but passes no arguments, so no is_edit_model flag is
      // sent.
      Navigator.navigate(2032, null);
      return;
    case R.id.header_more_button:
      PopupManager.getInstance().show(getBaseActivity(), this.sortAnchorView, getState(), getItems());
      return;
    case R.id.page_loading_view:
      refreshNotices();
      return;
    // The header title case falls out of the switch to scroll the list back to the top.
    case R.id.header_title:
    }
    this.listView.setSelection(0);
  }

  @Override
  protected void registerMessagePump()
  {
    super.registerMessagePump();
    // The listener added here is removed in unRegisterMessagePump, so the two must stay paired.
    this.app.getEventBus().addListener(Message3.MessageType.GUILD_SEND_NOTICE_SUCCESS , this);
  }

  @Override
  protected void unRegisterMessagePump()
  {
    super.unRegisterMessagePump();
    this.app.getEventBus().removeListener(Message3.MessageType.GUILD_SEND_NOTICE_SUCCESS , this);
  }

  @Override
  public void onRequestFinished(Request request, Bundle resultData)
  {
    switch (request.getRequestType())
    {
    default:
      return;
    // Request types are matched by number. For the list result, the class loader is set before
    // reading, so the NoticeListInfo parcelables can be unmarshalled. The new list then replaces
    // the adapter's list, and the view scrolls to the top. The other two handled types both
    // reload, and only one of them also shows a toast.
    case 50008:
      ViewHelper.setLoadingVisible(this.loadingView, false);
      resultData.setClassLoader(NoticeListInfo.class.getClassLoader());
      this.notices = resultData.getParcelableArrayList("dataList");
      this.adapter.setNotices(this.notices);
      this.adapter.notifyDataSetChanged();
      this.listView.setSelection(0);
      return;
    case 50065:
      this.app.showToast(this.app.getString(R.string.notice_list_text));
      refreshNotices();
      return;
    case 50066:
    }
    refreshNotices();
  }

  @Override
  public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message)
  {
    // A resolvable message is shown as a toast, and the loading view is hidden. Otherwise a retry
    // view is bound to the loading view with this fragment as listener; its click reaches the
    // page_loading_view case, which reloads.
    String errorMessage = ErrorMessages.resolveMessage(statusCode, message);
    if (!TextUtils.isEmpty(errorMessage))
    {
      this.app.showToast(errorMessage);
      ViewHelper.setLoadingVisible(this.loadingView, false);
      return;
    }
    ViewHelper.bindRetryView(this.loadingView, this);
  }

  @Override
  public void onReceiveMessage(Message3 message)
  {
    switch (message.type)
    {
    default:
      return;
    // Any send-success message reloads the list. A null payload shows one toast and a non-null
    // payload the other; NoticeEditFragment posts null after a publish and a non-null object after
    // an edit.
    case GUILD_SEND_NOTICE_SUCCESS:
    }
    refreshNotices();
    if (message.payload == null)
    {
      this.app.showToast(getString(R.string.notice_delete_failed_toast));
      return;
    }
    this.app.showToast(getString(R.string.notice_deleted_toast));
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Only the first row opens the editor. It passes that notice's id and content with
    // is_edit_model set, so the editor starts in edit mode.
    if (position == 0)
    {
      long noticeId = this.notices.get(0).noticeId;
      String content = this.notices.get(0).content;
      Bundle args = new Bundle();
      args.putLong("noticeId", noticeId);
      args.putString("content", content);
      args.putBoolean("is_edit_model", true);
      Navigator.navigate(2032, args);
    }
  }

  @Override
  public void onDeleteClick(int position, long noticeId)
  {
    GuildManager.getInstance().fetchGuildId(new NoticeDeleteCallback(this, noticeId));
  }
}
