/*
 * When a photo in the user info editor is tapped, opens PhotoViewActivity in edit mode with the
 * activity's photo info and the tapped position, and asks for a result back.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.velritia.cn.biz.homepage.pages.PhotoViewActivity;
import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class PhotoItemClickListener2 implements AdapterView.OnItemClickListener {

    final UserInfoEditActivity activity;

    public PhotoItemClickListener2( UserInfoEditActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        StatManager.getInstance().addStatWithAllValues("btn_photo", "bjzl_xxz", "", "");
        Intent intent = new Intent(UserInfoEditActivity.getActivityContext(this.activity), PhotoViewActivity.class);
        intent.putExtra("param_photo_info", UserInfoEditActivity.getPhotoInfo(activity));
        intent.putExtra("param_is_edit_mode", true);
        // The adapter position of the tapped item is passed as the photo index.
        intent.putExtra("param_photo_index", position);
        // The result comes back to the activity's onActivityResult under request code 4, which
        // sets it apart from the activity's other requests.
        this.activity.startActivityForResult(intent, 4);
    }
}
