/*
 * Lists the current user's group notifications, most recent event first, and lets the user act on
 * pending ones. On create it resolves the DAO and user id, subscribes to received and handled
 * events, and broadcasts a request to cancel shown system notifications. On first view creation it
 * builds the list and loads stored notifications through GroupListLoader and GroupListUpdater.
 * Events insert a notification, or move it, to the top of the shared notifications list that the
 * adapter reads. A row tap opens a detail sub page. An action-button tap sends a request, and
 * NotificationHandleCallback2 applies the reply to that same object.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupNotificationFragment2 extends BaseGroupFragment implements AdapterView.OnItemClickListener, MessageListener {
    private ListView listView;

    /**
     * Replaced wholesale by GroupListUpdater and edited in place by addOrUpdateNotification; the
     * adapter always reads whatever list this field holds.
     */
    List<GroupNotification> notifications = new ArrayList<GroupNotification>();

    NotificationAdapter adapter;
    TextView emptyView;
    GroupNotificationDao notificationService;
    /**
     * Compared with each notification's handlerId to tell whether another user handled it.
     */
    int userId;

    /**
     * Shared by every row: an empty or failed URL falls back to the default icon, and images are
     * cached in memory and on disk, decoded as RGB_565 and downsampled by powers of two.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_small_icon).showImageOnFail(R.drawable.default_small_icon)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationService = ServiceLocator.get(GroupNotificationDao.class);
        userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        BrivoViaClientApplication.getAppInstance().getEventBus().registerListener(Message3.MessageType.GROUP_NOTIFICATION_HANDLED, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().registerListener(Message3.MessageType.GROUP_NOTIFICATION_RECEIVED, this);
        // Runs in onCreate, where the fragment is attached, so getActivity inside is available.
        cancelAllNotifications();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.group_notification_fragment, container, false);

            emptyView = (TextView) findView(R.id.empty_text_view);
            listView = (ListView) findView(R.id.listview);
            listView.setOnItemClickListener(this);
            adapter = new NotificationAdapter();
            listView.setAdapter(adapter);
            loadData();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadData() {
        // Until GroupListUpdater swaps in the loaded list, the adapter shows the initial empty
        // ArrayList.
        TaskExecutor.runInBackground(new GroupListLoader(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupNotification notification = (GroupNotification) parent.getItemAtPosition(position);
        // Type 1 is the same case in which getView may show an action button; each branch counts a
        // different stat event.
        if (notification.type == 1) {
            StatManager.getInstance().incrementCount("detail_grpreq`qtz_all`y`");
        } else {
            StatManager.getInstance().incrementCount("detail_grpreq`qtz_all`n`");
        }
        Bundle args = new Bundle();
        args.putSerializable("group_notification", notification);
        startSubPage(3064, args);
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            // A received notification always leaves the list non-empty, so the empty view is
            // hidden; the handled case leaves it unchanged.
            case GROUP_NOTIFICATION_RECEIVED: {
                GroupNotification msg = (GroupNotification) message.payload;
                addOrUpdateNotification(msg);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            }
            case GROUP_NOTIFICATION_HANDLED: {
                GroupNotification msg = (GroupNotification) message.payload;
                addOrUpdateNotification(msg);
                adapter.notifyDataSetChanged();
                break;
            }
            default:
        }
    }

    private void addOrUpdateNotification(GroupNotification msg) {
        // Matching is by sequence: a match is removed and the new object inserted at index 0,
        // otherwise it is just inserted there. Example: sequences [7, 5, 3]; an event for 5 gives
        // [5', 7, 3], and an event for 9 gives [9, 7, 5, 3].
        for (int i = 0; i < notifications.size(); i++) {
            if  (notifications.get(i).sequence == msg.sequence) {
                // found
                notifications.remove(i);
                notifications.add(0, msg);
                return;
            }
        }
        notifications.add(0, msg);
    }

    private void cancelAllNotifications() {
        Intent intent = new Intent();
        // Sent by action alone, so any receiver registered for this action handles it.
        intent.setAction("cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver.CANCEL_ALL_NOTIFICATION");
        getActivity().sendBroadcast(intent);
    }

    /**
     * An inner class, so it reads the fragment's notifications, userId and imageOptions directly.
     */
    class NotificationAdapter extends BaseAdapter implements View.OnClickListener {
        class ViewHolder {
            ImageView icon;
            TextView name;
            TextView subtitle;
            TextView source;
            TextView operatorName;
            Button actionButton;
            TextView statusText;
            TextView remark;
        }

        @Override
        public void onClick(View v) {
            // The tag holds a notification only when getView showed the button; otherwise it
            // returns early.
            GroupNotification notification = (GroupNotification) v.getTag();
            if (notification == null) {
                return;
            }
            // The callback receives the same object held in the list, so its changes appear on the
            // next adapter refresh.
            GroupNotifier.getInstance().sendRequest(getActivity(), notification, new NotificationHandleCallback2(this, notification));
        }

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: a recycled view reuses its holder, so every branch below must set
            // each view's content and visibility, or values from the previous row would remain.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.notify_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.text1);
                holder.subtitle = (TextView) convertView.findViewById(R.id.text2);
                holder.source = (TextView) convertView.findViewById(R.id.source_view);
                holder.operatorName = (TextView) convertView.findViewById(R.id.operator_name_view);
                holder.actionButton = (Button) convertView.findViewById(R.id.action_button);
                holder.actionButton.setOnClickListener(this);
                holder.statusText = (TextView) convertView.findViewById(R.id.status_text);
                holder.remark = (TextView) convertView.findViewById(R.id.remarks_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GroupNotification msg = notifications.get(position);

            // With no logo URL, subType 1 gets a different built-in logo from every other subtype.
            if (TextUtils.isEmpty(msg.logoUrl)) {
                if (msg.subType == 1) {
                    holder.icon.setImageResource(R.drawable.creategroup_armylogo);
                } else {
                    holder.icon.setImageResource(R.drawable.creategroup_grouplogo);
                }
            } else {
                ImageLoader.getInstance().displayImage(msg.logoUrl, holder.icon, imageOptions);
            }
            holder.name.setText(msg.title);

            holder.subtitle.setText(msg.text);
			// The subtitle is hidden when the text is null or empty.
			if (TextUtils.isEmpty(msg.text)) {
				holder.subtitle.setVisibility(View.GONE);
			} else {
	            holder.subtitle.setVisibility(View.VISIBLE);
	            holder.subtitle.setText(msg.text);
			}

            if (TextUtils.isEmpty(msg.extraText)) {
                holder.source.setVisibility(View.GONE);
            } else {
                holder.source.setVisibility(View.VISIBLE);
                holder.source.setText(getResources().getString(R.string.notification_from, msg.extraText));
            }

            // The operator line shows only for a handler name with a handlerId different from the
            // current user's; the user's own handling stays hidden.
            boolean handledByOther = !TextUtils.isEmpty(msg.handlerName) && (msg.handlerId != userId);
            if (handledByOther) {
                holder.operatorName.setVisibility(View.VISIBLE);
                holder.operatorName.setText(getResources().getString(R.string.notification_operator, msg.handlerName));
            } else {
                holder.operatorName.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(msg.tips)) {
                holder.remark.setVisibility(View.GONE);
            } else {
                holder.remark.setVisibility(View.VISIBLE);
                holder.remark.setText(msg.tips);
            }

            // Only type 1 rows get an action area: valid 1 shows the button, valid 2 shows the
            // expired text, and any other value shows processed. NotificationHandleCallback2 sets
            // valid to 2 or 3, so after a reply valid 2 shows expired and valid 3 shows processed.
            if (msg.type == 1) {
                if (msg.valid == 1) { // not processed
                    // The tag is rewritten on every bind because the button may be recycled from
                    // another row.
                    holder.actionButton.setTag(msg);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.GONE);
                } else { // has processed
                    holder.actionButton.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    if (msg.valid == 2) {
                        holder.statusText.setText(getResources().getString(R.string.expired));
                    } else {
                        holder.statusText.setText(getResources().getString(R.string.processed));
                    }
                }
            } else {
                holder.actionButton.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
            }
            return convertView;
        }
    }


}
