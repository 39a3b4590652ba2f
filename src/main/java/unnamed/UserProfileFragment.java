/*
 * Profile screen for a chat partner, bound from the base_info parcelable in the fragment extras.
 * onCreateView finds the views and wires the listeners once, then rebinds the avatar, name, mute
 * state and conversation on every call. Mute changes go through setMuted to BlockListManager, and
 * pin changes go through setPinned to MessageBroker conversation flags. Listener classes in the
 * package reach these through the static accessors and the package-visible fields.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.brivovia.im.biz.common.widget.CircleImageView;
import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.imcore.entity.ConversationInfo;

public class UserProfileFragment extends LoadTimeFragment {

	private TextView moreText = null;
	private View headerView = null;
	private CircleImageView avatarView = null;
	private TextView nameView = null;
	/**
	 * This field is package-visible so PinToggleClickListener can flip it.
	 */
	ToggleButton pinToggle = null;
	ToggleButton muteToggle = null;
	/**
	 * This flag is true only while getExtrasAndBind sets muteToggle from the stored state, so code
	 * that reads it can tell that change from a user tap.
	 */
	boolean ignoreToggleEvents = false;
	private View clearHistoryRow = null;
	private View reportRow = null;
	BaseUserInfo userInfo = null;
	/**
	 * This stays null until it is set; while it is null, setPinned looks the conversation up
	 * instead of changing flags.
	 */
	ConversationInfo conversation = null;

	// Lets the listener classes reach the private mute setter
	static void accessSetMuted(UserProfileFragment fragment, boolean checked) {
		fragment.setMuted(checked);
	}

	// Lets the listener classes reach the private pin setter
	static void accessSetPinned(UserProfileFragment fragment, boolean pin) {
		fragment.setPinned(pin);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// Views and listeners are set up only for the first view. getExtrasAndBind below runs on
		// every call, so the shown data follows the current extras.
		if (rootView == null) {
			this.rootView = inflater.inflate(R.layout.fragment_user_profile, null);
			this.headerView = rootView.findViewById(R.id.friendinfo_personal_data_layout);
			avatarView = (CircleImageView) rootView.findViewById(R.id.im_user_home_page_logo);
			nameView = (TextView) rootView.findViewById(R.id.im_user_home_page_nickname);
			headerView.setClickable(true);
			pinToggle = (ToggleButton) rootView.findViewById(R.id.back_mark_action);
			muteToggle = (ToggleButton) rootView.findViewById(R.id.msg_action);
			clearHistoryRow = rootView.findViewById(R.id.clean_action);
			reportRow = rootView.findViewById(R.id.report_user_action);
			moreText = (TextView) rootView.findViewById(R.id.action_more);
			TextView titleText = (TextView) rootView.findViewById(R.id.tool_bar_title);
			titleText.setText(R.string.im_chat_profile_title);
			bindListeners();
		}
		getExtrasAndBind();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void bindListeners() {
		headerView.setOnClickListener(new OpenChatClickListener(this));
		findView(R.id.notification_action).setOnClickListener(new PinToggleClickListener(this));
		findView(R.id.blacklist_action).setOnClickListener(new CheckToggleClickListener(this));
		muteToggle.setOnCheckedChangeListener(new CheckChangeListener(this));
		clearHistoryRow.setOnClickListener(new ClearChatClickListener(this));
		reportRow.setOnClickListener(new ReportClickListener(this));
		moreText.setClickable(true);
		moreText.setOnClickListener(new BackClickListener2(this));
	}
	
	void setMuted(boolean checked) {
		// Nothing happens without an attached activity or a loaded user.
		if (getBaseActivity() == null || userInfo==null) {
			return;
		}

		// Checked maps to receive type 2 and unchecked maps to 1. Both the type and the checked
		// state go to ReceiveTypeCallback2.
		final int receiveType = checked?0x2:0x1;
		BlockListManager.getInstance(app).setReceiveType(ChatTypes.ChatType.SingleChat,
			userInfo.getUcid(), receiveType,
		        new ReceiveTypeCallback2(this,
		                null, receiveType, checked));
	}
	
	private void getExtrasAndBind() {
		Bundle extras = getExtras();
		if (extras != null) {
			userInfo = (BaseUserInfo) extras.getParcelable("base_info");
			// If the extras lack base_info, userInfo becomes null and the views keep their
			// previous content.
			if (userInfo != null) {
				DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.avatar_default)
		        .showImageOnFail(R.drawable.avatar_default)
		        .cacheInMemory(true)// 缓存到内存
		        .cacheOnDisk(true)// 缓存到sdcard中
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
				ImageLoader.getInstance().displayImage(userInfo.logoUrl, avatarView, displayOptions);
				nameView.setText(userInfo
						.getName());
			//update toggle button
				ignoreToggleEvents = true;
				ChatTypes.ChatType chatType = ChatTypes.ChatType.SingleChat;
				// The mute toggle mirrors BlockListManager's blocked state for this single chat.
				boolean checked = BlockListManager.getInstance(app)
						.isBlocked(chatType, userInfo.getUcid());
				muteToggle.setChecked(checked);
				ignoreToggleEvents = false;
				MessageBroker.getInstance().getConversation(ChatTypes.ChatType.SingleChat.value, userInfo.getUcid(), new ConversationInfoCallback(this));
			}
		}

	}
	
	void setPinned(boolean pin) {
		if (conversation == null) {
			if (userInfo != null) {
				// With no stored conversation, the lookup passes flag 4 for pin or 0 otherwise,
				// and its result becomes the stored conversation.
				conversation = MessageBroker.getInstance().findConversation(ChatTypes.ChatType.SingleChat.value, userInfo.getUcid(), pin ? 4 : 0);
			}
		} else {
			// Example: pinning an existing conversation adds flag 4 and then saves all of its
			// flags through setConversationFlags.
			if (pin) {
				conversation.addFlag(4);
			} else{
				conversation.removeFlag(4);
			}
			MessageBroker.getInstance().setConversationFlags(conversation);
		}
	}
}
