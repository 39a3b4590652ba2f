package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageListLoadTask;

/**
 * A grid of the device's images (file paths from an ImageSource) where several can be checked;
 * each change of a check is reported to the multi-choice listener.
 */
public class MultiImageChooser extends GridView implements AdapterView.OnItemClickListener {
    public interface ImageSource {
        List<String> getImages();
    }

    public interface OnMultiChoiceListener {
        void onItemCheckedStateChanged(int position, boolean checked);
    }

    public class ImageAdapter extends BaseAdapter {
        private List<String> images = new ArrayList<String>();

        public void setImages(List<String> images) {
            this.images = images;
            notifyDataSetChanged();
            applySelection();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getColumnWidth()));
            view.setAlpha(isItemChecked(position) ? 0.5f : 1f);
            ImageLoader.getInstance().displayImage("file://" + images.get(position), view);
            return view;
        }
    }

    private ImageSource imageSource;
    private final ImageAdapter imageAdapter = new ImageAdapter();
    private OnMultiChoiceListener multiChoiceListener;
    private List<String> pendingSelection = new ArrayList<String>();

    public MultiImageChooser(Context context) {
        this(context, null);
    }

    public MultiImageChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
        setOnItemClickListener(this);
    }

    /**
     * Lists the images of source in the background and shows them.
     */
    public void setup(ImageSource source) {
        this.imageSource = source;
        setAdapter(imageAdapter);
        new ImageListLoadTask(this).execute();
    }

    /**
     * Lists the images again, e.g. after the source was switched to another album.
     */
    public void reloadImages() {
        clearChoices();
        new ImageListLoadTask(this).execute();
    }

    public void setMultiChoiceListener(OnMultiChoiceListener listener) {
        this.multiChoiceListener = listener;
    }

    public static ImageSource getImageSource(MultiImageChooser chooser) {
        return chooser.imageSource;
    }

    public static ImageAdapter getImageAdapter(MultiImageChooser chooser) {
        return chooser.imageAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean checked = isItemChecked(position);
        imageAdapter.notifyDataSetChanged();
        if (multiChoiceListener != null) {
            multiChoiceListener.onItemCheckedStateChanged(position, checked);
        }
    }

    public int getSelectedItemCount() {
        return getCheckedItemCount();
    }

    public void setItemSelected(int position, boolean selected) {
        setItemChecked(position, selected);
        imageAdapter.notifyDataSetChanged();
    }

    public int[] getSelectedPositionArray() {
        SparseBooleanArray checked = getCheckedItemPositions();
        List<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                positions.add(checked.keyAt(i));
            }
        }
        int[] result = new int[positions.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = positions.get(i);
        }
        return result;
    }

    public List<String> getSelectedList() {
        List<String> list = new ArrayList<String>();
        for (int position : getSelectedPositionArray()) {
            list.add((String) imageAdapter.getItem(position));
        }
        return list;
    }

    /**
     * Checks the images with these paths, now or once the list has loaded.
     */
    public void setSelectedList(List<String> paths) {
        pendingSelection = new ArrayList<String>(paths);
        applySelection();
    }

    private void applySelection() {
        for (int i = 0; i < imageAdapter.getCount(); i++) {
            setItemChecked(i, pendingSelection.contains(imageAdapter.getItem(i)));
        }
    }

    public void clearSelection() {
        pendingSelection.clear();
        clearChoices();
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Back to the selection last set with setSelectedList.
     */
    public void resetSelection() {
        clearChoices();
        applySelection();
        imageAdapter.notifyDataSetChanged();
    }
}
