/*
 * Shows one of two guild member lists in a grid and lets the user add or remove members; the type
 * in the h5Params JSON picks spokes (1) or stars (any other value). Loading first fetches the
 * guild id through GuildManager, then the list, and replies reach onRequestFinished or
 * onRequestError keyed by request type. Each loaded list ends with an empty item used as the add
 * cell. A long press toggles the adapter's edit mode, where taps ask to remove a member. Picker
 * completion events reload the list, and leaving by back posts a change event when members
 * changed.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.home.modle.Spoke;
import cn.brivovia.guild.biz.home.modle.Star;
import cn.brivovia.guild.biz.management.member.MemberPickInfo;
import cn.brivovia.guild.biz.management.settlegame.widget.TouchableGridView;
import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuildMemberPickFragment extends BaseFragment4 implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, RequestManager.RequestListener, MessageListener,
        TouchableGridView.OnTouchBlankPositionListener {
    private GuildInfo guildInfo = null;
    /**
     * 1 selects the spoke list, adapter and click listener; every other value selects the star
     * ones. Set once in onCreateView.
     */
    private int pickType;
    /**
     * Raw h5Params text, also sent as the payload of the change event posted when leaving.
     */
    String paramJson;
    /**
     * Read with optLong, so 0 when the key is absent; used by the star list, removal and picker
     * requests.
     */
    long moduleId;
    private SpokeAdapter spokeAdapter;
    /**
     * After loading, holds the members followed by one empty Spoke as the add cell, so member
     * counts use size() - 1.
     */
    private List<Spoke> spokes = null;
    StarAdapter starAdapter;
    List<Star> stars = null;
    private TouchableGridView gridView = null;
    private View progressView = null;
    private View shareView = null;
    private DialogManager dialogHelper = null;
    /**
     * Set when a pick completes or a removal succeeds; read on back to decide whether to post the
     * change event.
     */
    private boolean spokeChanged; // 成员改变标记
    private boolean starChanged;
    /**
     * Maximum real members, not counting the add cell; replaced by the config reply and set to 20
     * if that request fails.
     */
    private int spokeLimit = 20;
    int starLimit = 20;

    /**
     * Grid position picked for removal, or -1 for none; the removal reply shows its success toast
     * only while this lies inside the adapter range.
     */
    private int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void resetSelectedPosition() {
        selectedPosition = -1;
    }

    /**
     * Set to the guild id by the id callbacks and sent with the statistics event after a spoke
     * removal.
     */
    long selectedId;

    public List<Spoke> getSpokes() {
        return spokes;
    }

    public List<Star> getStars() {
        return stars;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup runs only while rootView is null, so a recreated view keeps the inflated layout,
        // lists and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guild_member_custom_pick, container, false);

            Bundle bundle = getExtras();
            paramJson = bundle.getString("h5Params");
            // Malformed or missing h5Params falls back to spoke mode, and moduleId keeps its
            // earlier value.
            try {
                JSONObject object = new JSONObject(paramJson);
                pickType = object.optInt("type", 1);
                moduleId = object.optLong("moduleId");
            } catch (Exception e) {
                pickType = 1;
            }
            // Order matters: initViews finds gridView and progressView before later steps use
            // them, and refreshList creates the adapter before bindListeners lets clicks reach
            // isAllChecked, which reads the adapter.
            initViews();
            initPicker();
            loadData();

            // The config reply updates spokeLimit and starLimit and redraws the list.
            requestPickConfig();
            // Before the list reply arrives this finds a null list and shows a grid holding only
            // the add cell.
            refreshList();
            bindListeners();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Unregistered on a back press outside edit mode and again in onDestroy.
     */
    private void registerEventListeners() {
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.GUILD_PICK_SPOKE_COMPLETE, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.GUILD_PICK_STAR_COMPLETE, this);
    }

    private void unregisterEventListeners() {
        BrivoViaClientApplication.getAppInstance().getEventBus().unregister(Message3.MessageType.GUILD_PICK_SPOKE_COMPLETE, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().unregister(Message3.MessageType.GUILD_PICK_STAR_COMPLETE, this);
    }

    private void initViews() {
        gridView = (TouchableGridView) findView(R.id.all_member_view);
        progressView = findView(R.id.progress_bar_layout);
        shareView = findView(R.id.guild_member_pick_share_view);
        if (pickType == 1) {
            ((TextView) findView(R.id.actionbar_title)).setText(R.string.guild_member_pick_actionbar_title);
        } else {
            ((TextView) findView(R.id.actionbar_title)).setText(R.string.guild_member_pick_actionbar_title_2);
        }
        // Only type 2 replaces the guide texts; other star types keep what the layout holds.
        if (pickType == 2) {
            ((TextView) findView(R.id.guide_title)).setText(app.getString(R.string.guild_member_pick_guide_title));
            ((TextView) findView(R.id.guide_desc)).setText(R.string.guild_member_pick_guide_desc);
        }
    }

    private void refreshList() {
        if (pickType == 1) {
            refreshSpokeList();
        } else {
            refreshStarList();
        }
    }

    private void refreshSpokeList() {
        if (getSpokes() != null) {
            if (spokeAdapter == null) {
                spokeAdapter = new SpokeAdapter(getSpokes(), getActivity());
                // The flag turns false only once the list has limit + 1 entries, meaning limit
                // members plus the add cell; with limit 20, 21 entries give false and 20 give
                // true.
                spokeAdapter.setAllSelected(getSpokes().size() >= spokeLimit + 1 ? false : true);
                // ColorDrawable(0) is fully transparent, so pressed cells draw no highlight.
                gridView.setSelector(new ColorDrawable(0));
                gridView.setAdapter(spokeAdapter);
            } else {
                spokeAdapter.setItems(getSpokes());
                spokeAdapter.setAllSelected(getSpokes().size() >= spokeLimit + 1 ? false : true);
            }
        } else {
            // With no list yet, only the first call builds a grid of one empty Spoke; a later call
            // with a null list keeps the existing adapter.
            if (spokeAdapter == null) {
                // 处理spokeAdapter为null的情况,即空白,没有数据返回时手动添加一个默认项
                spokes = new ArrayList<Spoke>();
                spokes.add(new Spoke());
                spokeAdapter = new SpokeAdapter(getSpokes(), getActivity());
                gridView.setSelector(new ColorDrawable(0));
                gridView.setAdapter(spokeAdapter);
                spokeAdapter.setAllSelected(true);
            }
        }
    }

    /**
     * Mirrors refreshSpokeList with the star list, adapter and starLimit.
     */
    private void refreshStarList() {
        if (getStars() != null) {
            if (starAdapter == null) {
                starAdapter = new StarAdapter(getStars(), getActivity());
                starAdapter.setAllSelected(getStars().size() >= starLimit + 1 ? false : true);
                gridView.setSelector(new ColorDrawable(0));
                gridView.setAdapter(starAdapter);
            } else {
                starAdapter.setItems(getStars());
                starAdapter.setAllSelected(getStars().size() >= starLimit + 1 ? false : true);
            }
        } else {
            if (starAdapter == null) {
                // 处理starAdapter为null的情况,即空白,没有数据返回时手动添加一个默认项
                stars = new ArrayList<Star>();
                stars.add(new Star());
                starAdapter = new StarAdapter(getStars(), getActivity());
                gridView.setSelector(new ColorDrawable(0));
                gridView.setAdapter(starAdapter);
                starAdapter.setAllSelected(true);
            }
        }
    }

    private void bindListeners() {
        findView(R.id.guide_desc_holder).setOnClickListener(this);
        gridView.setOnTouchBlankPositionListener(this);
        // Long press and blank-touch handling are shared; only the tap handler differs by mode.
        if (pickType == 1) {
            gridView.setOnItemClickListener(this);
        } else {
            gridView.setOnItemClickListener(starItemClick);
        }

        gridView.setOnItemLongClickListener(this);
        findView(R.id.back).setOnClickListener(this);
        findView(R.id.action_bar_more).setOnClickListener(this);

    }

    private void initPicker() {
        dialogHelper = new DialogManager();
        registerEventListeners();
    }

    /**
     * Shows the loading state and starts the two-step load: guild id first, then the list request
     * for the current mode.
     */
    private void loadData() {
        ViewHelper.setLoadingVisible(progressView, true);
        if (pickType == 1) {
            loadSpokeList();
        } else {
            loadStarList();
        }
    }

    /**
     * Turns the progress area into a retry view bound to this fragment; the progress_bar_layout
     * case in onClick requests the config again and reloads.
     */
    private void showLoadError() {
        hideLoading();
        ViewHelper.bindRetryView(progressView, this);
    }

    private void requestPickConfig() {
        Request request = ApiRequestFactory.createThresholdConfigRequest();
        app.getRequestManager().execute(request, this);
    }

    private void loadSpokeList() {
        GuildManager service = GuildManager.getInstance();
        service.fetchGuildId(new SpokeIdLoadCallback(this));
    }

    private void loadStarList() {
        GuildManager service = GuildManager.getInstance();
        service.fetchGuildId(new StarIdLoadCallback(this));
    }

    /**
     * Reads the current adapter's edit mode, so that adapter must already exist.
     */
    final boolean isAllChecked() {
        boolean checkMode = false;
        if (pickType == 1) {
            checkMode = spokeAdapter.getEditMode();
        } else {
            checkMode = starAdapter.getEditMode();
        }
        return checkMode;
    }

    void setAllChecked(boolean isAllChecked) {
        // 只有编辑状态改变时才更新
        if (this.isAllChecked() != isAllChecked) {
            if (pickType == 1) {
                spokeAdapter.setEditMode(isAllChecked);
            } else {
                starAdapter.setEditMode(isAllChecked);
            }
        }
    }

    /**
     * Sends a request for this one member's ucid with a second argument of 0 and shows progress
     * until the reply.
     */
    void deleteSpoke(int position) {
        showProgress();
        int ucid = spokeAdapter.getItem(position).ucid;
        Request request = ApiRequestFactory.createSetSpokesmanRequest(new int[] { ucid }, 0);
        app.getRequestManager().execute(request, this);
    }

    /**
     * Same as deleteSpoke but also passes moduleId.
     */
    void deleteStar(int position) {
        showProgress();
        int ucid = starAdapter.getItem(position).ucid;
        Request request = ApiRequestFactory.createSetExhibitMemberRequest(moduleId, new int[] { ucid }, 0);
        app.getRequestManager().execute(request, this);
    }

    private void confirmDeleteSpoke(int position) {
        showSpokeDeleteDialog(position, false);
    }

    void confirmDeleteStar(int position) {
        showStarDeleteDialog(position, false);
    }

    /**
     * The add cell is appended last to every list, so the last position stands for it.
     */
    boolean isFooterPosition(AdapterView<?> parent, int position) {
        return position == parent.getCount() - 1;
    }

    /**
     * Creates the manager on first use if initPicker has not run.
     */
    private DialogManager getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new DialogManager();
        }
        return dialogHelper;
    }

    private void showProgress() {
        showLoading(R.string.guild_member_pick_show_loading, true);
    }

    /**
     * The user name is wrapped in an HTML font tag so the dialog shows it in orange.
     */
    private void showSpokeDeleteDialog(final int position, boolean isWarning) {
        SpokeDeleteCallback callback = new SpokeDeleteCallback(this, position);

        Spoke spoke = spokeAdapter.getItem(position);
        if (spoke != null) {
            // 普通确认
            getDialogHelper().showNameConfirmDialog(getActivity(), callback, "<font color=\"#FF8800\">" + spoke.userName + "</font>");
        }
    }

    /**
     * Unlike the spoke version, this opens the warning dialog.
     */
    private void showStarDeleteDialog(final int position, boolean isWarning) {
        StarDeleteCallback callback = new StarDeleteCallback(this, position);

        Star star = starAdapter.getItem(position);
        if (star != null) {
            getDialogHelper().showNameWarningDialog(getActivity(), callback, "<font color=\"#FF8800\">" + star.userName + "</font>");
        }
    }

    private void openSpokePicker() {
        Bundle bundle = new Bundle();
        MemberPickInfo memberPickInfo = new MemberPickInfo();
        memberPickInfo.type = 5;
        memberPickInfo.titleText = "成员列表";
        // Room left: limit minus real members; with limit 20 and 6 entries (5 members plus the add
        // cell), 20 - 6 + 1 = 15, shown in the footer as "(0/15)".
        memberPickInfo.maxPickCount = spokeLimit - this.spokes.size() + 1;
        memberPickInfo.footerText = app.getString(R.string.confirm_ok) + "(0/" + memberPickInfo.maxPickCount + ")";
        bundle.putParcelable("member_info", memberPickInfo);
        // Passes the real member count, without the add cell.
        bundle.putInt("remainCount", this.spokes.size() - 1);
        bundle.putLong("moduleId", moduleId);
        Navigator.navigate(2001, bundle);
    }

    final void openStarPicker() {
        Bundle bundle = new Bundle();
        MemberPickInfo memberPickInfo = new MemberPickInfo();
        memberPickInfo.type = 6;
        memberPickInfo.titleText = "成员列表";
        memberPickInfo.maxPickCount = starLimit - this.stars.size() + 1;
        memberPickInfo.footerText = app.getString(R.string.confirm_ok) + "(0/" + memberPickInfo.maxPickCount + ")";
        bundle.putParcelable("member_info", memberPickInfo);
        bundle.putInt("remainCount", this.stars.size() - 1);
        // 已经添加到star的Ucid
        JSONArray ucidAdded = new JSONArray();
        // Stops before the add cell, so only real members' ucids are sent; 4 entries give 3 ucids,
        // e.g. "[11,12,13]".
        int count = stars.size() - 1;
        for (int i = 0; i < count; i++) {
            ucidAdded.put(stars.get(i).ucid);
        }
        bundle.putString("STAR_ADDED_UCID", ucidAdded.toString());
        bundle.putLong("moduleId", moduleId);
        Navigator.navigate(2001, bundle);
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        // Both events mark a change and call loadData, which reloads the list matching pickType.
        switch (message.type) {
            case GUILD_PICK_SPOKE_COMPLETE:
                spokeChanged = true;
                loadData();
                break;
            case GUILD_PICK_STAR_COMPLETE:
                starChanged = true;
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_desc_holder:
            case R.id.view_guide_holder:
                openLevelDesc();
                break;
            case R.id.progress_bar_layout:
                requestPickConfig();
                loadData();
                break;
            case R.id.back:
                goBack();
                break;
            case R.id.action_bar_more:
                PopupManager.getInstance().show(getActivity(), shareView, this.getState(), this.getItems());
                break;
            default:
                break;
        }
        // Any click, on any view, leaves edit mode.
        setAllChecked(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode the add cell leaves edit mode and opens the picker without the limit check;
        // other cells record the position and ask to confirm removal.
        if (isAllChecked()) {
            if (isFooterPosition(parent, position)) {
                setAllChecked(false);
                openSpokePicker();
            } else {
                setSelectedPosition(position);
                confirmDeleteSpoke(position);
            }
        } else {
            if (isFooterPosition(parent, position)) {
                // 如果当前列表大小超过或等于阀值上限（不包括最后一个默认项）
                if (spokes.size() - 1 >= spokeLimit) {
                    // With spokeLimit 20, 21 entries give 20 >= 20, so the toast appears instead
                    // of the picker.
                    app.showToastRes(R.string.guild_member_pick_text_3);
                } else {
                    openSpokePicker();
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("ucid", spokeAdapter.getItem(position).ucid);
                // Outside edit mode a member cell navigates to target 2060 with that member's
                // ucid.
                Navigator.navigate(2060, bundle);
            }
        }
    }

    /**
     * Created with the fragment, so it exists before bindListeners uses it.
     */
    private StarItemClickListener starItemClick = new StarItemClickListener(this);

    /**
     * Clears any loading state first, then opens the guild level description page in the forum
     * module.
     */
    private void openLevelDesc() {
        ViewHelper.setLoadingVisible(progressView, false);
        hideLoading();
        AppInfoUtil.openPage("forum", -1, "/guild/level/desc.html", null);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The add cell returns false so its long press is not consumed; a member cell flips edit
        // mode and consumes it.
        boolean isIntercept = true;
        if (isFooterPosition(parent, position)) {
            isIntercept = false;
        } else {
            setAllChecked(!isAllChecked());
        }
        return isIntercept;
    }

    @Override
    public boolean interceptBackPress() {
        boolean intercept;
        // In edit mode back only leaves edit mode and is consumed.
        if (isAllChecked()) {
            setAllChecked(false);
            intercept = true;
        } else {
            // Outside edit mode the listeners are removed before leaving, and the change event
            // carries the original paramJson.
            unregisterEventListeners();
            if (spokeChanged || starChanged) {
                BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GUILD_SPOKE_CHANGE, paramJson);
            }
            intercept = super.interceptBackPress();
        }
        return intercept;

    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void onDestroy() {
        // Unregisters again so the listeners are removed even when the fragment ends without a
        // back press.
        unregisterEventListeners();
        super.onDestroy();
    }

    private void onSpokeListLoaded(Request request, Bundle bundle) {
        hideLoading();
        // The list is cleared and refilled in place, then refreshSpokeList hands it to the
        // adapter; a missing spokeList key leaves only the add cell.
        List<Spoke> loaded = bundle.getParcelableArrayList("spokeList");
        // 如果发言人列表为null，先初始化
        if (spokes == null) {
            spokes = new ArrayList<Spoke>();
        }
        // 清空以便重复加载
        spokes.clear();
        if (loaded != null) {
            spokes.addAll(loaded);
        }
        // 增加一个加号图标
        spokes.add(new Spoke());
        refreshSpokeList();
    }

    private void onStarListLoaded(Request request, Bundle bundle) {
        hideLoading();
        // Same refill as for spokes, reading the starList key.
        List<Star> loaded = bundle.getParcelableArrayList("starList");
        // 如果列表为null，先初始化
        if (stars == null) {
            stars = new ArrayList<Star>();
        }
        // 清空以便重复加载
        stars.clear();
        if (loaded != null) {
            stars.addAll(loaded);
        }
        // 增加一个加号图标
        stars.add(new Star());
        refreshStarList();
    }

    private void onSpokeDeleted(Request request, Bundle bundle) {
        // The success toast appears only for a selected position inside the adapter range, which
        // is then cleared; the list reloads in every case.
        if (spokeAdapter.getCount() > this.getSelectedPosition() && this.getSelectedPosition() >= 0) {
            app.showToast(this.getString(R.string.guild_member_pick_text));
            resetSelectedPosition();
        }
        loadData();
    }

    private void onStarDeleted(Request request, Bundle bundle) {
        if (starAdapter.getCount() > this.getSelectedPosition() && this.getSelectedPosition() >= 0) {
            app.showToast(this.getString(R.string.guild_member_pick_text_4));
            resetSelectedPosition();
        }
        loadData();
    }

    @Override
    public void onRequestFinished(Request request, Bundle bundle) {
        bundle.setClassLoader(GuildInfo.class.getClassLoader());
        bundle.setClassLoader(Spoke.class.getClassLoader());
        // Only replies with code 2000000 go further; any other code is dropped without hiding the
        // loading state.
        if (bundle.getLong("code") != 2000000L) {
            return;
        }

        switch (request.getRequestType()) {
            case 51001:
                ViewHelper.setLoadingVisible(progressView, false);
                onSpokeListLoaded(request, bundle);
                break;

            case 51002:
                spokeChanged = true;
                // Logs a removal statistics event carrying selectedId as text.
                StatManager.getInstance().addStatWithAllValues("delidolsuccess", "ghdyr_all", selectedId + "", "1");
                onSpokeDeleted(request, bundle);
                break;

            case 51006:
                ViewHelper.setLoadingVisible(progressView, false);
                onStarListLoaded(request, bundle);
                break;
            case 51007:

                starChanged = true;
                onStarDeleted(request, bundle);
                break;
            case 51005:
                // 从响应结果中获取配置，缺省为20
                spokeLimit = bundle.getInt("spokeNumber", 20);
                starLimit = bundle.getInt("customMemberMax", 20);
                refreshList();
                break;
            default:
                break;

        }
    }

    @Override
    public void onRequestError(Request request, Bundle bundle, int stat, int code, String message) {
        ViewHelper.setLoadingVisible(progressView, false);
        hideLoading();
        // An empty resolved message clears the selection and shows the retry view for any request
        // type; otherwise each type is handled below and the raw message is toasted.
        if (TextUtils.isEmpty(ErrorMessages.resolveMessage(stat, message))) {
            this.resetSelectedPosition();
            ViewHelper.bindRetryView(progressView, this);
        } else {
            switch (request.getRequestType()) {
                case 51001:
                    showLoadError();
                    break;
                case 51002:
                    app.showToast(app.getString(R.string.guild_member_pick_text_2));
                    resetSelectedPosition();
                    break;
                case 51006:
                    showLoadError();
                    break;
                case 51007:
                    app.showToast(app.getString(R.string.guild_member_pick_text_5));
                    resetSelectedPosition();
                    break;
                case 51005:
                    // 使用默认值
                    spokeLimit = 20;
                    starLimit = 20;
                    break;
                default:
                    break;
            }
            BrivoViaClientApplication.getAppInstance().showToast(message);
        }

    }

    @Override
    public void onTouchBlankPosition(MotionEvent event) {
        // Touching an empty area of the grid leaves edit mode.
        setAllChecked(false);
    }
}
