package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.model.parcel.forum.Comment;
import app.velritia.cn.model.parcel.forum.Post;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Base of the forum lists: a row holds author, texts, a grid of up to three images and a column
 * of item cells (recent posts or comments) that subclasses bind.
 */
public abstract class ForumListAdapter extends BaseAdapter implements View.OnTouchListener {
    public static class ViewHolder {
        public View header;
        public TextView floor;
        public ImageView avatar;
        public TextView nickname;
        public TextView time;
        public TextView replyCount;
        public TextView score;
        public TextView title;
        public TextView content;
        public TextView likeCount;
        public LinearLayout imageGrid;
        public TextView imageCount;
        public View divider;
        public LinearLayout itemContainer;
        public View footer;
    }

    protected Context context;
    protected LayoutInflater inflater;
    /** Integer.MIN_VALUE marks that no touch has been recorded yet. */
    protected float touchStartY = Integer.MIN_VALUE;
    protected int scrollDirection;
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_default).showImageForEmptyUri(R.drawable.image_default)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    protected DisplayImageOptions roundedImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.headportrait_default).showImageForEmptyUri(R.drawable.headportrait_default)
            .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(1000)).build();

    /**
     * Layout of one item cell in the row's item column.
     */
    protected abstract int getLayoutResId();

    protected void onBindPost(View cell, Post post) {
    }

    protected void onBindComment(View cell, Comment comment, Post post, int postIndex) {
    }

    protected void bindHolder(View row, ViewHolder holder) {
        holder.header = row.findViewById(R.id.forum_row_header);
        holder.floor = (TextView) row.findViewById(R.id.forum_row_floor);
        holder.avatar = (ImageView) row.findViewById(R.id.forum_view_01ca);
        holder.nickname = (TextView) row.findViewById(R.id.forum_view_01cd);
        holder.time = (TextView) row.findViewById(R.id.forum_row_time);
        holder.replyCount = (TextView) row.findViewById(R.id.forum_row_reply_count);
        holder.score = (TextView) row.findViewById(R.id.forum_view_01de);
        holder.title = (TextView) row.findViewById(R.id.forum_row_title);
        holder.content = (TextView) row.findViewById(R.id.forum_view_01d4);
        holder.likeCount = (TextView) row.findViewById(R.id.forum_row_like_count);
        holder.imageGrid = (LinearLayout) row.findViewById(R.id.forum_row_image_grid);
        holder.imageCount = (TextView) row.findViewById(R.id.forum_row_image_count);
        holder.divider = row.findViewById(R.id.forum_row_divider);
        holder.itemContainer = (LinearLayout) row.findViewById(R.id.forum_row_item_container);
        holder.footer = row.findViewById(R.id.forum_view_01dd);
        row.setTag(holder);
    }

    /**
     * The index-th image cell of the grid showing url; with more than three images the count
     * shows over the grid.
     */
    protected View getImageCell(ViewHolder holder, int index, String url, int total) {
        holder.imageGrid.setVisibility(View.VISIBLE);
        ImageView cell = (ImageView) holder.imageGrid.getChildAt(index);
        cell.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(url, cell, imageOptions);
        if (total > 3) {
            holder.imageCount.setText(String.valueOf(total));
            holder.imageCount.setVisibility(View.VISIBLE);
        }
        return cell;
    }

    protected View getPostView(ViewHolder holder, int index, Post post) {
        View cell = obtainItemCell(holder, index);
        onBindPost(cell, post);
        return cell;
    }

    protected View getCommentView(ViewHolder holder, int index, Comment comment, Post post, int postIndex) {
        View cell = obtainItemCell(holder, index);
        onBindComment(cell, comment, post, postIndex);
        return cell;
    }

    private View obtainItemCell(ViewHolder holder, int index) {
        holder.itemContainer.setVisibility(View.VISIBLE);
        View cell = holder.itemContainer.getChildAt(index);
        if (cell == null) {
            cell = inflater.inflate(getLayoutResId(), holder.itemContainer, false);
            holder.itemContainer.addView(cell);
        }
        cell.setVisibility(View.VISIBLE);
        return cell;
    }

    /**
     * Hides the images and item cells a reused row still shows.
     */
    protected void recycleViews(ViewHolder holder) {
        holder.imageGrid.setVisibility(View.GONE);
        holder.imageCount.setVisibility(View.GONE);
        for (int i = 0; i < holder.imageGrid.getChildCount(); i++) {
            holder.imageGrid.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < holder.itemContainer.getChildCount(); i++) {
            holder.itemContainer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Forum texts come HTML-escaped; null reads as "".
     */
    protected String decodeContent(String text) {
        return text == null ? "" : Html.fromHtml(text).toString();
    }

    protected CharSequence buildEmotionText(String text) {
        return EmotionSpans.applyEmotions(context, new SpannableStringBuilder(text));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
