package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.ListViewItemButton;
import app.velritia.cn.biz.base.ui.RecyclingImageView;

/**
 * The views of a game row with download buttons (ListAdapterView), kept in the row's tag.
 */
public class ActionViewHolder {
	public int position;
	public View itemView;
	public RecyclingImageView iconImage;
	public View updateBadge;
	public ProgressBar progressBar;
	public RelativeLayout progressContainer;
	public TextView nameText;
	public RecyclingImageView typeIcon;
	public TextView infoText;
	public TextView progressText;
	public ListViewItemButton primaryButton;
	public ListViewItemButton secondaryButton;
	public View deleteView;
	public View placeholderView;
	public TextView infoLine;
	public TextView descriptionText;
	public View extraView;
	public View bottomView;
	public LinearLayout tagLayout;
	public TextView gameNameText;
	public TextView sizeText;
}
