package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.notice.model.NoticeListInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds the notice list by reference, so callers must call notifyDataSetChanged after changing it.
 * All rows share one delete listener.
 */
public class NoticeListAdapter extends BaseAdapter
{
  private Context context;
  private DeleteClickListener deleteClickListener;
  private OnNoticeDeleteListener deleteListener;
  private List<NoticeListInfo> notices;

  public NoticeListAdapter(Context paramContext)
  {
    this.context = paramContext;
    this.deleteClickListener = new DeleteClickListener();
  }

  public void setNotices(List<NoticeListInfo> paramList)
  {
    this.notices = paramList;
  }

  public void setDeleteListener(OnNoticeDeleteListener paramOnNoticeDeleteListener)
  {
    this.deleteListener = paramOnNoticeDeleteListener;
  }

  /**
   * A null list counts as empty.
   */
  @Override
  public int getCount()
  {
    if (this.notices == null)
      return 0;
    return this.notices.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    if (this.notices == null)
      return Integer.valueOf(0);
    return this.notices.get(paramInt);
  }

  /**
   * Row ids are positions, not notice ids.
   */
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    NoticeListInfo localNoticeListInfo = (NoticeListInfo)getItem(paramInt);
    ViewHolder localViewHolder;
    if (paramView == null)
    {
      paramView = LayoutInflater.from(this.context).inflate(R.layout.guild_notice_list_item, null);
      localViewHolder = new ViewHolder(paramView);
      paramView.setTag(localViewHolder);
      localViewHolder.deleteView.setOnClickListener(this.deleteClickListener);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    // the position tag is refreshed on every bind so recycled rows delete the right notice
    localViewHolder.deleteView.setTag(Integer.valueOf(paramInt));
    localViewHolder.contentView.setText(localNoticeListInfo.content);
    // noticeTime is read as milliseconds since the epoch and formatted in the device's default
    // time zone. For example, 0 in UTC shows "1970-01-01  00:00", with two spaces.
    String str = new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(new Date(localNoticeListInfo.noticeTime));
    localViewHolder.timeView.setText(str);
    // The first row never offers delete.
    if (paramInt == 0)
      localViewHolder.deleteView.setVisibility(View.GONE);
    else
      localViewHolder.deleteView.setVisibility(View.VISIBLE);
    return paramView;
  }

  public static abstract interface OnNoticeDeleteListener
  {
    public abstract void onDeleteClick(int paramInt, long paramLong);
  }

  class DeleteClickListener
    implements View.OnClickListener
  {
    DeleteClickListener()
    {
    }

    @Override
    public void onClick(View paramView)
    {
      // The position comes from the tag set in getView. The id is looked up at click time, so it
      // matches the list the adapter holds then.
      int i = Integer.valueOf(paramView.getTag().toString()).intValue();
      long l = ((NoticeListInfo)NoticeListAdapter.this.getItem(i)).noticeId;
      if (NoticeListAdapter.this.deleteListener != null)
        NoticeListAdapter.this.deleteListener.onDeleteClick(i, l);
    }
  }

  class ViewHolder
  {
    public TextView contentView;
    public View divider;
    public TextView deleteView;
    public TextView timeView;

    public ViewHolder(View localView)
    {
      this.contentView = ((TextView)localView.findViewById(R.id.content_text_view));
      this.timeView = ((TextView)localView.findViewById(R.id.notice_item_time));
      this.deleteView = ((TextView)localView.findViewById(R.id.notice_item_delete));
      this.divider = localView.findViewById(R.id.notice_item_divider);
    }
  }
}
