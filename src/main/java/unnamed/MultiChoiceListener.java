/*
 * Tracks checkbox changes in the multi image chooser. It first enforces the fragment's limit by
 * undoing an over-limit check. It then, only when the fragment was given preselected originalUris,
 * records each change as an entry in addedUris or removedUris relative to that original list,
 * which submitSelection later applies.
 */
package unnamed;

import android.net.Uri;

import app.velritia.cn.biz.base.ui.MultiImageChooser;

import java.io.File;

class MultiChoiceListener implements MultiImageChooser.OnMultiChoiceListener
{

    final MultiImagePickerFragment fragment;
    
    MultiChoiceListener(MultiImagePickerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheckedStateChanged(int position, boolean checked)
    {
        int selectedCount = fragment.chooser.getSelectedItemCount();
        boolean overLimit = fragment.updateButtons(selectedCount);
        // Over the limit with several allowed, the new check is simply undone. With single choice,
        // the entry at positions[0] is unselected when two are selected, and the new item counts
        // as a normal change.
        if(overLimit && checked)
            if(fragment.maxCount > 1)
            {
                fragment.chooser.setItemSelected(position, false);
            } else{
                // single choice: drop the previously selected item
                int positions[] = fragment.chooser.getSelectedPositionArray();
                int selectedTotal = positions.length;
                if(selectedTotal > 1)
                    fragment.chooser.setItemSelected(positions[0], false);
                overLimit = false;
            }
        // For an original Uri, unchecking adds it to removedUris and rechecking takes it back out.
        // Other Uris go in and out of addedUris. Example: with originals [a], unchecking a gives
        // removed [a], and checking c gives added [c].
        if(!overLimit && fragment.originalUris != null)
        {
            String path = (String)fragment.chooser.getItemAtPosition(position);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            if(checked)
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
