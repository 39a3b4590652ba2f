/*
 * Drives the media grid in the chat panel, which is built with two entries: pick a picture from
 * the album, or take one with the camera. Tapping a cell passes the cell's label to
 * onItemSelected, which compares it with the same string resources to either launch the camera or
 * open the image picker for one image. Results arrive in two ways: a camera shot through
 * onActivityResult, or an album pick as an ALBUM_PICTURE_PICK event on the application's event
 * bus, delivered only between register and unregister. In both cases one URI reaches the
 * PickResultListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerMenu implements MessageListener {

    private final GridView gridView;

    /**
     * Application context taken from the fragment's activity; used for strings, resources, the
     * grid's TextViews and navigation.
     */
    private Context context;

    private CameraCapture camera;

    private PickResultListener listener;

    public MediaPickerMenu(Fragment fragment, GridView gridView) {
        this.gridView = gridView;
        this.context = fragment.getActivity().getApplicationContext();
        camera = new CameraCapture(fragment);
        setupItems();
    }

    private void setupItems() {
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        items.add(new MenuItem2(context.getString(R.string.chat_media_pic),
                R.drawable.ic_panel_media_pic));
        items.add(new MenuItem2(context.getString(R.string.chat_media_camera),
                R.drawable.ic_panel_media_camera));
        // Center gravity is used only with more than four items, so with the two added above it is
        // not set.
        if (items.size() > 4) {
            this.gridView.setGravity(Gravity.CENTER);
        }
        MenuAdapter adapter = new MenuAdapter(items);
        gridView.setAdapter(adapter);
    }

    public void setListener(PickResultListener listener) {
        this.listener = listener;
    }

    public void onItemSelected(String label) {
        // Dispatch compares label text, so the grid and this method must use the same string
        // resources. A label that matches neither entry does nothing.
        if (label.equals(context.getString(R.string.chat_media_camera))) {
            camera.launchCamera();
            StatManager.getInstance().incrementCount(
                    "btn_imcamera`imltxqy_all``");
        } else if (label.equals(context.getString(R.string.chat_media_pic))) {
            Bundle bundle = new Bundle();
            // Limits the picker to one image with no preselected list.
            bundle.putInt(MultiImagePickerFragment.EXTRA_MAX_SIZE, 1);
            bundle.putParcelableArrayList(MultiImagePickerFragment.EXTRA_SELECTED_LIST, null);
            Navigator.navigate(context, 1068, bundle);
            StatManager.getInstance().incrementCount(
                    "btn_impicture`imltxqy_all``");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null URI from CameraCapture means nothing is reported.
        Uri result = camera.onActivityResult(requestCode, resultCode, data);
        if (result != null) {
            notifyListener(result);
        }
    }

    private void notifyListener(Uri result) {
        if (listener != null) {
            listener.onPickResult(result);
        }
    }

    /**
     * Pair with unregister; until register is called, no album pick reaches the listener.
     */
    public void register() {
        BrivoViaClientApplication.getAppInstance().getEventBus()
                .register(Message3.MessageType.ALBUM_PICTURE_PICK, this);
    }

    public void unregister() {
        BrivoViaClientApplication.getAppInstance().getEventBus()
                .unregister(Message3.MessageType.ALBUM_PICTURE_PICK, this);
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        if (message.type.equals(Message3.MessageType.ALBUM_PICTURE_PICK)) {
            @SuppressWarnings("unchecked")
            List<Uri> payload = (List<Uri>) message.payload;
            // The payload is read as a list of URIs. A null or empty list is ignored, and when
            // there is more than one only the first is used.
            if (payload != null && payload.size() > 0) {
                notifyListener(payload.get(0));
            }
        }
    }

    public interface PickResultListener {

        void onPickResult(Uri result);
    }

    class MenuAdapter extends BaseAdapter implements View.OnClickListener {

        List<MenuItem2> items = new ArrayList<MenuItem2>(4);

        final Resources resources;

        MenuAdapter(List<MenuItem2> items) {
            this.items = items;
            this.resources = context.getResources();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        public MenuItem2 getMenuItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; identity comes from position and the label tag.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem2 item = getMenuItem(position);
            // A view the grid passes back for reuse keeps its styling and click listener, so only
            // new TextViews are set up; every view then gets its tag, text and icon refreshed.
            View theView = convertView;
            if (theView == null) {
                TextView itemView = new TextView(context);
                theView = itemView;
                itemView.setTextColor(resources.getColor(R.color.gray_505050));
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
                        .getDimensionPixelSize(R.dimen.text_size_14));
                itemView.setGravity(Gravity.CENTER);
                itemView.setCompoundDrawablePadding(8);
                itemView.setOnClickListener(this);
            }
            // The tag carries the label that onClick sends to onItemSelected.
            theView.setTag(item.label);
            ((TextView) theView).setText(item.label);
            ((TextView) theView).setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(item.iconRes), null, null);
            return theView;
        }

        @Override
        public void onClick(View v) {
            onItemSelected(String.valueOf(v.getTag()));
        }
    }

    /**
     * Label text and drawable resource id for one grid cell.
     */
    class MenuItem2 {

        String label;
        int iconRes;

        MenuItem2(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }
    }
}
