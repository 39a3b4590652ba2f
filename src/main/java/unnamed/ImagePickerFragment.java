/*
 * Keeps a horizontal strip of picked image thumbnails, capped at maxCount (six unless changed),
 * followed by an add button. The add button opens a dialog whose camera and album choices call
 * pickFromCamera or pickFromAlbum. ImagePicker turns the activity result into a Uri, and addUri
 * then shows it. A thumbnail's delete button routes back through onClick to removeUri. pickedUris
 * and the container's children are kept index-aligned, and every add or remove reports the new
 * total to the change listener. init or onCreateView must run first, because they inflate the
 * layout and set activity, picker and the views.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagePickerFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Picked images in display order; entry i is shown by child i of selectedContainer, and the
     * add button sits after them.
     */
    private List<Uri> pickedUris;
    /**
     * Picked images whose result came back with request code 9556; removeFromPending drops entries
     * when their thumbnails are deleted.
     */
    private List<Uri> cameraUris;
    private LinearLayout selectedContainer;
    private ImageView addButton;
    private TextView countText;
    private TextView totalSizeText;
    HorizontalScrollView scrollView;
    private LayoutInflater inflater;
    private int maxCount;
    private ImagePicker picker;
    /**
     * Optional hook asked before the built-in picker is used; see pickFromCamera.
     */
    private SourceListener pickerCallback;
    private ImageChangeListener changeListener;
    private int imageSize;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private Activity activity;
    private Fragment fragment;
    
    public static interface ImageChangeListener
    {

        public abstract void onImageAdded(Uri uri, int total);

        public abstract void onImageRemoved(Uri uri, int total);
    }

    /**
     * Returning true from either method means the listener handles that source itself, so the
     * fragment does not launch its own picker.
     */
    public static interface SourceListener
    {

        public abstract boolean canTakePhoto();

        public abstract boolean canPickGallery();
    }


    public ImagePickerFragment()
    {
        super();
        pickedUris = new ArrayList<>(6);
        cameraUris = new ArrayList<>(6);
        maxCount = 6;
    }

    public void initViews()
    {
        scrollView = (HorizontalScrollView)findView(R.id.forum_scroll_view);
        selectedContainer = (LinearLayout)findView(R.id.forum_selected_container);
        addButton = (ImageView)findView(R.id.forum_add_button);
        countText = (TextView)findView(R.id.forum_count_text_2);
        totalSizeText = (TextView)findView(R.id.forum_total_size_text);
        addButton.setOnClickListener(this);
        displayOptions = BitmapUtils.createDefaultDisplayOptions();
        imageLoader = ImageLoader.getInstance();
    }
    
    /**
     * Setup for use without the fragment's own onCreateView: the work runs only while rootView is
     * null, so repeated calls only refresh imageSize and fragment.
     */
    public void init(Activity activity,Fragment fragment,int imageSizeParam)
    {
        imageSize = imageSizeParam;
        this.fragment = fragment;
        if(rootView == null)
        {
            this.activity = activity;
            rootView = this.activity.getLayoutInflater().inflate(R.layout.forum_image_picker_fragment_layout_2, null);
            LinearLayout selectedContainer1 = (LinearLayout)findView(R.id.forum_selected_container);
            ImageView addButton1 = (ImageView)findView(R.id.forum_add_button);
            this.imageSize = imageSizeParam;
            // width keeps the 76:100 ratio of the height
            addButton1.getLayoutParams().height = imageSizeParam / 2;
            // Width is height / dp(100) * dp(76), so the density cancels out and the button is
            // 0.76 times its height: for imageSizeParam 400 the height is 200 and the width 152.
            addButton1.getLayoutParams().width = (int)((imageSizeParam / 2.0F / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100F, this.activity.getResources().getDisplayMetrics())) * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76F, this.activity.getResources().getDisplayMetrics()));
            // updateViewLayout only accepts a child of selectedContainer, so the add button lives
            // inside the same container as the thumbnails.
            selectedContainer1.updateViewLayout(addButton1, addButton1.getLayoutParams());
            app = BrivoViaClientApplication.getAppInstance();
            picker = new ImagePicker(this.fragment, this.activity);
            inflater = LayoutInflater.from(this.activity);
            initViews();
            updateCount(0);
        }
    }

    /**
     * Same setup as init when the view has not been built yet, using the base activity and the
     * fragment passed to init earlier, if any.
     */
    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(rootView == null)
        {
            activity = getBaseActivity();
            rootView = activity.getLayoutInflater().inflate(R.layout.forum_image_picker_fragment_layout_2, null);
            LinearLayout selectedContainer1 = (LinearLayout)findView(R.id.forum_selected_container);
            ImageView addButton1 = (ImageView)findView(R.id.forum_add_button);
            imageSize = imageSize;
            addButton1.getLayoutParams().height = imageSize / 2;
            addButton1.getLayoutParams().width = (int)((imageSize / 2.0F / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100F, activity.getResources().getDisplayMetrics())) * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76F, activity.getResources().getDisplayMetrics()));
            selectedContainer1.updateViewLayout(addButton1, addButton1.getLayoutParams());
            app = BrivoViaClientApplication.getAppInstance();
            picker = new ImagePicker(fragment, activity);
            inflater = LayoutInflater.from(activity);
            initViews();
            updateCount(0);
        }
        return super.onCreateView(layoutinflater, container, savedInstanceState);
    }

    /**
     * Zero falls back to the default of six. The count label and add button are not refreshed
     * here; they update on the next add or remove.
     */
    public ImagePickerFragment setMaxCount(int count)
    {
        if(count == 0)
            count = 6;
        maxCount = count;
        return this;
    }

    public void setListener(ImageChangeListener listener)
    {
        changeListener = listener;
    }

    public void setSourceListener(SourceListener listener)
    {
        pickerCallback = listener;
    }

    public List<Uri> getPickedUris()
    {
        return pickedUris;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.forum_view_0534:
        {
            Uri uri = (Uri)view.getTag();
            removeUri(uri);
            removeFromPending(uri);
            break;
        }
        case R.id.forum_add_button:
            showSourceDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Builds the source dialog: the camera text, the album text and the cancel button each get
     * their own listener sharing this dialog.
     */
    private void showSourceDialog()
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.forum_image_picker_fragment_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        Dialog dialog = builder.create();
        // The dialog is shown before its window content is replaced, because an AlertDialog sets
        // up its own content when it is first shown.
        dialog.show();
        dialog.getWindow().setContentView(view);
        ((TextView)dialog.getWindow().findViewById(R.id.content_text_view)).setText(R.string.notice_title);
        TextView cameraText = (TextView)dialog.getWindow().findViewById(R.id.forum_textview);
        cameraText.setText(R.string.forum_image_picker_fragment_text);
        cameraText.setOnClickListener(new ChooseSourceListener(this, dialog));
        TextView albumText = (TextView)dialog.getWindow().findViewById(R.id.forum_textview1);
        albumText.setText(R.string.forum_image_picker_fragment_text_2);
        albumText.setVisibility(View.VISIBLE);
        albumText.setOnClickListener(new ChooseSourceListenerB(this, dialog));
        dialog.getWindow().findViewById(R.id.dialog_cancel_button).setOnClickListener(new DialogDismissListenerD(this, dialog));
        dialog.show();
    }

    /**
     * Below the limit, the source listener gets the first say: if it exists and canTakePhoto
     * returns true, nothing more happens here; otherwise ImagePicker launches the camera. At the
     * limit, for example six picked with maxCount 6, a toast with the limit appears instead.
     */
    public void pickFromCamera()
    {
        boolean handledByCallback = true;
        if(pickedUris.size() < maxCount)
        {
            if(pickerCallback == null || !pickerCallback.canTakePhoto())
                handledByCallback = false;
            if(!handledByCallback)
                picker.takePhoto();
        } else
        {
            String message = activity.getString(R.string.forum_image_picker_fragment_text_5, new Object[] {
                Integer.valueOf(maxCount)
            });
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Same flow as pickFromCamera, but asks canPickGallery and falls back to the gallery picker.
     */
    public void pickFromAlbum()
    {
        boolean handledByCallback = true;
        if(pickedUris.size() < maxCount)
        {
            if(pickerCallback == null || !pickerCallback.canPickGallery())
                handledByCallback = false;
            if(!handledByCallback)
                picker.pickFromGallery();
        } else
        {
            String message = activity.getString(R.string.forum_image_picker_fragment_text_5, new Object[] {
                Integer.valueOf(maxCount)
            });
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // ImagePicker interprets the result, and a null Uri (cancelled or unrecognised) leaves the
        // strip unchanged.
        Uri uri = picker.onActivityResult(requestCode, resultCode, intent);
        if(uri != null)
        {
            // Only results with this request code are also recorded in cameraUris; every non-null
            // result is displayed through addUri.
            if(requestCode == 9556)
            {
                cameraUris.add(uri);
                Logger.d((new StringBuilder("add: ")).append(uri.toString()).toString());
            }
            addUri(uri);
        }
    }

    /**
     * Replaces the whole selection: all current thumbnails are removed first, and a null or empty
     * list leaves the strip empty.
     */
    public ImagePickerFragment setUris(List<Uri> uris)
    {
        clearAll();
        if(uris != null && !uris.isEmpty())
        {
            Iterator iterator = uris.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Uri uri = (Uri)iterator.next();
                addUri(uri);
            } while(true);
        }
        return this;
    }

    /**
     * Removes the item at index 0 until the list is empty, so the change listener gets one removal
     * call per image with totals counting down to 0.
     */
    private void clearAll()
    {
        for(; pickedUris.size() > 0; removeUri((Uri)pickedUris.get(0)));
    }

    /**
     * The Uri's index in pickedUris also locates its thumbnail, because addUri inserts views at
     * the same index; both removals are bounds-checked.
     */
    private void removeUri(Uri uri)
    {
        int index = pickedUris.indexOf(uri);
        if(index < selectedContainer.getChildCount())
            selectedContainer.removeViewAt(index);
        if(index < pickedUris.size())
            pickedUris.remove(index);
        int count = pickedUris.size();
        // Dropping below the limit shows the add button again.
        if(count < maxCount)
            addButton.setVisibility(View.VISIBLE);
        updateCount(count);
        if(changeListener != null)
            changeListener.onImageRemoved(uri, count);
    }

    /**
     * Drops the Uri from cameraUris and logs it only when it was there; other Uris are ignored.
     */
    private void removeFromPending(Uri uri)
    {
        if(cameraUris.remove(uri))
        {
            Logger.d((new StringBuilder("remove: ")).append(uri.toString()).toString());
            return;
        } else
        {
            return;
        }
    }

    /**
     * The view is inserted at pickedUris.size(), before the list grows, so the new thumbnail comes
     * after the existing ones and before the add button.
     */
    public void addUri(Uri uri)
    {
        View view = createItemView(uri);
        if(view != null)
        {
            int insertIndex = pickedUris.size();
            selectedContainer.addView(view, insertIndex);
            // The scroll is posted with a 200 ms delay rather than run now, so it happens after
            // the new child has been laid out.
            selectedContainer.postDelayed(new ScrollToEndRunnable(this), 200L);
            pickedUris.add(uri);
            int count = pickedUris.size();
            // Reaching the limit hides the add button; removeUri shows it again once the count
            // drops below.
            if(count >= maxCount)
                addButton.setVisibility(View.GONE);
            updateCount(count);
            if(changeListener != null)
                changeListener.onImageAdded(uri, count);
        }
    }

    /**
     * Inflates one thumbnail sized like the add button (height imageSize / 2, width 0.76 of that).
     * Its delete button is tagged with the Uri and wired to this fragment's onClick.
     */
    private View createItemView(Uri uri)
    {
        FrameLayout view = (FrameLayout)inflater.inflate(R.layout.forum_image_picker_fragment_layout_3, null);
        View deleted = view.findViewById(R.id.forum_view_0534);
        deleted.setTag(uri);
        deleted.setOnClickListener(this);
        ImageView image = (ImageView)view.findViewById(R.id.forum_image);
        image.getLayoutParams().height = imageSize / 2;
        image.getLayoutParams().width = (int)((imageSize / 2.0F / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100F, activity.getResources().getDisplayMetrics())) * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76F, activity.getResources().getDisplayMetrics()));
        view.updateViewLayout(image, image.getLayoutParams());
        if(uri.toString().startsWith("http") || "content".equals(uri.getScheme()))
        {
            imageLoader.displayImage(uri.toString(), image, displayOptions);
        } else
        {
            String fileUrl = (new StringBuilder("file://")).append(uri.getPath()).toString();
            imageLoader.displayImage(fileUrl, image, displayOptions);
        }
        return view;
    }

    /**
     * The label is formatted with the picked count and the slots left, for example 2 and 4 when
     * two of six are picked.
     */
    private void updateCount(int count)
    {
        String text = activity.getString(R.string.forum_image_picker_fragment_text_3, new Object[] {
            Integer.valueOf(count), Integer.valueOf(maxCount - count)
        });
        countText.setText(text);
    }

    /**
     * Non-zero sizes are formatted by JsonUtils2.formatSize and shown inside the size label text.
     */
    public void setTotalSize(long totalSize)
    {
        // A size of 0 hides the label but keeps its space.
        if(totalSize == 0L)
        {
            totalSizeText.setVisibility(View.INVISIBLE);
            return;
        } else
        {
            String sizeText = JsonUtils2.formatSize(totalSize);
            String text = activity.getString(R.string.forum_image_picker_fragment_text_4, new Object[] {
                sizeText
            });
            totalSizeText.setText(text);
            totalSizeText.setVisibility(View.VISIBLE);
            return;
        }
    }
}
