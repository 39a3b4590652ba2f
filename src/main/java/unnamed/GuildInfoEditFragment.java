/*
 * Edits a guild's profile. The page shows name, ID and level, lets the user change the logo and
 * background through CropDialogActivity, and edits prefix, slogan and summary. A president also
 * gets a rename button. On first build, onCreateView registers for event-bus and broker messages
 * and calls loadData(). loadData() fetches guild info through GuildManager, delivered to
 * GuildInfoLoadCallback3, and requests the rename limit, handled in onRequestFinished. New image
 * URLs arrive as messages in onReceiveMessage. Saving builds a fresh GuildInfo, which
 * GuildInfoSaveCallback adopts as the baseline on success. guildInfo serves as the baseline for
 * hasUnsavedChanges(). DiscardChangesCallback sets exitConfirmed so the back check stops
 * intercepting.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.crop.CropDialogActivity;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.common.widget.ClearEditText;
import cn.brivovia.guild.biz.common.widget.ClearEditText2;
import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;
import cn.brivovia.imcore.entity.CommonDataInfo;

import org.json.JSONObject;

public class GuildInfoEditFragment extends LoadTimeFragment implements View.OnClickListener, RequestManager.RequestListener, MessageListener, CommonDataFilter {

    /**
     * 当前公会的基本信息
     */
    GuildInfo guildInfo;

    /**
     * Set from the loaded guild info by GuildInfoLoadCallback3 and sent as guildID in each save.
     */
    long guildId;

    /**
     * 改名的剩余次数
     */
    int remainRenameTime = 0;

    /**
     * 最大更名次数
     */
    private int maxRenameCount;

    /**
     * Read once from the extras key is_president. It decides whether the rename button is visible
     * at all.
     */
    private boolean isPresident;
    TextView titleView;

    private ScrollView scrollView;

    private ImageView backgroundView, logoView;

    TextView nameView, idView;

    private ImageView levelImageView;

    TextView levelView;

    ClearEditText prefixEdit;

    /**
     * 公会宣言
     */
    ClearEditText2 sloganEdit;

    /**
     * 公会介绍
     */
    EditText summaryEdit;

    private TextView errorView;

    private Button saveButton;

    private Button renameButton;

    View loadingView;

    /**
     * URLs of the images now shown. They are what a save sends and what hasUnsavedChanges()
     * compares with guildInfo, so a new logo or background counts as an unsaved change.
     */
    private String backgroundUrl, logoUrl;

    /**
     * Both are created lazily on first use. Background and level images share logoOptions, and the
     * logo uses imageOptions.
     */
    private DisplayImageOptions logoOptions, imageOptions;

    /**
     * The discard dialog sets this so that the second close request is not intercepted again by
     * interceptBackPress().
     */
    boolean exitConfirmed = false;

    /**
     * The view is built only once, when rootView is null. Later calls reuse the cached view and do not
     * reload.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set on every call, outside the cache check. ADJUST_RESIZE shrinks the window's content
        // above the keyboard so the inputs stay reachable. STATE_UNCHANGED leaves the keyboard's
        // current visibility alone.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guild_info_edit, null);
            // Clicks on the root match no case in onClick, so they only run clearFocus() and hide
            // the keyboard. The placeholder below behaves the same way.
            rootView.setOnClickListener(this);

            findView(R.id.leftTopButton).setOnClickListener(this); // left button
            titleView = (TextView) findView(R.id.midTitle);
            titleView.setText(app.getString(R.string.guild_info_edit_title_view));
            titleView.setOnClickListener(this);

            scrollView = (ScrollView) findView(R.id.scrollView);
            findView(R.id.placeHolder).setOnClickListener(this);

            backgroundView = (ImageView) findView(R.id.setting_guild_background);
            backgroundView.setOnClickListener(this);

            logoView = (ImageView) findView(R.id.setting_guild_logo);
            logoView.setOnClickListener(this);

            nameView = (TextView) findView(R.id.setting_guild_name);
            idView = (TextView) findView(R.id.tv_setting_guild_id);
            levelView = (TextView) findView(R.id.setting_guild_level);
            levelImageView = (ImageView) findView(R.id.setting_guild_level_img);
            levelImageView.setAdjustViewBounds(true);

            prefixEdit = (ClearEditText) findView(R.id.setting_guild_prefix);
            prefixEdit.setHint(R.string.guild_info_edit_prefix_edit);
            prefixEdit.setMaxLength(5); // 限制为5个字

            sloganEdit = (ClearEditText2) findView(R.id.setting_guild_slogan);
            sloganEdit.setHint(R.string.guild_info_edit_slogan_edit);
            sloganEdit.setMaxLength(30); // 限制为30字

            summaryEdit = (EditText) findView(R.id.setting_guild_summary);
            summaryEdit.setHint(R.string.guild_info_edit_summary_edit);

            errorView = (TextView) findView(R.id.guildInfoSaveError);

            saveButton = (Button) findView(R.id.rightButton);
            saveButton.setOnClickListener(this);

            loadingView = findView(R.id.loadingView);

            renameButton = (Button) findView(R.id.setting_guild_rename);
            renameButton.setOnClickListener(this);

            // The flag must be loaded before refreshRenameButton() reads it. maxRenameCount is
            // still 0 at this point, so the button starts disabled until the limit arrives.
            loadPresidentFlag();
            refreshRenameButton();

            // registerMessagePump() registers the event and broker listeners. unRegisterMessagePump() must unregister exactly the same
            // set.
            registerMessagePump();

            // Runs last, after every view field is assigned, because the load callbacks write into
            // those views.
            loadData();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void refreshRenameButton() {
        // INVISIBLE hides the button but keeps its space in the layout.
        renameButton.setVisibility(isPresident ? View.VISIBLE : View.INVISIBLE);
        updateRenameEnabled();
    }

    /**
     * 只有在请求阈值返回后,才可判断是否置灰该按钮
     */
    private void updateRenameEnabled() {
        // For example, a limit of 0, or a missing one, disables the button, and a limit of 3
        // enables it. Remaining renames are checked separately on click.
        if (maxRenameCount <= 0 ) {
            renameButton.setEnabled(false);
        } else {
            renameButton.setEnabled(true);
        }
    }

    private void loadPresidentFlag() {
        Bundle bundle = getExtras();
        // The extras must be present here, unlike in the other fragments, which check for null. A
        // missing key gives false.
        isPresident = bundle.getBoolean("is_president");
    }

    /**
     * 加载数据
     */
    private void loadData() {
        fetchGuildInfo();
        requestRenameLimit();

    }

    /**
     * 请求改名阈值
     */
    private void requestRenameLimit() {
        // Only one threshold is requested, by name. The answer arrives in onRequestFinished, which
        // reads the same key from the returned JSON.
        String [] thresholdName = new String[] {"guildRenameTimeMax"};
        app.getRequestManager().execute(
                ApiRequestFactory.createThresholdConfigListRequest(thresholdName),
                this);

    }

    private void fetchGuildInfo() {
        // Each call adds a new callback object to GuildManager. GuildInfoLoadCallback3 hides this
        // indicator on success or binds a retry view on failure.
        ViewHelper.setLoadingVisible(loadingView, true);
        GuildManager.getInstance().addGuildInfoCallback(new GuildInfoLoadCallback3(this));
    }

    @Override
    protected void registerMessagePump() {
        EventBus eventBus = app.getEventBus();
        eventBus.register(Message3.MessageType.GUILD_INFO_LOGO_CHANGE, this);
        eventBus.register(Message3.MessageType.GUILD_INFO_BACKGROUND_CHANGE, this);
        eventBus.register(Message3.MessageType.GUILD_INFO_CHANGED, this);

        // Broker messages of this type reach accept(), which reloads the page data.
        MessageBroker.getInstance().addCommonDataListeners(new String[]{"gh-guild-info-updated-behave"}, this);
    }

    @Override
    protected void unRegisterMessagePump() {
        EventBus eventBus = app.getEventBus();
        eventBus.unregister(Message3.MessageType.GUILD_INFO_LOGO_CHANGE, this);
        eventBus.unregister(Message3.MessageType.GUILD_INFO_BACKGROUND_CHANGE, this);
        eventBus.unregister(Message3.MessageType.GUILD_INFO_CHANGED, this);

        // Removes the broker listener with the same type array it was added with.
        MessageBroker.getInstance().removeCommonDataListeners(new String[]{"gh-guild-info-updated-behave"}, this);
    }

    void loadLogoImage(String logoUrl) {

        // logoUrl must be non-null because equals() is called on it. Returning on a repeated URL
        // avoids reloading the same image.
        if (logoUrl.equals(this.logoUrl)) {
            return;
        } else {
            // The new URL is stored even when empty, so it is still saved and compared. It is only
            // displayed when non-empty.
            this.logoUrl = logoUrl;
        }

        if (!TextUtils.isEmpty(this.logoUrl)) {
            if (imageOptions == null) {
                imageOptions = ViewHelper.getDefaultOptions();
            }
            ImageLoader.getInstance().displayImage(this.logoUrl, logoView, imageOptions);
        }
    }

    void loadBackgroundImage(String backgroundUrl) {

        // Same rules as loadLogoImage(): non-null input, an early return on a repeated URL, and
        // storage before the empty check.
        if (backgroundUrl.equals(this.backgroundUrl)) {
            return;
        } else {
            this.backgroundUrl = backgroundUrl;
        }

        if (!TextUtils.isEmpty(this.backgroundUrl)) {
            if (logoOptions == null) {
                logoOptions = BitmapUtils.createDefaultDisplayOptions();
            }
            ImageLoader.getInstance().displayImage(this.backgroundUrl, backgroundView, logoOptions);
        }
    }

    void loadLevelImage(String levelImageUrl) {
        // The level image has no repeat check, so it is displayed again on every guild info load.
        // Empty URLs and an unbuilt view are skipped.
        if (!TextUtils.isEmpty(levelImageUrl) && levelImageView != null) {
            if (logoOptions == null) {
                logoOptions = BitmapUtils.createDefaultDisplayOptions();
            }

            ImageLoader.getInstance().displayImage(levelImageUrl, levelImageView, logoOptions);
        }
    }

    private boolean hasUnsavedChanges() {
        // Before guild info loads it reports no changes. Afterwards, any difference counts,
        // including whitespace. For example, a loaded prefix "AB" with the field holding "AB "
        // returns true. The loaded fields must be non-null for these equals() calls.
        return guildInfo != null &&
                (
                        !guildInfo.backgroundImageUrl.equals(backgroundUrl) ||
                        !guildInfo.logoUrl.equals(logoUrl) ||
                        !guildInfo.prefix.equals(prefixEdit.getText()) ||
                        !guildInfo.slogan.equals(sloganEdit.getText()) ||
                        !guildInfo.summary.equals(summaryEdit.getText().toString())
                );
    }

    private void showDiscardDialog() {
        // Only the negative button gets a listener, DiscardChangesCallback, which confirms the
        // exit and leaves the page.
        new CustomDialog.Builder(getActivity())
                .setTitle(app.getString(R.string.discard_changes_title))
                .setCloseButtonVisible(true)
                .setMessage(app.getString(R.string.guild_info_edit_text))
                .setPositiveButton(app.getString(R.string.guild_info_edit_text_2))
                .setPositiveDismiss()
                .setNegativeButton(app.getString(R.string.guild_info_edit_text_3))
                .setNegativeListener(new DiscardChangesCallback(this))
                .create()
                .show();
    }

    @Override
    public void onClick(View view) {
        clearFocus();

        switch (view.getId()) {
            case R.id.setting_guild_logo:
                // The crop activity gets type 2 for the logo and type 3 for the background. The
                // chosen image comes back later as a GUILD_INFO_LOGO_CHANGE or
                // GUILD_INFO_BACKGROUND_CHANGE message.
                Intent intent = new Intent(getActivity(), CropDialogActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.setting_guild_background:
                intent = new Intent(getActivity(), CropDialogActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.leftTopButton:
                goBack();
                break;
            case R.id.midTitle:
               onInit();
                break;
            case R.id.setting_guild_rename:
                // remainRenameTime is only set together with guildInfo in GuildInfoLoadCallback3,
                // so a positive count means guildInfo is loaded and guildInfo.name can be read.
                if (remainRenameTime > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_guild_name", guildInfo.name);
                    bundle.putInt("bundle_max_rename_count", maxRenameCount);
                    Navigator.navigate(2048, bundle);
                } else {
                    // The toast text is formatted with the current limit, for example 0 before the
                    // threshold response arrives.
                    String msg = app.getString(R.string.guild_info_edit_text_4, maxRenameCount);
                    BrivoViaClientApplication.getInstance().showToast(msg);
                }
                break;
            case R.id.rightButton:
                // Leading spaces are removed from the field first, so the saved prefix matches
                // what the field shows afterwards.
                trimPrefix();
                saveGuildInfo();
                break;
            case R.id.loadingView:
                // Clicking the loading view retries only the guild info fetch, not the rename
                // limit.
                fetchGuildInfo();
                break;

        }
    }

    /**
     * 去除头部的空格
     */
    private void trimPrefix() {
        // The loop runs once per character and strips one leading space whenever there is one. For
        // example, "  ab" (count 4) becomes "ab" with trim 2. Text made only of spaces becomes
        // empty, and trailing spaces such as in "ab " are kept.
        String prefix = prefixEdit.getText();
        int count = prefix.length();
        int trim = 0;
        for (int i = 0; i < count; i++) {
            if (prefix.startsWith(" ")) {
                prefix = prefix.substring(1, prefix.length());
                trim++;
            }
        }

        if (trim == count) {
            prefix = prefix.trim();
            prefixEdit.setText(prefix);
        } else {
            prefixEdit.setText(prefix);
        }
    }

    @Override
    public boolean interceptBackPress() {
        // Returning true keeps the page open and shows the dialog. After DiscardChangesCallback
        // sets exitConfirmed, the same check returns false and the page closes.
        if ( hasUnsavedChanges() && !exitConfirmed ) {
            showDiscardDialog();
            return true;
        }
        else {
            return false;
        }
    }

    private void clearFocus() {
        hideKeyboard();

        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
    }

    private void saveGuildInfo() {
        showSavingIndicator();

        // 不要直接修改 guildInfo。先写在一个新的变量中，保存成功后重新赋值给 guildInfo。
        // 避免由于失败导致 guildInfo 中带有不一致的数据。
        GuildInfo newGuildInfo = new GuildInfo();
        // Uses the ID taken from the loaded guild info; before loading it is still 0.
        newGuildInfo.guildID = guildId;
        newGuildInfo.prefix = prefixEdit.getText();
        newGuildInfo.slogan = sloganEdit.getText();
        newGuildInfo.summary = summaryEdit.getText().toString(); // 不能裁剪空格
        newGuildInfo.logoUrl = logoUrl;
        newGuildInfo.backgroundImageUrl = backgroundUrl;
        // The callback keeps newGuildInfo so that a successful save can make it the baseline,
        // which turns hasUnsavedChanges() false.
        GuildManager.getInstance().updateGuildInfo(newGuildInfo, new GuildInfoSaveCallback(this, newGuildInfo));
    }

    final void showErrorMessage() {
        if (errorView != null) {
            // Called by GuildInfoSaveCallback for one specific error code, and hidden again after
            // a successful save.
            errorView.setText(R.string.guild_info_edit_error_view);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    final void hideErrorMessage() {
        if (errorView != null) {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    private void showSavingIndicator() {
        // Reuses the loading text from the admin title page. It is hidden by GuildInfoSaveCallback
        // on both success and error.
        showLoading(R.string.admin_title_show_loading, true);
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        // Logo and background payloads are cast to String and GUILD_INFO_CHANGED payloads to
        // Bundle. Null payloads are ignored.
        if (message.type.equals(Message3.MessageType.GUILD_INFO_LOGO_CHANGE)) {
            if (message.payload != null) {
                String logoUrl = (String) message.payload;
                loadLogoImage(logoUrl);
            }
        } else if (message.type.equals(Message3.MessageType.GUILD_INFO_BACKGROUND_CHANGE)) {
            if (message.payload != null) {
                String bgUrl = (String) message.payload;
                loadBackgroundImage(bgUrl);

                // 通知会长设置已变更
                app.getEventBus().post(Message3.MessageType.GUILD_INFO_SETTING_CHANGE, null);
            }
        } else if (message.type.equals(Message3.MessageType.GUILD_INFO_CHANGED)) {
            if (message.payload != null) {
                Bundle bundle = (Bundle) message.payload;
                String guildNameString = bundle.getString("guild_name");
                // An empty or missing guild_name leaves the shown name unchanged.
                if (!TextUtils.isEmpty(guildNameString)) {
                    nameView.setText(guildNameString);
                }
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Runs after the base onInit() and returns the form to its top.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public boolean accept(CommonDataInfo dataInfo) {
        String messageType = dataInfo.getType();
        if ("gh-guild-info-updated-behave".equals(messageType)) {
            // refresh guild basic info.
            loadData();
        }
        return false;
    }

    @Override
    public void onRequestFinished(Request request, Bundle bundle) {
        int requestType = request.getRequestType();

        switch (requestType) {
            // 阈值查询
            case 50069 : {
                String data = bundle.getString("threshold_data");
                // A null parse result leaves maxRenameCount as it was. A JSON object without the
                // key yields 0 from optInt, which disables the rename button.
                JSONObject jsonObject = JsonUtils2.parseJsonObject(data);
                if (null != jsonObject) {
                    maxRenameCount = jsonObject.optInt("guildRenameTimeMax");
                    updateRenameEnabled();
                }

            }
            break;

        }
    }

    @Override
    public void onRequestError(Request request, Bundle bundle, int errorCode, int stateCode, String errorMessage) {

    }

}
