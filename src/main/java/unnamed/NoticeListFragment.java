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
  private List<NoticeListInfo> notices = new ArrayList();
  private View sortAnchorView;
  private TextView titleView;
  private TextView scrollToTopView;

  /**
   * Reloads notices every time the view is created, including when an existing rootView is reused.
   */
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    if (this.rootView == null)
    {
      this.rootView = paramLayoutInflater.inflate(2130903214, null);
      initViews();
    }
    refreshNotices();
    return super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
  }

  /**
   * Shows loading, then fetches the guild id before asking for the list.
   */
  private void refreshNotices()
  {
    ViewHelper.setLoadingVisible(this.loadingView, true);
    GuildManager.getInstance().fetchGuildId(new NoticeListLoadCallback(this));
  }

  private void initViews()
  {
    this.rootView.findViewById(2131427389).setOnClickListener(this);
    this.titleView = ((TextView)findView(2131428049));
    this.titleView.setOnClickListener(this);
    findView(2131427555).setOnClickListener(this);
    this.rootView.findViewById(2131428047).setOnClickListener(this);
    this.scrollToTopView = ((TextView)this.rootView.findViewById(2131427390));
    this.scrollToTopView.setOnClickListener(this);
    this.scrollToTopView.setText(getString(2131100980));
    this.sortAnchorView = findView(2131427848);
    this.loadingView = findView(2131427685);
    this.loadingView.setOnClickListener(this);
    this.state = new MenuActionHandlers();
    this.listView = ((ListView)findView(2131428050));
    this.listView.setOnItemClickListener(this);
    this.adapter = new NoticeListAdapter(getBaseActivity());
    this.adapter.setNotices(this.notices);
    this.adapter.setDeleteListener(this);
    this.listView.setAdapter(this.adapter);
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case 2131427389:
      goBack();
      return;
    // Same navigation target as tapping the first row, but with no arguments.
    case 2131428049:
      Navigator.navigate(2032, null);
      return;
    case 2131427555:
      PopupManager.getInstance().show(getBaseActivity(), this.sortAnchorView, getState(), getItems());
      return;
    case 2131427685:
      refreshNotices();
      return;
    case 2131427390:
    }
    this.listView.setSelection(0);
  }

  @Override
  protected void registerMessagePump()
  {
    super.registerMessagePump();
    // Must stay paired with the removal in unRegisterMessagePump.
    this.app.getEventBus().addListener(Message3.MessageType.GUILD_SEND_NOTICE_SUCCESS , this);
  }

  @Override
  protected void unRegisterMessagePump()
  {
    super.unRegisterMessagePump();
    this.app.getEventBus().removeListener(Message3.MessageType.GUILD_SEND_NOTICE_SUCCESS , this);
  }

  /**
   * Type 50008 replaces the list from "dataList". The other two handled types only reload, one
   * after a toast.
   */
  @Override
  public void a(Request paramRequest, Bundle paramBundle)
  {
    switch (paramRequest.getRequestType())
    {
    default:
      return;
    case 50008:
      ViewHelper.setLoadingVisible(this.loadingView, false);
      // The class loader must be set before reading so the NoticeListInfo parcelables can be
      // unmarshalled.
      paramBundle.setClassLoader(NoticeListInfo.class.getClassLoader());
      // The adapter is given the new list reference, and onItemClick reads this.notices, so both
      // stay on the same list.
      this.notices = paramBundle.getParcelableArrayList("dataList");
      this.adapter.setNotices(this.notices);
      this.adapter.notifyDataSetChanged();
      this.listView.setSelection(0);
      return;
    case 50065:
      this.app.showToast(this.app.getString(2131100457));
      refreshNotices();
      return;
    case 50066:
    }
    refreshNotices();
  }

  /**
   * A resolvable message is shown as a toast and the current list stays. Otherwise the loading
   * view becomes a retry view, whose click calls refreshNotices.
   */
  @Override
  public void a(Request paramRequest, Bundle paramBundle, int paramInt1, int paramInt2, String paramString)
  {
    String str = ErrorMessages.resolveMessage(paramInt1, paramString);
    if (!TextUtils.isEmpty(str))
    {
      this.app.showToast(str);
      ViewHelper.setLoadingVisible(this.loadingView, false);
      return;
    }
    ViewHelper.bindRetryView(this.loadingView, this);
  }

  /**
   * Reloads after a notice is sent. A null payload means a new notice and any other payload an
   * edit, each with its own toast.
   */
  @Override
  public void onReceiveMessage(Message3 paramMessage)
  {
    switch (paramMessage.type)
    {
    default:
      return;
    case GUILD_SEND_NOTICE_SUCCESS:
    }
    refreshNotices();
    if (paramMessage.payload == null)
    {
      this.app.showToast(getString(2131100985));
      return;
    }
    this.app.showToast(getString(2131100979));
  }

  /**
   * Only the first row opens the editor, in edit mode with that notice's id and content. The
   * adapter hides its delete control, so the first notice can be edited but not deleted.
   */
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (paramInt == 0)
    {
      long l = ((NoticeListInfo)this.notices.get(0)).noticeId;
      String str = ((NoticeListInfo)this.notices.get(0)).content;
      Bundle localBundle = new Bundle();
      localBundle.putLong("noticeId", l);
      localBundle.putString("content", str);
      localBundle.putBoolean("is_edit_model", true);
      Navigator.navigate(2032, localBundle);
    }
  }

  /**
   * The position is unused. Only the notice id is sent, after the guild id is fetched.
   */
  @Override
  public void onDeleteClick(int paramInt, long paramLong)
  {
    GuildManager.getInstance().fetchGuildId(new NoticeDeleteCallback(this, paramLong));
  }
}
