/*
 * Controls a panel that lists local image folders. attachView wires the panel's list to an
 * AlbumAdapter and click listeners. show makes the panel visible and starts an AlbumLoadTask when
 * nothing is loaded yet. A folder tap reports its bucketId through ItemSelectListener and then
 * hides the panel. The setters return this for chaining; attachView and setSource need to run
 * before show, because show does nothing without a root view and the load task reads source.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import unnamed.LocalImageSource.ImageFolder;

public class LoaderTask {

    /**
     * The last started load, kept so that loadIfEmpty skips a second start while it runs and
     * cancelLoad can stop it.
     */
    private AsyncTask<Void,Void,List<ImageFolder>> loadTask;
    private View rootView;
    LocalImageSource source;
    ItemSelectListener listener;
    AlbumAdapter adapter;


    public interface ItemSelectListener{
        public void onItemSelected(String bucketId);
    }

    public LoaderTask setSource(LocalImageSource source){
        this.source = source;
        return this;
    }

    public LoaderTask attachView(View rootView, int listresId){
        this.rootView = rootView;
        // Any click that reaches the root view itself hides the panel.
        rootView.setOnClickListener(new PanelCloseListener(this));
        ListView listView = (ListView) rootView.findViewById(listresId);
        adapter = new AlbumAdapter(rootView.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AlbumItemClickListener(this,listView));
        return this;
    }
    public LoaderTask setItemSelectListener(ItemSelectListener listener){
        this.listener = listener;
        return this;
    }

    public void show(){
        if(rootView != null){
            rootView.setVisibility(View.VISIBLE);
            loadIfEmpty();
        }
    }
    public void hide(){
        if(rootView != null){
            rootView.setVisibility(View.GONE);
        }
    }
    public void cancelLoad(){
        // Only a task that is still running is cancelled; a finished or pending task is left
        // alone.
        if(loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() == AsyncTask.Status.RUNNING){
            loadTask.cancel(true);
        }
    }
    public boolean isShowing(){
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    public void loadIfEmpty(){
        final AlbumAdapter adapter = this.adapter;
        // A finished load always contains the catch-all folder, so afterwards the count stays
        // above 0 and later show() calls reuse the loaded list.
        if (adapter == null || adapter.getCount() <= 0) {
            AsyncTask<Void, Void, List<ImageFolder>> task = loadTask;
            // A new task starts only when none exists, the last one was cancelled, or it is no
            // longer running.
            if (task == null || task.isCancelled() || task.getStatus() != AsyncTask.Status.RUNNING) {
                loadTask = new AlbumLoadTask(this);
                loadTask.execute();
            }
        }
    }

    /**
     * getItem returns the folder so AlbumItemClickListener can read it through getItemAtPosition;
     * getView reads folders without a null check, which holds because getCount is 0 until
     * setFolders runs.
     */
    class AlbumAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private List<ImageFolder> folders;

        @Override
        public Object getItem(int position) {
            return getFolder(position);
        }

        class ViewHolder{
            ImageView thumbnailView;
            TextView nameView;
        }

        AlbumAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }
        /**
         * Replaces the list and notifies the ListView, which then redraws its rows.
         */
        public void setFolders(List<ImageFolder> folders){
            this.folders = folders;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return folders == null ? 0 : folders.size();
        }
        public ImageFolder getFolder(int position){
            return folders != null ? folders.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.panel_album_folder_item,null);
                ViewHolder holder = new ViewHolder();
                holder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail_view);
                holder.nameView = (TextView) convertView.findViewById(R.id.bucket_name_view);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            ImageFolder folder = folders.get(position);
            holder.thumbnailView.setImageBitmap(folder.thumbnail);
            holder.nameView.setText(folder.name);
            return convertView;
        }
    }
}
