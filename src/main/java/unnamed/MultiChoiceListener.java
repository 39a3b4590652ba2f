package unnamed;

import android.net.Uri;

import app.velritia.cn.biz.base.ui.MultiImageChooser;

import java.io.File;

class MultiChoiceListener implements MultiImageChooser.OnMultiChoiceListener
{

    final MultiImagePickerFragment fragment;
    
    MultiChoiceListener(MultiImagePickerFragment var1)
    {
        fragment = var1;
    }

    @Override
    public void onItemCheckedStateChanged(int i, boolean flag)
    {
        int j = fragment.chooser.getSelectedItemCount();
        boolean flag1 = fragment.updateButtons(j);
        // A new check over the limit is undone. With single choice, the older item is unchecked
        // instead and the new one stays.
        if(flag1 && flag)
            if(fragment.maxCount > 1)
            {
                fragment.chooser.setItemSelected(i, false);
            } else{
                // single choice: drop the previously selected item
                int positions[] = fragment.chooser.getSelectedPositionArray();
                int k = positions.length;
                if(k > 1)
                    fragment.chooser.setItemSelected(positions[0], false);
                flag1 = false;
            }
        // Deltas are tracked only when editing an existing list. Checking an original URI cancels
        // its pending removal and unchecking queues one. Other URIs go in or out of addedUris.
        if(!flag1 && fragment.originalUris != null)
        {
            String s = (String)fragment.chooser.getItemAtPosition(i);
            File file = new File(s);
            Uri uri = Uri.fromFile(file);
            if(flag)
            {
                if(fragment.originalUris.contains(uri))
                {
                    fragment.removedUris.remove(uri);
                    return;
                }
                fragment.addedUris.add(uri);
            } else
            if(fragment.originalUris.contains(uri))
            {
                fragment.removedUris.add(uri);
                return;
            }
            else
                fragment.addedUris.remove(uri);
        } else
        {
            return;
        }
    }
}
