package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.userhomepage.UserGuest;
import app.velritia.cn.model.parcel.userhomepage.UserHomePageInfo;
import app.velritia.cn.model.parcel.userhomepage.UserPhoto;
import app.velritia.cn.model.parcel.userhomepage.UserPhotoInfo;
import app.velritia.cn.model.pojo.CombineRequest;
import app.velritia.cn.model.pojo.CombineRequestInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's own home page (page 3001): name, sign and level, photos, recent visitors
 * and location, with the profile editor behind the edit and upload buttons.
 */
public class UserHomeFragment extends BaseFragment implements View.OnClickListener, RequestManager.RequestListener,
        CityLocator.LocationCallback {
    static final int REQUEST_EDIT = 1;

    Context context;
    UserHomePageInfo homePageInfo;
    UserPhotoInfo photoInfo;
    GuestAdapter guestAdapter;
    TextView locationText;
    View locationLabel;
    View locationContainer;
    String province;
    String city;
    int provinceId;
    int cityId;

    private TextView nameText;
    private TextView signText;
    private TextView levelText;
    private ImageView avatarView;
    private LinearLayout photoLayout;

    class GuestAdapter extends BaseAdapter {
        private final List<UserGuest> guests;

        GuestAdapter(List<UserGuest> guests) {
            this.guests = guests;
        }

        public UserGuest getGuest(int position) {
            return guests.get(position);
        }

        @Override
        public int getCount() {
            return guests.size();
        }

        @Override
        public Object getItem(int position) {
            return getGuest(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            UserGuest guest = getGuest(position);
            view.setText(guest.userName + "  " + TimeFormatter.formatTime(guest.visitTime));
            return view;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            context = getActivity();
            rootView = inflater.inflate(R.layout.user_home_fragment, container, false);
            avatarView = (ImageView) findView(R.id.uc_home_avatar);
            nameText = (TextView) findView(R.id.uc_home_name);
            signText = (TextView) findView(R.id.uc_home_sign);
            levelText = (TextView) findView(R.id.uc_home_level);
            photoLayout = (LinearLayout) findView(R.id.uc_home_photos);
            locationContainer = findView(R.id.uc_home_location_container);
            locationLabel = findView(R.id.uc_home_location_label);
            locationText = (TextView) findView(R.id.uc_home_location);
            ListView guestList = (ListView) findView(R.id.uc_home_guests);
            guestList.setOnItemClickListener(new GuestItemClickListener(this));
            findView(R.id.uc_home_back).setOnClickListener(this);
            findView(R.id.uc_home_edit).setOnClickListener(this);
            findView(R.id.uc_home_upload_photo).setOnClickListener(new UploadPhotoClickListener(this));
            reloadContent();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    final void reloadContent() {
        app.getRequestManager().execute(ApiRequestFactory.createCombineServerInfo70000Request(), this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.uc_home_back:
                goBack();
                break;
            case R.id.uc_home_edit:
                Intent intent = new Intent(context, UserInfoEditActivity.class);
                intent.putExtra("user_homepage_info", homePageInfo);
                intent.putExtra("edit_type", 0);
                startActivityForResult(intent, REQUEST_EDIT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            reloadContent();
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (!isAdded()) {
            return;
        }
        resultData.setClassLoader(UserHomePageInfo.class.getClassLoader());
        UserHomePageInfo info = resultData.getParcelable("user_home_page_info");
        if (info != null) {
            homePageInfo = info;
            bind();
        }
    }

    /**
     * A failed load offers to try again (ProfileRefreshListener reloads on the negative button).
     */
    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (!isAdded()) {
            return;
        }
        ConfirmDialog2 dialog = new ConfirmDialog2(getActivity());
        dialog.setTitleText(getString(R.string.uc_home_load_failed));
        dialog.setNegativeText(getString(R.string.uc_home_retry));
        dialog.setPositiveText(getString(R.string.uc_home_cancel));
        dialog.setCallback(new ProfileRefreshListener(this));
        dialog.showDialog(true, false);
    }

    private void bind() {
        if (homePageInfo.userBasicInfo != null) {
            nameText.setText(homePageInfo.userBasicInfo.userName);
            signText.setText(homePageInfo.userBasicInfo.sign);
            ImageLoader.getInstance().displayImage(homePageInfo.userBasicInfo.getUserAvatarUrl(), avatarView);
            province = homePageInfo.userBasicInfo.province;
            city = homePageInfo.userBasicInfo.city;
        }
        if (homePageInfo.userLevelInfo != null) {
            levelText.setText("LV" + homePageInfo.userLevelInfo.level);
        }
        photoInfo = homePageInfo.userPhotoInfo;
        photoLayout.removeAllViews();
        if (photoInfo != null && photoInfo.userPhotoList != null) {
            for (int i = 0; i < photoInfo.userPhotoList.size(); i++) {
                UserPhoto photo = photoInfo.userPhotoList.get(i);
                ImageView photoView = new ImageView(context);
                photoView.setTag(String.valueOf(i));
                photoView.setOnClickListener(new PhotoItemClickListener(this));
                photoLayout.addView(photoView, new LinearLayout.LayoutParams(0, JsonUtils2.dpToPx(context, 80f), 1f));
                ImageLoader.getInstance().displayImage(photo.thumbnailsUrl, photoView);
            }
        }
        List<UserGuest> guests = homePageInfo.userGuestInfo != null && homePageInfo.userGuestInfo.userGuestsList != null
                ? homePageInfo.userGuestInfo.userGuestsList : new ArrayList<UserGuest>();
        guestAdapter = new GuestAdapter(guests);
        ((ListView) findView(R.id.uc_home_guests)).setAdapter(guestAdapter);
        if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) {
            locationText.setText((TextUtils.isEmpty(province) ? "" : province) + (TextUtils.isEmpty(city) ? "" : city));
            locationText.setVisibility(View.VISIBLE);
            locationLabel.setVisibility(View.VISIBLE);
        } else {
            locationText.setVisibility(View.GONE);
            locationLabel.setVisibility(View.GONE);
            CityLocator locator = CityLocator.getInstance(app);
            locator.addCallback(this);
            locator.startLocating();
        }
    }

    /**
     * A found city is saved to the profile; LocationRequestListener shows it once saved.
     */
    @Override
    public void onLocated(int status, int scene, int code, String province, String city, String adcode) {
        if (status != 1 || !isAdded()) {
            return;
        }
        this.province = province;
        this.city = city;
        try {
            this.cityId = Integer.parseInt(adcode);
        } catch (NumberFormatException e) {
            this.cityId = 0;
        }
        this.provinceId = cityId / 10000 * 10000;
        JSONObject params = new JSONObject();
        try {
            params.put("province", province);
            params.put("city", city);
            params.put("provinceId", provinceId);
            params.put("cityId", cityId);
        } catch (JSONException e) {
            Logger.error(e);
        }
        CombineRequestInfo info = new CombineRequestInfo();
        info.combineRequestInfos = new ArrayList<CombineRequest>();
        info.combineRequestInfos.add(CombineRequestFactory.createRequest(CombineRequestFactory.ApiMethod.UPDATE_USER_INFO, params.toString(), null));
        app.getRequestManager().execute(ApiRequestFactory.createCombineInfoRequest70004(info), new LocationRequestListener(this));
    }
}
