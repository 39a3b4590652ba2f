/*
 * Opens the author's user page when their name is tapped, recording a stat first only when the
 * author is the signed-in user.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.forum.MyFavoriteThread;

class ThreadAuthorClickListener implements View.OnClickListener {

    final FavoriteThreadAdapter owner;

    final MyFavoriteThread thread;

    ThreadAuthorClickListener(FavoriteThreadAdapter owner,MyFavoriteThread thread){
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public void onClick(View v) {
        // ucId has to be numeric; otherwise Integer.parseInt throws NumberFormatException before
        // the page opens.
        if (BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid() == Integer.parseInt((thread.ucId))) {
            StatManager.getInstance().addStatWithAllValues("detail_myhome", "wdtz_sc", "", "");
        }
        UserNavigator.openUserPage(String.valueOf(thread.ucId),7,null);
    }
}
