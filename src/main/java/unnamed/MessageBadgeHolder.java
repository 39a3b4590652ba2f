/*
 * Binds one badge row in a message list. It finds the icon, title and count views under a
 * container view, sets the icon and title according to the badge type, and shows or hides the
 * unread count.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MessageBadgeHolder {

	public View rootView;
	public ImageView iconView;
	public TextView titleView;
	public TextView countView;

	public MessageBadgeHolder(View parent, int viewId, int badgeType) {
		// Passing -1 leaves the count view hidden at first.
		this(parent, viewId, badgeType, -1);
	}

	public MessageBadgeHolder(View parent, int viewId, int badgeType,
			int unreadCount) {
		// badgeType 1 uses the friend-requests icon and title, and 2 uses the group-notice ones.
		// Any other value binds nothing and leaves every view field null.
		switch (badgeType) {
		case 1:
			bindItem(parent, viewId, R.drawable.im_badge_friend_icon, R.string.im_friend_requests_title,
					unreadCount);
			break;
		case 2:
			bindItem(parent, viewId, R.drawable.im_badge_group_icon,
					R.string.im_badge_group_notice, unreadCount);
			break;
		}
	}

	private void bindItem(View root, int viewId, int iconResId, int titleResId,
			int unreadCount) {
		findViews(root, viewId);
		iconView.setImageResource(iconResId);
		titleView.setText(titleResId);
		setUnreadCount(unreadCount);
	}

	private void findViews(View root, int viewId) {
		rootView = root.findViewById(viewId);
		iconView = (ImageView) rootView.findViewById(R.id.im_msglist_icon);
		titleView = (TextView) rootView.findViewById(R.id.im_msglist_title);
		countView = (TextView) rootView.findViewById(R.id.im_msglist_count);
	}

	/**
	 * Needs the views to be bound first. Zero or below hides the count, 1 to 99 are shown as
	 * digits, and larger values show as 99+ (150 shows 99+).
	 */
	public void setUnreadCount(int count) {
		if (count > 0) {
			countView.setVisibility(View.VISIBLE);
			if (count > 99) {
				countView.setText("99+");
			} else {
				countView.setText(String.valueOf(count));
			}
		} else {
			countView.setVisibility(View.GONE);
		}
	}
}
