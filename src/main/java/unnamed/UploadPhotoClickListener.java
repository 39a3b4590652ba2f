/*
 * Click handler that opens the user info editor with the fragment's home page info and edit type
 * 1. It logs the upload-photo statistic and starts the editor for a result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

class UploadPhotoClickListener
    implements android.view.View.OnClickListener
{

    final UserHomeFragment owner;

    UploadPhotoClickListener(UserHomeFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(owner.context, UserInfoEditActivity.class);
        intent.putExtra("user_homepage_info", owner.homePageInfo);
        intent.putExtra("edit_type", 1);
        StatManager.getInstance().addStatWithAllValues("btn_uploadphoto", "wdzy_xxz", "", "");
        // Request code REQUEST_EDIT (1) marks this launch in the fragment's result handling.
        owner.startActivityForResult(intent, UserHomeFragment.REQUEST_EDIT);
    }
}
