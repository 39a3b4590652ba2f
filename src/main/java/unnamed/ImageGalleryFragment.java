/*
 * Shows a set of image URLs in a gallery view, starting at a chosen page; GalleryItemListener
 * closes the gallery on tap or saves an image on long press. onCreateView inflates the layout and
 * wires the gallery once, then reuses rootView. onShown reads URLs and a start index from the
 * fragment's extras and pushes them to the gallery. The extras come either as a JSON string or as
 * a URL list, a single URL and an index. showImages lets callers replace the images directly.
 * imageUrls is the one list all these paths fill and hand to the gallery.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.pageScalableGalleryView.PageScalableGalleryView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageGalleryFragment extends BaseFragment {
    /**
     * Backing list shared by onShown and showImages; it is cleared and refilled rather than
     * replaced, so the same instance goes to the gallery each time.
     */
    private ArrayList<String> imageUrls;
    private PageScalableGalleryView galleryView;

    public ImageGalleryFragment() {
        super();
        imageUrls = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.info("GalleryFragment# onCreateView");
        // rootView is kept when the view is recreated, so the inflate and listener wiring run once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_include_gallery_view, null);
            app = BrivoViaClientApplication.getAppInstance();

            initGallery();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initGallery() {
        galleryView = (PageScalableGalleryView) findView(R.id.common_gallery_view);
        galleryView.setItemClickListener(new GalleryItemListener(this));
    }

    @Override
    public void onShown(Bundle args) {
        // Starting page; it stays 0 when the JSON carries no index key.
        int idx = 0;
        String json = getExtras().getString(
                "args_jsonobject");
        // Two argument formats exist: a JSON string under args_jsonobject, whose imageUrl value is
        // parsed as a JSON array of URLs, or the separate args_url_list, args_url and args_index
        // extras.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("index")) {
                    idx = jsonObject.getInt("index");
                }
                JSONArray imageArray = new JSONArray(
                        jsonObject.getString("imageUrl"));
                // The list is cleared only after the imageUrl lookup succeeds, so a missing key or
                // a malformed array throws first and keeps the earlier URLs.
                imageUrls.clear();
                for (int i = 0; i < imageArray.length(); i++) {
                    imageUrls.add(imageArray.getString(i));
                }
                galleryView.setImageUrls(imageUrls);
                galleryView.setCurrentPage(idx);
            } catch (JSONException e) {
                Logger.warn("SlidMenu#SlideShowPage onShown cause exception: "
                        + e.toString());
            }
        } else {
            ArrayList<String> external = getExtras().getStringArrayList("args_url_list");
            String single = getExtras().getString("args_url");
            // When both extras are present, the list comes first and the single URL is appended
            // last, so [a, b] plus c gives [a, b, c].
            if (external != null || single != null) {
                imageUrls.clear();
            }
            if (external != null) {
                imageUrls.addAll(external);
            }
            if (single != null) {
                imageUrls.add(single);
            }
            // args_index is read even when no new URLs came; Bundle.getInt gives 0 when the key is
            // absent.
            idx = getExtras().getInt("args_index");
        }
        // 数据加载
        galleryView.setImageUrls(imageUrls);
        galleryView.setCurrentPage(idx);
        // Extras are cleared so a later onShown does not add the same URLs again. imageUrls is only
        // replaced when new URLs are given, so otherwise earlier URLs stay.
        getExtras().clear();
        super.onShown(args);
    }

    /**
     * Replaces the shown images and jumps to index. An empty list is ignored and leaves the
     * current images and page. galleryView must already exist, which means onCreateView has run.
     */
    public void showImages(List<String> urls, int index) {
        if (!urls.isEmpty()) {
            imageUrls.clear();
            imageUrls.addAll(urls);
            galleryView.setImageUrls(imageUrls);
            galleryView.setCurrentPage(index);
        }
    }

}
