/*
 * Drives the create-group form: the user types a name, picks a game and a member, then submits.
 * Game and member choices arrive as event-bus messages that fill gameId, gameLogoUrl and
 * memberUcId. Each such message, and each name edit through MaxLengthTextWatcher, reruns
 * validateForm to enable or disable the submit button. Submitting shows a loading dialog and
 * resolves the guild id, after which CreateGroupCallback sends the request built from these
 * fields. Finish or error callbacks hide the dialog. The package-private fields are shared with
 * those helper classes.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.management.member.MemberPickInfo;
import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;
import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

import java.util.List;

public class GroupCreateFragment extends BaseFragment4 implements View.OnClickListener, RequestManager.RequestListener, MessageListener {
    private View pickGameRow;
    private View pickMemberRow;
    private Button submitButton;
    private TextView gameNameText;
    private TextView memberNameText;
    private LoadingDialog progressDialog;
    /**
     * Package-private so MaxLengthTextWatcher can rewrite the text and read its window token.
     */
    EditText nameEdit;
    /**
     * Zero means no game chosen yet, which validateForm treats as an incomplete form.
     */
    long gameId;
    /**
     * Zero means no member chosen yet; it is set from the first entry of a PICK_MEMBERS_COMPLETE
     * list.
     */
    long memberUcId;
    /**
     * Set together with gameId from the picked game and sent with the create request.
     */
    String gameLogoUrl;
    /**
     * Refreshed from the edit text only when validateForm runs, and read by CreateGroupCallback.
     */
    String groupName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflating and binding happen once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.create_group_main, null);
            bindViews();
            bindListeners();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void bindViews() {
        ((TextView) findView(R.id.guild_title_tv)).setText(R.string.guild_create_group);
        submitButton = (Button) findView(R.id.commit_btn);
        nameEdit = (EditText) findView(R.id.group_name_edit);
        gameNameText = (TextView) findView(R.id.group_game_text);
        memberNameText = (TextView) findView(R.id.group_zhd_text);
        pickGameRow = findView(R.id.pick_game_block);
        pickMemberRow = findView(R.id.pick_zhd_block);
    }

    private void bindListeners() {
        findView(R.id.left_back_btn).setOnClickListener(this);
        pickGameRow.setOnClickListener(this);
        pickMemberRow.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The watcher trims names over 10 characters and revalidates the form on every edit.
        nameEdit.addTextChangedListener(new MaxLengthTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        // Each handled click hides the soft keyboard first, so it does not stay over the next
        // screen or dialog.
        switch (v.getId()) {
        case R.id.left_back_btn:
            JsonUtils2.hideSoftInput(getActivity(), nameEdit.getWindowToken());
            goBack();
            break;
        case R.id.pick_game_block:
            JsonUtils2.hideSoftInput(getActivity(), nameEdit.getWindowToken());
            // The game row resolves the guild id first; MemberPickCallback then calls
            // openMemberPicker, which shows the game picker.
            GuildManager.getInstance().fetchGuildId(new MemberPickCallback(this));
            break;
        case R.id.pick_zhd_block:
            JsonUtils2.hideSoftInput(getActivity(), nameEdit.getWindowToken());
            openMemberPickPage();
            break;
        case R.id.commit_btn:
            JsonUtils2.hideSoftInput(getActivity(),  nameEdit.getWindowToken());
            submitGroup();
            break;
        }
    }

    /**
     * Navigates to target 2001 with a MemberPickInfo of type 1 under "member_info";
     * PICK_MEMBERS_COMPLETE is the message this screen handles for member choices.
     */
    private void openMemberPickPage() {
        Bundle args = new Bundle();
        MemberPickInfo memberPickInfo = new MemberPickInfo();
        memberPickInfo.type = 1;
        memberPickInfo.footerText = app.getString(R.string.data_pull_hint);
        args.putParcelable("member_info", memberPickInfo);
        Navigator.navigate(2001, args);
    }

    /**
     * Called by MemberPickCallback with a guild id other than -1; passes the current gameId, 0
     * when none is chosen yet, to the game picker.
     */
    void openMemberPicker(long guildId) {
        GamePickManager.getInstance()
                .showArmyGroupGamePicker(getActivity(), guildId, gameId);
    }

    /**
     * Sends whatever groupName, gameId and memberUcId hold now; the dialog stays up until
     * onRequestFinished or onRequestError hides it.
     */
    private void submitGroup() {
        showLoading(R.string.submit_data);
        GuildManager.getInstance()
                .fetchGuildId(new CreateGroupCallback(this));
    }

    /**
     * Enables submit only when the name is non-empty and both ids are non-zero; for example name
     * "abc" with gameId 0 disables the button and returns false.
     */
    final boolean validateForm() {
        boolean result = true;
        groupName = nameEdit.getText().toString();
        if (StringUtils.isEmpty(groupName) || gameId == 0L
                || memberUcId == 0L) {
            submitButton.setEnabled(false);
            result = false;
        } else {
            submitButton.setEnabled(true);
        }
        return result;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // The dialog is hidden before the type check, so any finished request clears it.
        hideLoading();
        switch (request.getRequestType()) {
        // For type 50052 the keyboard is hidden, a success toast is shown,
        // GUILD_REFRESH_GROUP_LIST is broadcast (GuildGroupListFragment2 reloads on it) and the
        // screen closes.
        case 50052:
            JsonUtils2.hideSoftInput(app, nameEdit.getWindowToken());
            app.showToast(app.getString(R.string.create_group_success));
            app.getEventBus().sendMessage(Message3.MessageType.GUILD_REFRESH_GROUP_LIST, null);
            goBack();
            break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        hideLoading();
        switch (request.getRequestType()) {
        case 50052:
            // The message passed to the error callback is shown to the user as is.
            app.showToast(message);
            break;
        }
    }

    /**
     * The dialog is built once with the first text id; later calls reuse it, so a different id has
     * no effect.
     */
    private void showLoading(int id) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity(), getActivity()
                    .getString(id), true);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.showDialog();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissDialog();
        }
    }

    /**
     * Must stay paired with unRegisterMessagePump so both message types are removed again.
     */
    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        app.getEventBus().registerListener(
                Message3.MessageType.GUILD_GROUP_PICK_GAME_FINISHED, this);
        app.getEventBus().registerListener(Message3.MessageType.PICK_MEMBERS_COMPLETE,
                this);
    }

    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        app.getEventBus().unregisterListener(
                Message3.MessageType.GUILD_GROUP_PICK_GAME_FINISHED, this);
        app.getEventBus().unregisterListener(Message3.MessageType.PICK_MEMBERS_COMPLETE,
                this);
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
        case GUILD_GROUP_PICK_GAME_FINISHED:
            // The payload is cast to GuildGameInfo without a type check; a null payload is
            // ignored.
            if (message.payload != null) {
                GuildGameInfo gameInfo = (GuildGameInfo) message.payload;
                gameNameText.setText(gameInfo.name);
                gameId = gameInfo.gameId;
                gameLogoUrl = gameInfo.logoUrl;
                validateForm();
            }
            break;
        case PICK_MEMBERS_COMPLETE:
            if (message.payload != null) {
                List<GuildMemberInfo> memberList = (List<GuildMemberInfo>) message.payload;
                // Only the first picked member is used; an empty list leaves memberUcId and the
                // form state unchanged.
                if (memberList != null && memberList.size() > 0) {
                    GuildMemberInfo member = memberList.get(0);
                    memberNameText.setText(member.userName);
                    memberUcId = member.ucId;
                    validateForm();
                }
            }
            break;
        }
    }

}
