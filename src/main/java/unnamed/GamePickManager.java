/*
 * Keeps one lazily created shared instance that holds the GamePickDelegate for the picker page
 * about to open. Each show method builds or configures a delegate, stores it, then opens page 2011
 * through Navigator, or through a fragment's startSubPage. The delegate is always stored before
 * the page starts. release clears the delegate and drops the instance, so the next getInstance
 * call starts fresh.
 */
package unnamed;

import android.content.Context;

import cn.brivovia.guild.biz.management.armygroup.model.ArmyGroupGamePickDelegate;
import cn.brivovia.guild.biz.management.settlegame.model.SettlePickDelegate;
import cn.brivovia.im.biz.model.GroupGamePickDelegate;

public class GamePickManager {
    private GamePickDelegate delegate;
    private static GamePickManager instance;

    /**
     * Created on first call; callers that must not create one can use hasNoInstance.
     */
    public static GamePickManager getInstance() {
        if (instance == null) {
            instance = new GamePickManager();
        }
        return instance;
    }

    public static boolean hasNoInstance() {
        return instance == null;
    }

    public static void release() {
        // getInstance here creates an instance if none exists, just so the delegate can be cleared
        // before the reference is dropped.
        getInstance().setDelegate(null);
        instance = null;
    }

    public GamePickDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(GamePickDelegate delegate) {
        this.delegate = delegate;
    }

    public void showSettleGamePicker(Context context, long guildId, int maxSelectNum) {
        // Only maxSelectNum and guildId are set on the new delegate; it is stored straight into
        // the field.
        delegate = new SettlePickDelegate();
        delegate.maxSelectNum = maxSelectNum;
        delegate.guildId = guildId;
        Navigator.startPage(2011, null);
    }

    public void showArmyGroupGamePicker(Context context, long guildId, long initSelectedId) {
        ArmyGroupGamePickDelegate delegate = new ArmyGroupGamePickDelegate();
        delegate.guildId = guildId;
        // pickType 1 here, while createArmyGroupDelegate uses 2.
        delegate.pickType = 1;
        // -1 is not copied, so the delegate keeps its own initial value in that case.
        if (initSelectedId != -1) {
            delegate.initSelectedId = initSelectedId;
        }
        setDelegate(delegate);
        Navigator.startPage(2011, null);
    }

    /**
     * 显示群组/兵团选择器
     *
     * @param context
     * @param guildId
     * @param groupId        群组的 ID
     * @param initSelectedId 选中游戏的 ID
     */
    public void showGroupGamePicker(Context context, long guildId, long groupId, long initSelectedId) {
        setDelegate(createArmyGroupDelegate(guildId, groupId, initSelectedId));
        Navigator.startPage(2011, null);
    }

    /**
     * Builds a fully configured group picker: mode 1 (pickType 1 in onSubmitRequestFinished), the
     * group-finished event type, and the title, button and toast strings. initSelectedId is copied
     * even when it is -1.
     */
    private ArmyGroupGamePickDelegate createArmyGroupDelegate(long guildId, long groupId, long initSelectedId) {
        ArmyGroupGamePickDelegate delegate = new ArmyGroupGamePickDelegate();
        delegate.pageTitle = R.string.guild_create_army_group_title;
        delegate.selectedMode = 1;
        delegate.messageType = Message3.MessageType.GUILD_GROUP_PICK_GAME_FINISHED;
        delegate.confirmBtnText = R.string.guild_list_search_submit_btn_text;
        delegate.noSelectedToast = R.string.guild_list_search_no_selected_toast;
        delegate.submitSuccessToast = R.string.guild_list_search_submit_success_toast;
        delegate.overflowToast = R.string.guild_group_search_max_selected_toast;
        delegate.guildId = guildId;
        delegate.pickType = 2;
        delegate.initSelectedId = initSelectedId;
        delegate.groupId = groupId;

        return delegate;
    }

    /**
     * 显示群组/兵团的选择器
     *
     * @param fragment
     * @param guildId
     * @param groupId        群组的 ID
     * @param initSelectedId 选中游戏的 ID
     */
    public void showGroupGamePickerWithCallback(BaseGroupFragment fragment, long guildId, long groupId, long initSelectedId) {
        setDelegate(createArmyGroupDelegate(guildId, groupId, initSelectedId));
        // Same delegate as showGroupGamePicker, but the page opens as a sub page of the given
        // fragment.
        fragment.startSubPage(2011, null);
    }

    public void showGroupGamePickerDelegate(Context activity, long selectedId, long guildId) {
        // The delegate is built from the selected id and guild id and stored straight into the
        // field.
        delegate = new GroupGamePickDelegate(selectedId, guildId);
        Navigator.startPage(2011, null);
    }
}
