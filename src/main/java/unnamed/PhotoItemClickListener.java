/*
 * Click handler on a home page photo thumbnail that opens the photo viewer in non-edit mode at the
 * tapped photo. Photos come from the loaded home page info when its list is non-empty, otherwise
 * from the fragment's separate photoInfo. With neither, the click does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.velritia.cn.biz.homepage.pages.PhotoViewActivity;

class PhotoItemClickListener
    implements android.view.View.OnClickListener
{

    final UserHomeFragment owner;

    PhotoItemClickListener(UserHomeFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(owner.context, PhotoViewActivity.class);
        if(owner.homePageInfo.userPhotoInfo != null && owner.homePageInfo.userPhotoInfo.userPhotoList.size() > 0)
        {
            intent.putExtra("param_photo_info", owner.homePageInfo.userPhotoInfo);
            intent.putExtra("param_is_edit_mode", false);
            // The view's tag must hold the photo's index as text. For example, tag "2" opens the
            // third photo, and a non-numeric tag throws NumberFormatException.
            intent.putExtra("param_photo_index", Integer.parseInt(view.getTag().toString()));
            StatManager.getInstance().addStatWithAllValues("btn_photo", "wdzy_xxz", "", "");
            owner.startActivity(intent);
            return;
        }
        if(owner.photoInfo != null)
        {
            intent.putExtra("param_photo_info", owner.photoInfo);
            intent.putExtra("param_is_edit_mode", false);
            intent.putExtra("param_photo_index", Integer.parseInt(view.getTag().toString()));
            StatManager.getInstance().addStatWithAllValues("btn_photo", "wdzy_xxz", "", "");
            owner.startActivity(intent);
            return;
        } else
        {
            return;
        }
    }
}
