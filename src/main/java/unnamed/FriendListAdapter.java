/*
 * Shows a sorted friend list with a letter header over the first row of each group, plus the
 * friend's name and avatar. getView gets the row's section, which is the first char of
 * sortLetters, from getSectionForPosition and the first row with that char from
 * getPositionForSection; the header shows only when both agree. Avatars load through the shared
 * DEFAULT_OPTIONS, which StrangerListAdapter also uses.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.brivovia.im.biz.friend.model.pojo.FriendInfo;

import java.util.List;

/**
 * 好友列表Adapter
 */
public class FriendListAdapter<T extends FriendInfo> extends BaseListAdapter<T> implements SectionIndexer {
    /**
     * The loading, empty-uri and failure cases all use one drawable. Images are cached in memory
     * and on disk, decoded as RGB_565 and downsampled by powers of two.
     */
    public static final DisplayImageOptions DEFAULT_OPTIONS;

    static {
        DisplayImageOptions it = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.im_friend_avatar_loading)
                .showImageForEmptyUri(R.drawable.im_friend_avatar_loading)
                .showImageOnFail(R.drawable.im_friend_avatar_loading)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        DEFAULT_OPTIONS = it;
    }

    public FriendListAdapter(List<T> items, Context context) {
        super(items, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder viewHolder;
        // Rows are recycled: a fresh view stores a FriendViewHolder in its tag and a reused view
        // hands it back, so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item_friend, null);
            viewHolder = new FriendViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FriendViewHolder) convertView.getTag();
        }

        FriendInfo friendInfo = getItems().get(position);
        int selection = getSectionForPosition(position);
        // Example: for sortLetters A, A, B, row 1 has section 65 whose first row is 0, so its
        // header is hidden; row 2 has section 66 whose first row is 2, so it shows B.
        if (position == getPositionForSection(selection)) {
            viewHolder.sectionView.setVisibility(View.VISIBLE);
            viewHolder.sectionView.setText(friendInfo.sortLetters);
        } else {
            viewHolder.sectionView.setVisibility(View.GONE);
        }
        viewHolder.sectionView.setTag(friendInfo.sortLetters);
        viewHolder.nameView.setText(getItem(position).name);
        ImageLoader.getInstance().displayImage(getItem(position).logoUrl,
                viewHolder.logoView, DEFAULT_OPTIONS);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // This is a linear scan from the top, so each getView costs a pass over the list, and
        // every item's sortLetters must be non-empty or charAt(0) throws.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).sortLetters;
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The char is widened to int, so the section number is that char's code.
        return getItem(position).sortLetters.charAt(0);
    }

    public class FriendViewHolder {
        private TextView sectionView;
        private TextView nameView;
        private ImageView logoView;

        /**
         * 初始化好友view
         */
        FriendViewHolder(View view) {
            this.sectionView=(TextView) view
                    .findViewById(R.id.item_friends_sort);
            this.nameView=(TextView) view
                    .findViewById(R.id.item_friends_name);
            this.logoView=(ImageView) view
                    .findViewById(R.id.item_friends_avatar);
        }
    }
}
