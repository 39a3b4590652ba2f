/*
 * Handles a tap in the album list: if the tapped row is an ImageFolder, its bucketId goes to the
 * owner's listener, and the panel is hidden whatever was tapped.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.LocalImageSource.ImageFolder;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    final LoaderTask owner;

    final ListView listView;

    AlbumItemClickListener(LoaderTask owner,ListView listView) {
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object item = listView.getItemAtPosition(position);
        if(item != null && item instanceof ImageFolder){
            ImageFolder folder = (ImageFolder) item;
            // The leading catch-all folder has a null bucketId, so choosing it passes null to
            // onItemSelected.
            if(owner.listener != null){
                owner.listener.onItemSelected(folder.bucketId);
            }
        }
        owner.hide();
    }
}
