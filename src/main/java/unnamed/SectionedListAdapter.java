/*
 * Binds ListItemData rows to recycled my_tools_item views, each with an icon, title, badge,
 * shortened subtitle and optional right-hand image. A row shows its section header only when it is
 * the first row with its section key's hash. getView finds that out by combining
 * getSectionForPosition with getPositionForSection.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

public class SectionedListAdapter extends BaseAdapter implements SectionIndexer
{
  private LayoutInflater inflater;
  private List items;
  /**
   * Pixel sizes read from dimension resources and passed to ImageLoader as the requested width and
   * height of the left and right icons.
   */
  private int iconSize = 0;
  private int moreIconSize = 0;

  public SectionedListAdapter(Context context, List items)
  {
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.my_tools_normal_icon_width);
    this.moreIconSize = context.getResources().getDimensionPixelSize(R.dimen.my_tools_more_icon_width);
  }

  public int getCount()
  {
    return this.items.size();
  }

  public Object getItem(int position)
  {
    // Always returns null, and getItemId always returns 0; rows are read from items by position or
    // found with findItemByTag.
    return null;
  }

  public long getItemId(int position)
  {
    return 0L;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    // A new row is inflated and its views are cached in a ViewHolder stored as its tag. A recycled
    // row reuses that holder, so every view state below must be set again for each position.
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = this.inflater.inflate(R.layout.my_tools_item, null);
      holder.sectionHeader = convertView.findViewById(R.id.group_title);
      holder.icon = ((ImageView)convertView.findViewById(R.id.icon));
      holder.title = ((TextView)convertView.findViewById(R.id.title));
      holder.badgeCount = ((TextView)convertView.findViewById(R.id.count_tip));
      holder.badgeDot = ((ImageView)convertView.findViewById(R.id.dot_tip));
      holder.subtitle = ((TextView)convertView.findViewById(R.id.sub_title));
      holder.rightIcon = ((ImageView)convertView.findViewById(R.id.more_icon));
      holder.extraIcon = ((ImageView)convertView.findViewById(R.id.extra_icon));
      convertView.setTag(holder);
      convertView.setClickable(false);
      convertView.setFocusable(false);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // For example, section keys A, A, B give headers at positions 0 and 2 only.
    if (position == getPositionForSection(getSectionForPosition(position))){
      holder.sectionHeader.setVisibility(View.VISIBLE);
    }else{
      holder.sectionHeader.setVisibility(View.GONE);
    }

    ImageLoader.load((View) holder.icon, ((ListItemData)this.items.get(position)).getImageUrl(), this.iconSize, this.iconSize, 0.0F, R.drawable.icon_default);

    String title = ((ListItemData)this.items.get(position)).getTitle();
    holder.title.setText(title);

    // Both badge strings go through Integer.parseInt, which throws on null or non-numeric text.
    int badgeType = Integer.parseInt(((ListItemData)this.items.get(position)).getBadgeType());
    int badgeCount = Integer.parseInt(((ListItemData)this.items.get(position)).getBadgeCount());
    // Type 1 shows the count, with 150 shown as 99+, and hides it at 0 or below. Type 2 shows a
    // dot when the count is positive. Type 0 hides both. Any other type leaves the recycled row's
    // badge views unchanged.
    switch (badgeType){
      case 1://tip数目
        holder.badgeCount.setVisibility(View.VISIBLE);
        holder.badgeDot.setVisibility(View.GONE);
        if (badgeCount > 0 && badgeCount <= 99){
          holder.badgeCount.setText("" + badgeCount);
        }
        if (badgeCount > 99){
          holder.badgeCount.setText("99+");
        }
        if (badgeCount <= 0){
          holder.badgeCount.setVisibility(View.GONE);
        }
        break;
      case 0://不显示
        holder.badgeCount.setVisibility(View.GONE);
        holder.badgeDot.setVisibility(View.GONE);
        break;
      case 2://tip点
        if (badgeCount > 0){
          holder.badgeCount.setVisibility(View.GONE);
          holder.badgeDot.setVisibility(View.VISIBLE);
        }else{
          holder.badgeCount.setVisibility(View.GONE);
          holder.badgeDot.setVisibility(View.GONE);
        }
        break;
      default:
        break;
    }
    if (((ListItemData)this.items.get(position)).getSubtitle() != null && !((ListItemData)this.items.get(position)).getSubtitle().equals("")){
      String subtitle = ((ListItemData)this.items.get(position)).getSubtitle();
      holder.subtitle.setVisibility(View.VISIBLE);
      // Only the first 10 characters are shown, so a 12-character subtitle loses its last 2.
      if (subtitle.length() > 10){
        holder.subtitle.setText(subtitle.substring(0, 10));
      }else{
        holder.subtitle.setText(subtitle);
      }
    }else{
      holder.subtitle.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(((ListItemData)this.items.get(position)).getRightImageUrl())){
      ImageLoader.load((View) holder.rightIcon, ((ListItemData)this.items.get(position)).getRightImageUrl(), this.moreIconSize, this.moreIconSize, 0.0F, R.drawable.icon_default);
    }else{
      // Cancelling the pending load on this recycled view keeps an image requested for an earlier
      // row from arriving here later.
      com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(holder.rightIcon);
      holder.rightIcon.setImageDrawable(null);
    }
    return convertView;
  }

  public Object[] getSections()
  {
    return new Object[0];
  }

  public int getSectionForPosition(int position)
  {
    return ((ListItemData)this.items.get(position)).getSectionKey().hashCode();
  }


  public int getPositionForSection(int section)
  {
    // Linear scan that returns the first position whose key hash equals section, or -1.
    for (int i = 0; i < getCount(); ++i)
      if (((ListItemData)this.items.get(i)).getSectionKey().hashCode() == section){
        return i;
      }
    return -1;
  }

  /**
   * Returns the first item whose tag equals the given tag, or null for an empty tag or no match.
   */
  public ListItemData findItemByTag(String tag){
    ListItemData target;
    if (!TextUtils.isEmpty(tag)){
      Iterator iterator = items.iterator();
      do{
        if (!iterator.hasNext()){
          target = null;
          break;
        }
        target = (ListItemData)iterator.next();
      }while (!tag.equals(target.getTag()));
    }else{
      target = null;
    }
    return target;
  }

  public final class ViewHolder{
    View sectionHeader;
    ImageView icon;
    TextView title;
    TextView badgeCount;
    ImageView badgeDot;
    TextView subtitle;
    ImageView rightIcon;
    ImageView extraIcon;
  }
}
