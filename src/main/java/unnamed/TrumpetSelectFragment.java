/*
 * Screen for choosing which groups receive a message. On each view creation it reads earlier
 * choices from its extras, then fetches the guild id. TargetListCallback and TargetListResponse
 * load the selectable list into targetList and adapter, then re-mark those choices. Tapping a row
 * toggles that item's flag and moves a running count that drives the confirm button. Confirming
 * collects the flagged items, sends them through the message pump, and closes the screen.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.speaker.model.TrumpetSelectListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 喇叭选择器
 */
public class TrumpetSelectFragment extends LoadTimeFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MessageListener {
    private ListView listView;
    private TextView titleView;
    private TextView confirmButton;
    /**
     * Targets chosen before this screen opened, from the "target_list" extra; only their groupId
     * is compared.
     */
    private List<TrumpetSelectListInfo> sourceList;
    private List<TrumpetSelectListInfo> selectedList = new ArrayList<TrumpetSelectListInfo>();
    /**
     * Package-visible because TargetListResponse replaces it with the loaded list; selection lives
     * in each item's hasItemSelected flag.
     */
    List<TrumpetSelectListInfo> targetList = new ArrayList<TrumpetSelectListInfo>();
    TrumpetTargetAdapter adapter;
    View loadingView;
    /**
     * Tracks the number of flagged items; restoreSelection recomputes it and onItemClick changes
     * it by one.
     */
    private int selectedCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // The layout is kept across view recreation, so views are set up once while targets reload
        // on every creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gm_trumpet_select_layout, null);
            initViews();
        }

        // A missing list is tolerated: restoreSelection treats a null sourceList as empty.
        sourceList = this.getExtras().getParcelableArrayList("target_list");

        loadTargets();
        // Shows the count held so far (0 on first creation) until loading finishes.
        updateConfirmButton();
        return super.onCreateView(inflater, group, savedInstanceState);
    }

    private void loadTargets() {
        ViewHelper.setLoadingVisible(loadingView, true);
        GuildManager.getInstance().fetchGuildId(new TargetListCallback(this));
    }

    private void initViews() {
        View backBtn = rootView.findViewById(R.id.gm_trumpet_select_back);
        backBtn.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.trumpet_select_title);
        titleView.setOnClickListener(this);
        titleView.setText("群发对象");

        confirmButton = (TextView) rootView.findViewById(R.id.trumpet_select_confirm_btn);
        confirmButton.setOnClickListener(this);

        loadingView = findView(R.id.loading_fail_layout);
        loadingView.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.trumpet_select_list);

        adapter = new TrumpetTargetAdapter(getActivity());
        // Starts bound to the empty list; TargetListResponse later swaps in the loaded one.
        adapter.setData(targetList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void collectSelected() {
        // Replaced rather than cleared, so a list handed out earlier keeps its contents.
        selectedList = new ArrayList<TrumpetSelectListInfo>();
        int size = targetList != null ? targetList.size() : 0;
        TrumpetSelectListInfo info;
        for (int i = 0; i < size; i++) {
            info = targetList.get(i);
            if (info.hasItemSelected) {
                selectedList.add(info);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.loading_fail_layout:
            loadTargets();
            break;
        case R.id.gm_trumpet_select_back:
            goBack();
            break;
        case R.id.trumpet_select_title:
            // Scrolls the list back to the first row.
            listView.setSelection(0);
            break;
        case R.id.trumpet_select_confirm_btn:
            collectSelected();
            // Sends the flagged items as GUILD_SPEAKER_TARGET before leaving.
            messagePump.sendMessage(Message3.MessageType.GUILD_SPEAKER_TARGET, selectedList);
            goBack();
            break;
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped item and adjusts the count; with two rows selected, tapping an
        // unselected row gives 3, and the button shows that count.
        TrumpetSelectListInfo data = targetList.get(position);
        if (data.hasItemSelected) {
            data.hasItemSelected = false;
            selectedCount--;
        } else {
            data.hasItemSelected = true;
            selectedCount++;
        }
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    private void updateConfirmButton() {
        // With no selection the button is disabled and shows a fixed label; otherwise the count is
        // formatted into a string resource.
        if (selectedCount > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setText(String.format(getResources().getString(R.string.gm_activity_add_notice_callout_selected_count), selectedCount));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText("确定");
        }

    }

    /**
     * 将传入的已选对象在列表中标记为选中
     */
    final void restoreSelection() {
        // Reset because targetList was just replaced, so the old count no longer applies.
        selectedCount = 0;
        int selectedSize = sourceList != null ? sourceList.size() : 0;
        int targetSize = targetList != null ? targetList.size() : 0;
        // Compares every earlier choice with every loaded row by groupId; each match is counted,
        // so one earlier choice matching two loaded rows adds 2.
        for (int i = 0; i < selectedSize; i++) {
            long selectId = sourceList.get(i).groupId;
            for (int j = 0; j < targetSize; j++) {
                TrumpetSelectListInfo target = targetList.get(j);
                if (selectId == target.groupId) {
                    target.hasItemSelected = true;
                    selectedCount++;
                }
            }
        }
        updateConfirmButton();
    }
}
