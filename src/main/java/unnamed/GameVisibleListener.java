/*
 * Toggle listener for one game row in the user info editor. It logs a visibility stat with the
 * game id and "y" or "n", then stores the new checked state on the game object.
 */
package unnamed;

import android.widget.CompoundButton;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;
import app.velritia.cn.model.parcel.userhomepage.UserPlayGame;

public class GameVisibleListener implements CompoundButton.OnCheckedChangeListener {
    final UserInfoEditActivity.GameItemBinder parent;
    final UserPlayGame game;

    public GameVisibleListener( UserInfoEditActivity.GameItemBinder parent, UserPlayGame game ) {
        this.parent = parent;
        this.game = game;
    }

    @Override
    public final void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        StatManager.getInstance().addStatWithAllValues("btn_gamevisible", "bjzl_yxkj", this.game.gameId + "", isChecked ? "y" : "n");
        // Only the game object's field changes here.
        this.game.isVisible = isChecked;
    }
}
