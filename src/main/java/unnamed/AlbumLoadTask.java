/*
 * Loads image folders off the main thread and hands them to the owner's album adapter.
 * doInBackground reads owner.source, and onPostExecute, which runs on the UI thread, calls deliver
 * to replace the adapter's list.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocalImageSource.ImageFolder;

class AlbumLoadTask extends AsyncTask<Void,Void,List<ImageFolder>> {

    final LoaderTask owner;

    AlbumLoadTask(LoaderTask owner) {
        this.owner = owner;
    }

    @Override
    protected List<ImageFolder> doInBackground(Void... voids) {
        return loadFolders(voids);
    }

    @Override
    protected void onPostExecute(List<ImageFolder> imageFolders) {
        deliver(imageFolders);
    }

    protected List<ImageFolder>loadFolders(Void ...voids) {
        List<ImageFolder> folders = owner.source.listFolders();
        ImageFolder defaultFolder = new ImageFolder();
        defaultFolder.bucketId = null;
        defaultFolder.name = "所有图片";
        if(folders != null && !folders.isEmpty()){
            defaultFolder.thumbnail = folders.get(0).thumbnail;
        } else {
            folders = new ArrayList<>();
        }
        // A catch-all entry with a null bucketId always lands at index 0 and takes the first real
        // folder's thumbnail; with no folders, the result is just this one entry.
        folders.add(0, defaultFolder);
        return folders;
    }

    protected void deliver(List<ImageFolder> imageFolders) {
        owner.adapter.setFolders(imageFolders);
    }
}
