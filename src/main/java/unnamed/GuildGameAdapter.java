/*
 * Adapter for guild games in which the last position is drawn as an add tile instead of a game.
 * Every other row shows the game's name and logo, with an edit mask visible only in edit mode.
 * Changing edit mode or add availability refreshes the rows through notifyDataSetChanged.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

import java.util.List;

public class GuildGameAdapter extends BaseListAdapter<GuildGameInfo> {
    private static final String tag = GuildGameAdapter.class.getSimpleName();
    private DisplayImageOptions displayOptions;
    private boolean editMode;
    private boolean addEnabled;
    private int displayMode;

    public GuildGameAdapter(List<GuildGameInfo> list, Context context) {
        super(list, context);
        // Copies the default image options but shows the add icon while loading and on failure;
        // these options are used for the add tile's image.
        this.displayOptions = new DisplayImageOptions.Builder().cloneFrom(ViewHelper.getDefaultOptions())
                .showImageOnLoading(R.drawable.header_add_icon)
                .showImageOnFail(R.drawable.header_add_icon)
                .build();
        this.editMode = false;
        this.addEnabled = false;
        this.displayMode = 1;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    public boolean isAddEnabled() {
        return this.addEnabled;
    }

    public void setAddEnabled(boolean addEnabled) {
        this.addEnabled = addEnabled;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are reused through the holder stored as the view tag. A row is inflated without a
        // parent, so the layout's root params are not applied.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.getContext()).inflate(R.layout.guild_game_list_item_2, null);
            viewHolder.logoView = (ImageView) view.findViewById(R.id.iv_logo);
            viewHolder.nameText = (TextView) view.findViewById(R.id.txt_name);
            viewHolder.editMask = view.findViewById(R.id.edit_mask);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GuildGameInfo game = this.getItems().get(position);
        if (game != null) {
            // The last position becomes the add tile whatever its item holds, so the list needs
            // one extra non-null entry at the end. For example, five games need six entries.
            if (position == this.getCount() - 1) {
                viewHolder.editMask.setVisibility(View.GONE);
                // The placeholder is set first so a reused row does not show a previous logo while
                // the new one loads.
                viewHolder.logoView.setImageResource(R.drawable.default_icon);
                ImageLoader.getInstance().displayImage("", viewHolder.logoView, this.displayOptions);
                viewHolder.nameText.setText(R.string.guild_settle_add_game_item);
                // The add tile's image is enabled only while addEnabled is true.
                viewHolder.logoView.setEnabled(this.isAddEnabled());
            } else {
                viewHolder.editMask.setVisibility(this.isEditMode() ? View.VISIBLE : View.GONE);
                viewHolder.nameText.setText(game.name);
                viewHolder.logoView.setImageResource(R.drawable.default_icon);
                ImageLoader.getInstance().displayImage(game.logoUrl, viewHolder.logoView, ViewHelper.getDefaultOptions());
            }
        }
        return view;
    }

    class ViewHolder {
        private ImageView logoView;
        private TextView nameText;
        private View editMask;
    }

}
