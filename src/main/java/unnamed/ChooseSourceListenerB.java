package unnamed;

import android.app.Dialog;
import android.view.View;

class ChooseSourceListenerB implements android.view.View.OnClickListener
{
    final ImagePickerFragment fragment;
    final Dialog dialog;
    
    ChooseSourceListenerB(ImagePickerFragment fragment,Dialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // Same free-space check as the camera option, but here the dialog stays open while it fails.
        if(!JsonUtils2.hasFreeSpaceForPicture(30L))
        {
            fragment.app.showToast(fragment.app.getResources().getString(R.string.forum_choose_source_listener_b_toast));
        } else
        {
            fragment.pickFromAlbum();
            dialog.dismiss();
        }
    }
}
