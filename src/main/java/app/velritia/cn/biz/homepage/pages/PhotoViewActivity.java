package app.velritia.cn.biz.homepage.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.biz.homepage.widget.RoundProgressBar;
import app.velritia.cn.biz.homepage.widget.photoview.PhotoView;
import app.velritia.cn.model.parcel.userhomepage.UserPhoto;
import app.velritia.cn.model.parcel.userhomepage.UserPhotoInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.ConfirmDialog2;
import unnamed.PhotoDeleteListener;
import unnamed.PhotoImageLoadListener;
import unnamed.PhotoLoadProgressListener;
import unnamed.PhotoPageChangeListener;
import unnamed.PhotoTapListener;

/**
 * Pages through a user's photos (extras param_photo_info, param_photo_index). In edit mode
 * (param_is_edit_mode) the shown photo can be deleted; on leaving, a changed list goes back as the
 * result under param_photo_info. A tap on a photo closes the viewer.
 */
public class PhotoViewActivity extends FragmentActivity implements View.OnClickListener {
    private UserPhotoInfo photoInfo;
    private boolean editMode;
    private boolean photosChanged;
    private ViewPager viewPager;
    private PhotoPagerAdapter photoAdapter;
    private TextView indexText;

    public class PhotoPagerAdapter extends PagerAdapter {
        public final PhotoViewActivity activity = PhotoViewActivity.this;

        @Override
        public int getCount() {
            return photoInfo.userPhotoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnPhotoTapListener(new PhotoTapListener(this));
            page.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RoundProgressBar progressBar = new RoundProgressBar(container.getContext());
            page.addView(progressBar, new FrameLayout.LayoutParams(96, 96, Gravity.CENTER));
            TextView loadingText = new TextView(container.getContext());
            loadingText.setText(R.string.photo_view_load_failed);
            loadingText.setVisibility(View.GONE);
            page.addView(loadingText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            UserPhoto photo = photoInfo.userPhotoList.get(position);
            ImageLoader.getInstance().displayImage(photo.photoUrl, photoView, null,
                    new PhotoImageLoadListener(this, photo, photoView, loadingText, progressBar),
                    new PhotoLoadProgressListener(this, progressBar));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view_activity);
        Intent intent = getIntent();
        photoInfo = intent.getParcelableExtra("param_photo_info");
        if (photoInfo == null) {
            photoInfo = new UserPhotoInfo();
        }
        if (photoInfo.userPhotoList == null) {
            photoInfo.userPhotoList = new java.util.ArrayList<UserPhoto>();
        }
        editMode = intent.getBooleanExtra("param_is_edit_mode", false);
        indexText = (TextView) findViewById(R.id.photo_view_index);
        View deleteButton = findViewById(R.id.photo_view_delete);
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.photo_view_pager);
        photoAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(photoAdapter);
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
        int index = intent.getIntExtra("param_photo_index", 0);
        viewPager.setCurrentItem(index);
        onPhotoSelected(this, index);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.photo_view_delete && photoInfo.userPhotoList.size() > 0) {
            ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.setTitleText(getString(R.string.photo_view_delete_title));
            dialog.setNegativeText(getString(R.string.photo_view_delete));
            dialog.setPositiveText(getString(R.string.photo_view_keep));
            dialog.setCallback(new PhotoDeleteListener(this));
            dialog.showDialog(true, false);
        }
    }

    @Override
    public void finish() {
        if (photosChanged) {
            Intent data = new Intent();
            data.putExtra("param_photo_info", photoInfo);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    public static ImageLoader getImageLoader(PhotoViewActivity activity) {
        return ImageLoader.getInstance();
    }

    public static PhotoPagerAdapter getPhotoAdapter(PhotoViewActivity activity) {
        return activity.photoAdapter;
    }

    public static UserPhotoInfo getPhotoInfo(PhotoViewActivity activity) {
        return activity.photoInfo;
    }

    public static ViewPager getViewPager(PhotoViewActivity activity) {
        return activity.viewPager;
    }

    /**
     * Shows "index/total"; with no photo left the viewer closes.
     */
    public static void onPhotoSelected(PhotoViewActivity activity, int index) {
        int total = activity.photoInfo.userPhotoList.size();
        if (total == 0) {
            activity.finish();
            return;
        }
        activity.indexText.setText((Math.min(index, total - 1) + 1) + "/" + total);
    }

    public static void onPhotoTapped(PhotoViewActivity activity) {
        activity.finish();
    }

    public static void setPhotosChanged(PhotoViewActivity activity, boolean changed) {
        activity.photosChanged = changed;
    }
}
