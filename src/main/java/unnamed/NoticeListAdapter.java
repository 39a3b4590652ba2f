/*
 * Adapts the guild notice list to a ListView row showing the content, a formatted time and a
 * delete control. Rows are recycled through a ViewHolder kept in the row's tag. One shared
 * DeleteClickListener reads the row position from the delete view's tag and reports the position
 * and noticeId to the registered OnNoticeDeleteListener. Row 0 never shows the delete control.
 */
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

public class NoticeListAdapter extends BaseAdapter
{
  private Context context;
  private DeleteClickListener deleteClickListener;
  private OnNoticeDeleteListener deleteListener;
  private List<NoticeListInfo> notices;

  public NoticeListAdapter(Context context)
  {
    this.context = context;
    this.deleteClickListener = new DeleteClickListener();
  }

  /**
   * The list is kept by reference, so callers must call notifyDataSetChanged after changing or
   * replacing it.
   */
  public void setNotices(List<NoticeListInfo> notices)
  {
    this.notices = notices;
  }

  public void setDeleteListener(OnNoticeDeleteListener deleteListener)
  {
    this.deleteListener = deleteListener;
  }

  @Override
  public int getCount()
  {
    if (this.notices == null)
      return 0;
    return this.notices.size();
  }

  @Override
  public Object getItem(int position)
  {
    if (this.notices == null)
      return Integer.valueOf(0);
    return this.notices.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    NoticeListInfo notice = (NoticeListInfo)getItem(position);
    ViewHolder holder;
    if (convertView == null)
    {
      // The row is inflated without a parent, and the click listener is attached only when a new
      // row is created. Recycled rows keep it.
      convertView = LayoutInflater.from(this.context).inflate(R.layout.guild_notice_list_item, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
      holder.deleteView.setOnClickListener(this.deleteClickListener);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // the position tag is refreshed on every bind so recycled rows delete the right notice
    holder.deleteView.setTag(Integer.valueOf(position));
    holder.contentView.setText(notice.content);
    // noticeTime is treated as epoch milliseconds and formatted in the default time zone, with two
    // spaces between the date and the time.
    String time = new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(new Date(notice.noticeTime));
    holder.timeView.setText(time);
    // Visibility is set on every bind because a recycled row may come from another position.
    if (position == 0)
      holder.deleteView.setVisibility(View.GONE);
    else
      holder.deleteView.setVisibility(View.VISIBLE);
    return convertView;
  }

  public static abstract interface OnNoticeDeleteListener
  {
    public abstract void onDeleteClick(int position, long noticeId);
  }

  class DeleteClickListener
    implements View.OnClickListener
  {
    DeleteClickListener()
    {
    }

    @Override
    public void onClick(View view)
    {
      // The tag holds the Integer position set in getView, parsed back through its string form and
      // used to look up the notice's id.
      int position = Integer.valueOf(view.getTag().toString()).intValue();
      long noticeId = ((NoticeListInfo)NoticeListAdapter.this.getItem(position)).noticeId;
      if (NoticeListAdapter.this.deleteListener != null)
        NoticeListAdapter.this.deleteListener.onDeleteClick(position, noticeId);
    }
  }

  class ViewHolder
  {
    public TextView contentView;
    public View divider;
    public TextView deleteView;
    public TextView timeView;

    public ViewHolder(View view)
    {
      this.contentView = ((TextView)view.findViewById(R.id.content_text_view));
      this.timeView = ((TextView)view.findViewById(R.id.notice_item_time));
      this.deleteView = ((TextView)view.findViewById(R.id.notice_item_delete));
      this.divider = view.findViewById(R.id.notice_item_divider);
    }
  }
}
