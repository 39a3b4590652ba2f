/*
 * Camera option of the image picker's source dialog: on click it checks free space for a picture,
 * then either starts the fragment's camera capture or shows a toast, and closes the dialog in both
 * cases.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class ChooseSourceListener implements android.view.View.OnClickListener
{
    final ImagePickerFragment fragment;
    final Dialog dialog;
    
    ChooseSourceListener(ImagePickerFragment fragment, Dialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // If hasFreeSpaceForPicture(30L) is false, a toast replaces the camera. The dialog closes
        // either way.
        if(!JsonUtils2.hasFreeSpaceForPicture(30L))
        {
            fragment.app.showToast(fragment.app.getResources().getString(R.string.forum_choose_source_listener_toast));
            dialog.dismiss();
        } else
        {
            fragment.pickFromCamera();
            dialog.dismiss();
        }
    }
}
