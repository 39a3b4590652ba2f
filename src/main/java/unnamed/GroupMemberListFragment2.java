/*
 * Shows a group's members in a list that can be ordered by role or by level. On the first view
 * creation it reads groupId from the extras and asks the request manager for up to 500 members;
 * MemberListCallback2 then replaces memberList, sorts it with the comparator matching sortMode and
 * refreshes MemberAdapter. The title bar menu changes sortMode through SortModeListener, which
 * re-sorts the list in place, and the adapter draws either a role badge or a level header for each
 * row depending on that mode. Event bus messages trigger a reload or a return to the chat screen,
 * and a result code of 1 removes the row that was last tapped.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.im.biz.model.GroupMemberInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群成员列表
 */
public class GroupMemberListFragment2 extends BaseGroupFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, MessageListener {

    /**
     * Read from the "groupId" extra when the view is first built, and sent with every member list
     * request.
     */
    protected long groupId;

    /**
     * 0 orders by role and shows role badges; 1 orders by level and shows level headers. It is
     * also sent with each list request, so a reload after switching keeps the chosen order.
     */
    protected int sortMode = 0;

    private ListView listView;
    private ImageButton moreButton;

    private MenuActionHandlers menuHandlers;

    /**
     * Shown while a list request runs. It also carries this fragment as its click listener, so
     * tapping it after an error reloads the list.
     */
    View loadingView;

    MemberAdapter adapter;

    /**
     * Starts as the immutable empty list so the adapter reports zero rows before the first
     * response; MemberListCallback2 replaces it with the loaded list, which the sort handlers and
     * onActivityResult then change in place.
     */
    List<GroupMemberInfo> memberList = Collections.emptyList();

    /**
     * Position of the row last tapped, kept so onActivityResult knows which row to drop; -1 means
     * no row has been tapped yet.
     */
    private int selectedPosition = -1;

    /**
     * MemberListCallback2 reads these too, so a fresh load and a menu sort use the same orderings.
     */
    Comparator<GroupMemberInfo> roleComparator = new RoleOrderComparator(this);
    Comparator<GroupMemberInfo> levelComparator = new LevelOrderComparator(this);

    /**
     * Avatars fall back to the default logo when the URL is empty or loading fails, are cached in
     * memory and on disk, and are decoded as RGB_565 (two bytes per pixel) with power-of-two
     * downsampling to keep memory use low.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_logo)
            .showImageOnFail(R.drawable.default_logo).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same two message types are removed in onDestroy; a type added here must be removed
        // there as well.
        BrivoViaClientApplication.getAppInstance().getEventBus().registerListener(Message3.MessageType.GROUP_MEMBER_LIST_CHANGED, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().registerListener(Message3.MessageType.IM_QUIT_GROUP_SUCCESS, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BrivoViaClientApplication.getAppInstance().getEventBus().unregisterListener(Message3.MessageType.GROUP_MEMBER_LIST_CHANGED, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().unregisterListener(Message3.MessageType.IM_QUIT_GROUP_SUCCESS, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and kept in rootView, so listener setup, reading groupId and
        // the first load run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_material_group1_list, container, false);

            loadingView = findView(R.id.loading);
            loadingView.setOnClickListener(this);

            findView(R.id.back_button).setOnClickListener(this);
            TextView titleBar = (TextView) findView(R.id.title_bar_center_text);
            titleBar.setText(getResources().getString(R.string.title_group_member_list));

            // 更多
            moreButton = (ImageButton) findView(R.id.title_bar_right_button);
            moreButton.setOnClickListener(this);

            adapter = new MemberAdapter();

            listView = (ListView) findView(R.id.listview);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            Bundle args = getExtras();
            groupId = args.getLong("groupId");

            // First load; later loads come from the loading view's retry tap or from a
            // GROUP_MEMBER_LIST_CHANGED message.
            loadMemberList();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadMemberList() {
        // Stays visible until MemberListCallback2 hides it in either its success or its error
        // path.
        ViewHelper.setLoadingVisible(loadingView, true);
        BrivoViaClientApplication.getAppInstance().getRequestManager()
                .execute(createMemberListRequest(), new MemberListCallback2(this));
    }

    protected Request createMemberListRequest() {
        // Asks for the group's members in the current sortMode with a page size of 500.
        return ApiRequestFactory.createGroupMemberListRequest(groupId, sortMode, 500);
    }

    @Override
    public void onReceiveMessage(Message3 msg) {
        switch (msg.type) {
            // Posted, for example, by RoleAdminCallback and RoleManagerCallback after a role
            // change, so the badges and order are fetched again.
            case GROUP_MEMBER_LIST_CHANGED:
                loadMemberList();
                break;
            case IM_QUIT_GROUP_SUCCESS:
                // Leaving the group makes this list meaningless, so the back stack is unwound to
                // the chat screen.
                popToFragment(ChatFragment.class, true);
                break;
        }
    }

    /**
     * A result code of 1 is what MemberDeleteCallback and MemberQuitCallback set before closing
     * their sub-activity; it only takes effect once a row has been tapped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 成员被移出群后从列表中删除
        if (resultCode == 1 && selectedPosition != -1) {
            // Guards against a list that a reload shrank while the detail page was open: with a
            // tapped position of 7 and only 5 members now loaded, nothing is removed.
            if (selectedPosition < memberList.size()) {
                memberList.remove(selectedPosition);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupMemberInfo info = (GroupMemberInfo) parent.getItemAtPosition(position);
        if (info != null) {
            // Counts the tap before the member's detail page opens.
            StatManager.getInstance().incrementCount("pg_imgrpcard`ptqcylb_all``");

            // Stored before the detail page starts so the result handler can find this row
            // afterwards.
            selectedPosition = position;
            GroupMemberDetailFragment.start(this, groupId, info.ucid);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                goBack();
                break;

            case R.id.loading:
                loadMemberList();
                break;

            // 标题栏：更多
            case R.id.title_bar_right_button:
                // The menu handlers are built only on the first tap and reused; one
                // SortModeListener fills both handler slots, and the share, report and follow
                // buttons are hidden.
                if (menuHandlers == null) {
                    SortModeListener sortListener = new SortModeListener();
                    menuHandlers = new MenuActionHandlers();
                    menuHandlers.reportHandler = sortListener;
                    menuHandlers.banHandler = sortListener;

                    menuHandlers.showShareButton = false;
                    menuHandlers.showReportButton = false;
                    menuHandlers.showFollowButton = false;
                }
                // Shows the popup anchored to the title bar's more button.
                PopupManager.getInstance().show(getActivity(), moreButton, menuHandlers, getItems());
                break;
        }
    }

    /**
     * Handles the menu's two sort choices. Each first compares with sortMode, so choosing the
     * order already in use does nothing, and it sorts memberList in place before notifying the
     * adapter, because the new mode also changes what getView draws.
     */
    class SortModeListener implements BanHandler, DefaultSortHandler {

        // 默认排序：按角色
        @Override
        public void sortByDefault() {
            if (sortMode != 0) {
                sortMode = 0;
                Collections.sort(memberList, roleComparator);
                adapter.notifyDataSetChanged();
            }
        }

        // 按等级排序
        @Override
        public void sortByActivity() {
            // Level order relies on LevelOrderComparator, which getView's level headers depend on
            // to group equal levels together.
            if (sortMode != 1) {
                sortMode = 1;
                Collections.sort(memberList, levelComparator);
                adapter.notifyDataSetChanged();
            }
        }
    }

    class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads memberList live, so replacing or editing the list only shows up after
            // notifyDataSetChanged.
            return memberList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions and change when rows are removed or re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the holder stored in their tag, so the findViewById lookups run
            // once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.listitem_group_member, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.level_text);
                holder.logoView = (ImageView) convertView.findViewById(R.id.logo);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
                holder.badgeView = (TextView) convertView.findViewById(R.id.group_badge);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GroupMemberInfo item = memberList.get(position);

            ImageLoader.getInstance().displayImage(item.logoUrl, holder.logoView, avatarOptions);
            // The group nickname wins; the account's user name is shown only when the nickname is
            // empty.
            holder.nicknameView.setText(TextUtils.isEmpty(item.groupNickname) ? item.userName : item.groupNickname);

            if (sortMode == 0) { // 普通排序模式，顯示角色標籤
                // Role mode hides the level header that a recycled row may still show from level
                // mode.
                holder.nameView.setVisibility(View.GONE);

                Pair roleLabel = GroupRoleBadge.getRoleLabelWithIcon(getActivity(), BaseGroupInfo.GROUP_TYPE_COMMON, item);
                if (roleLabel != null) {
                    // Setting a background drawable can replace the view's padding with the
                    // drawable's own, so the padding is saved first and restored after.
                    int paddingLeft = holder.badgeView.getPaddingLeft();
                    int paddingTop = holder.badgeView.getPaddingTop();
                    int paddingRight = holder.badgeView.getPaddingRight();
                    int paddingBottom = holder.badgeView.getPaddingBottom();
                    holder.badgeView.setBackgroundDrawable((Drawable) roleLabel.second);
                    holder.badgeView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

                    holder.badgeView.setText((CharSequence) roleLabel.first);
                }
                // Hidden when there is no label, which also clears a badge left on a recycled row.
                holder.badgeView.setVisibility(roleLabel != null ? View.VISIBLE : View.GONE);
            } else { // 等级排序模式，顯示等级标签
                holder.badgeView.setVisibility(View.GONE);
                // A header is shown only where the level differs from the row above, so the list
                // must already be sorted by level. Levels 1, 1, 2 give headers on rows 0 and 2
                // only.
                GroupMemberInfo pre = getPreviousItem(position);
                if (pre != null && pre.memberLevel == item.memberLevel) {
                    holder.nameView.setVisibility(View.GONE);
                } else {
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(getResources().getString(R.string.level_text, item.memberLevel,
                            item.levelName));
                }
            }

            return convertView;
        }

        /**
         * Returns null for the first row, which therefore always gets a header.
         */
        private GroupMemberInfo getPreviousItem(int position) {
            if (position == 0)
                return null;
            int index = position - 1;
            return memberList.get(index);
        }

        class ViewHolder {
            TextView nameView;
            ImageView logoView;
            TextView nicknameView;
            TextView badgeView;
        }
    }
}
