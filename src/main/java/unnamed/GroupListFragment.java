/*
 * Shows the user's groups in a list and opens a group chat when a row is tapped. onCreateView
 * builds the views once and starts the first load. GroupListRequestListener then writes the
 * response into groups and refreshes GroupAdapter, which renders rows straight from that field.
 * Group list changes, joins and quits arrive through the app event bus and trigger a reload. The
 * listeners are registered in onCreate and removed in onDestroy.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.im.biz.model.GroupInfo;

import java.util.Collections;
import java.util.List;

/**
 * 群列表
 */
public class GroupListFragment extends BaseGroupFragment implements AdapterView.OnItemClickListener, MessageListener {
    private ListView listView;

    /**
     * These fields are package-private because GroupListRequestListener reads and writes them
     * directly.
     */
    TextView emptyView;
    View refreshButton;
    GroupAdapter adapter;
    /**
     * Starts as an empty list, so the adapter has valid data before the first response. The
     * listener replaces it, and the replacement may be null.
     */
    List<GroupInfo> groups = Collections.emptyList();

    /**
     * One options object is shared by every row. The default logo shows while loading and on
     * failure, images are cached on disk and in memory, and they are decoded as RGB_565 and
     * downsampled by powers of two.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.im_group_logo_default)
            .showImageOnFail(R.drawable.im_group_logo_default)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();
    @Override
    public void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        // Each registration here has a matching removeListener in onDestroy. onReceiveMessage
        // reacts to exactly these three types.
        BrivoViaClientApplication.getAppInstance().getEventBus().addListener(Message3.MessageType.GROUP_LIST_CHANGED, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().addListener(Message3.MessageType.IM_JOIND_GROUP_SUCCESS, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().addListener(Message3.MessageType.IM_QUIT_GROUP_SUCCESS, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built and the first load started only while rootView is null. A reused
        // rootView keeps its list and does not reload.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_list, container, false);
            emptyView = (TextView) findView(R.id.layer_disturb);
            refreshButton = findView(R.id.btn_refresh);
            refreshButton.setOnClickListener(this);
            adapter = new GroupAdapter();
            listView = (ListView) findView(R.id.list);
            listView.setOnItemClickListener(this);
            listView.setAdapter(adapter);
            // The first load and the refresh button pass true; event-driven reloads pass false.
            loadGroups(true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadGroups(boolean useCache) {
        // GroupListRequestListener hides this loading state on both success and error.
        ViewHelper.setLoadingVisible(refreshButton, true);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createGroupListRequest(useCache), new GroupListRequestListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                loadGroups(true);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BrivoViaClientApplication.getAppInstance().getEventBus().removeListener(Message3.MessageType.GROUP_LIST_CHANGED, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().removeListener(Message3.MessageType.IM_JOIND_GROUP_SUCCESS, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().removeListener(Message3.MessageType.IM_QUIT_GROUP_SUCCESS, this);
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case GROUP_LIST_CHANGED:
            case IM_JOIND_GROUP_SUCCESS:
            case IM_QUIT_GROUP_SUCCESS:
                // All three events reload with false, unlike the true used by the first load and
                // by refresh.
                loadGroups(false);
                break;
            default:
                break;
        }
    }

    /**
     * 点击进入聊天页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition reaches GroupAdapter.getItem, so this is groups.get(position).
        GroupInfo groupInfo = (GroupInfo) parent.getItemAtPosition(position);
        if (groupInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_args_target_type", ChatTypes.ChatType.GroupChat);
            bundle.putLong("extra_args_target_id", groupInfo.groupId);
            bundle.putString("extra_args_stat_refer", "qlb"); // 群列表
            startSubPage(3020, bundle);
        }
    }

    /**
     * Reads the outer groups field on every call. Any code that replaces groups must then call
     * notifyDataSetChanged.
     */
    class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null check lets a null response show zero rows. The ListView asks for items and
            // views only at positions below this count.
            return groups == null ? 0 : groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is also used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row is inflated and its ViewHolder is stored as the tag; a
            // reused row reads the tag back and skips the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_group, parent, false);
                holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
                holder.name = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GroupInfo info = groups.get(position);
            ImageLoader.getInstance().displayImage(info.groupLogoUrl, holder.logo, displayOptions);

            holder.name.setText(info.groupName);
            return convertView;
        }

        class ViewHolder {
            ImageView logo;
            TextView name;
        }
    }
}
