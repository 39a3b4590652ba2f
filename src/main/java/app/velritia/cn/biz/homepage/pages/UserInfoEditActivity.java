package app.velritia.cn.biz.homepage.pages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.homepage.widget.DraggableGridView;
import app.velritia.cn.biz.homepage.widget.LocationActivity;
import app.velritia.cn.biz.homepage.widget.PullScrollView;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.usercenter.UserInfo;
import app.velritia.cn.model.parcel.userhomepage.UserHomePageInfo;
import app.velritia.cn.model.parcel.userhomepage.UserPhoto;
import app.velritia.cn.model.parcel.userhomepage.UserPhotoInfo;
import app.velritia.cn.model.parcel.userhomepage.UserPlayGame;
import app.velritia.cn.model.pojo.CombineRequest;
import app.velritia.cn.model.pojo.CombineRequestInfo;
import app.velritia.cn.model.pojo.CombineRequestResult;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestFactory;
import unnamed.CombineRequestFactory;
import unnamed.ConfirmDialog2;
import unnamed.DatePickDialog;
import unnamed.DatePickListener;
import unnamed.EditClickListener;
import unnamed.GameVisibleListener;
import unnamed.GenderSelectListener;
import unnamed.HomeVisibleSwitchListener;
import unnamed.ItemInfo;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PhotoArrangeListener;
import unnamed.PhotoItemClickListener2;
import unnamed.PhotoUploadListener;
import unnamed.ReverseStateListener;
import unnamed.ServerResponse;
import unnamed.SignClickListener;
import unnamed.UiHelper;
import unnamed.UploadRequester;
import unnamed.UserInfoLayoutListener;
import unnamed.VoiceRecordDialog;
import unnamed.VoiceTagListener;
import unnamed.VoiceVisibilityListener;

/**
 * Edits the home page (extra user_homepage_info): photos (add, view, reorder), nickname, sign,
 * gender, birthday, address, voice introduction, visible games and home visibility. Saving sends
 * the changed parts as one combine request; leaving with changes asks first. Edit type 1 opens
 * the photo picker at once.
 */
public class UserInfoEditActivity extends FragmentActivity implements View.OnClickListener, RequestManager.RequestListener {
    private static final int REQUEST_PICK_PHOTO = 3;
    private static final int REQUEST_VIEW_PHOTOS = 4;
    private static final int REQUEST_LOCATION = 5;

    private UserHomePageInfo userInfo;
    private UserPhotoInfo photoInfo;
    private boolean headerMeasured;
    private View headerView;
    private ImageView coverView;
    private PullScrollView scrollLayout;
    private DraggableGridView photoGridView;
    private EditText nicknameEdit;
    private EditText signEdit;
    private TextView genderText;
    private TextView birthdayText;
    private TextView addressText;
    private TextView pickingText;
    private View voiceLayout;
    private TextView voiceText;
    private TextView voiceHintView;
    private View voicePlayView;
    private CheckBox homeVisibleSwitch;
    private LinearLayout gamesLayout;
    private LoadingDialog loadingDialog;
    private boolean photosChanged;
    private boolean addressChanged;

    /**
     * One row of the visible-games list: the game's name and a box that shows or hides it.
     */
    public class GameItemBinder {
        public void bind(View row, UserPlayGame game) {
            ((TextView) row.findViewById(R.id.uc_edit_game_name)).setText(game.shortName);
            CheckBox visible = (CheckBox) row.findViewById(R.id.uc_edit_game_visible);
            visible.setChecked(game.isVisible);
            visible.setOnCheckedChangeListener(new GameVisibleListener(this, game));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_edit_activity);
        userInfo = getIntent().getParcelableExtra("user_homepage_info");
        if (userInfo == null) {
            userInfo = new UserHomePageInfo();
        }
        photoInfo = userInfo.userPhotoInfo != null ? userInfo.userPhotoInfo : new UserPhotoInfo();
        if (photoInfo.userPhotoList == null) {
            photoInfo.userPhotoList = new ArrayList<UserPhoto>();
        }
        headerView = findViewById(R.id.uc_edit_header);
        coverView = (ImageView) findViewById(R.id.uc_edit_cover);
        scrollLayout = (PullScrollView) findViewById(R.id.uc_edit_scroll);
        scrollLayout.setHeaderImgView(coverView);
        photoGridView = (DraggableGridView) findViewById(R.id.uc_edit_photos);
        photoGridView.setOnItemClickListener(new PhotoItemClickListener2(this));
        photoGridView.setOnRearrangeListener(new PhotoArrangeListener(this));
        nicknameEdit = (EditText) findViewById(R.id.uc_edit_nickname);
        signEdit = (EditText) findViewById(R.id.uc_edit_sign);
        signEdit.setOnClickListener(new SignClickListener(this));
        genderText = (TextView) findViewById(R.id.uc_edit_gender);
        birthdayText = (TextView) findViewById(R.id.uc_edit_birthday);
        addressText = (TextView) findViewById(R.id.uc_edit_address);
        voiceLayout = findViewById(R.id.uc_edit_voice_layout);
        voiceText = (TextView) findViewById(R.id.uc_edit_voice);
        voiceHintView = (TextView) findViewById(R.id.uc_edit_voice_hint);
        voicePlayView = findViewById(R.id.uc_edit_voice_play);
        homeVisibleSwitch = (CheckBox) findViewById(R.id.uc_edit_home_visible);
        homeVisibleSwitch.setOnCheckedChangeListener(new HomeVisibleSwitchListener(this));
        gamesLayout = (LinearLayout) findViewById(R.id.uc_edit_games);
        for (int id : new int[] {R.id.uc_edit_gender, R.id.uc_edit_birthday, R.id.uc_edit_address, R.id.uc_edit_add_photo,
                R.id.uc_edit_voice_record, R.id.uc_edit_voice_delete, R.id.uc_edit_back}) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.uc_edit_save).setOnClickListener(new EditClickListener(this));
        bindInfo();
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new UserInfoLayoutListener(this, findViewById(R.id.uc_edit_info), observer));
        if (savedInstanceState == null && getIntent().getIntExtra("edit_type", 0) == 1) {
            pickPhoto();
        }
    }

    private void bindInfo() {
        if (userInfo.userBasicInfo != null) {
            nicknameEdit.setText(userInfo.userBasicInfo.userName);
            signEdit.setText(userInfo.userBasicInfo.sign);
            genderText.setText(userInfo.userBasicInfo.gender == 1 ? "女" : "男");
            birthdayText.setText(userInfo.userBasicInfo.birthday);
            addressText.setText((userInfo.userBasicInfo.province == null ? "" : userInfo.userBasicInfo.province)
                    + (userInfo.userBasicInfo.city == null ? "" : userInfo.userBasicInfo.city));
        }
        if (userInfo.userHomeConfigInfo != null) {
            homeVisibleSwitch.setChecked(userInfo.userHomeConfigInfo.isHomeVisible);
        }
        boolean hasVoice = userInfo.userVoiceInfo != null && !TextUtils.isEmpty(userInfo.userVoiceInfo.url);
        voicePlayView.setVisibility(hasVoice ? View.VISIBLE : View.GONE);
        voiceHintView.setHint(userInfo.userDefaultInfo == null ? "" : userInfo.userDefaultInfo.voice);
        gamesLayout.removeAllViews();
        if (userInfo.userPlayGameInfo != null && userInfo.userPlayGameInfo.userPlayGameList != null) {
            GameItemBinder binder = new GameItemBinder();
            for (UserPlayGame game : userInfo.userPlayGameInfo.userPlayGameList) {
                View row = LayoutInflater.from(this).inflate(R.layout.user_info_edit_game_item, gamesLayout, false);
                binder.bind(row, game);
                gamesLayout.addView(row);
            }
        }
        refreshPhotos(this);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.uc_edit_back) {
            onBackPressed();
        } else if (id == R.id.uc_edit_add_photo) {
            pickPhoto();
        } else if (id == R.id.uc_edit_gender) {
            String other = "男".equals(genderText.getText().toString()) ? "女" : "男";
            ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.setTitleText(getString(R.string.uc_edit_gender_title));
            dialog.setNegativeText(other);
            dialog.setPositiveText(getString(R.string.uc_edit_cancel));
            dialog.setCallback(new GenderSelectListener(this, other));
            dialog.showDialog(true, false);
        } else if (id == R.id.uc_edit_birthday) {
            Calendar now = Calendar.getInstance();
            new DatePickDialog(this, new DatePickListener(this), now.get(Calendar.YEAR) - 20, 1, 1).show();
        } else if (id == R.id.uc_edit_address) {
            startActivityForResult(new Intent(this, LocationActivity.class).putExtra("location", userInfo.userBasicInfo), REQUEST_LOCATION);
        } else if (id == R.id.uc_edit_voice_record) {
            VoiceRecordDialog dialog = new VoiceRecordDialog(this, null);
            dialog.setResultCallback(new VoiceTagListener(this));
            dialog.show();
        } else if (id == R.id.uc_edit_voice_delete) {
            ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.setTitleText(getString(R.string.uc_edit_voice_delete_title));
            dialog.setNegativeText(getString(R.string.uc_edit_delete));
            dialog.setPositiveText(getString(R.string.uc_edit_cancel));
            dialog.setCallback(new VoiceVisibilityListener(this));
            dialog.showDialog(true, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_LOCATION) {
            UserInfo location = data.getParcelableExtra("location");
            if (userInfo.userBasicInfo == null) {
                userInfo.userBasicInfo = new UserInfo();
            }
            userInfo.userBasicInfo.province = location.province;
            userInfo.userBasicInfo.city = location.city;
            userInfo.userBasicInfo.provinceId = location.provinceId;
            userInfo.userBasicInfo.cityId = location.cityId;
            addressText.setText(location.province + (location.city == null ? "" : location.city));
            addressChanged = true;
        } else if (requestCode == REQUEST_PICK_PHOTO && data.getData() != null) {
            Uri uri = data.getData();
            loadingDialog = UiHelper.createLoadingDialog(this, getString(R.string.uc_edit_uploading));
            UiHelper.showDialog(loadingDialog);
            new UploadRequester(new PhotoUploadListener(this)).uploadFile(uri);
        } else if (requestCode == REQUEST_VIEW_PHOTOS) {
            UserPhotoInfo changed = data.getParcelableExtra("param_photo_info");
            if (changed != null) {
                photoInfo.userPhotoList.clear();
                photoInfo.userPhotoList.addAll(changed.userPhotoList);
                photosChanged = true;
                refreshPhotos(this);
            }
        }
    }

    /**
     * With unsaved changes, leaving asks whether to save them first (ReverseStateListener).
     */
    @Override
    public void onBackPressed() {
        if (!hasChanges()) {
            super.onBackPressed();
            return;
        }
        ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitleText(getString(R.string.uc_edit_leave_title));
        dialog.setNegativeText(getString(R.string.uc_edit_save));
        dialog.setPositiveText(getString(R.string.uc_edit_discard));
        dialog.setCallback(new ReverseStateListener(this));
        dialog.showDialog(true, false);
    }

    private boolean hasChanges() {
        String name = userInfo.userBasicInfo == null ? "" : userInfo.userBasicInfo.userName;
        String sign = userInfo.userBasicInfo == null ? "" : userInfo.userBasicInfo.sign;
        String gender = userInfo.userBasicInfo == null ? "" : (userInfo.userBasicInfo.gender == 1 ? "女" : "男");
        String birthday = userInfo.userBasicInfo == null || userInfo.userBasicInfo.birthday == null ? "" : userInfo.userBasicInfo.birthday;
        boolean hasVoice = userInfo.userVoiceInfo != null && !TextUtils.isEmpty(userInfo.userVoiceInfo.url);
        boolean homeVisible = userInfo.userHomeConfigInfo != null && userInfo.userHomeConfigInfo.isHomeVisible;
        return photosChanged || addressChanged || !TextUtils.equals(name, nicknameEdit.getText().toString())
                || !TextUtils.equals(sign == null ? "" : sign, signEdit.getText().toString())
                || !TextUtils.equals(gender, genderText.getText().toString())
                || !TextUtils.equals(birthday, birthdayText.getText().toString())
                || voiceText.getTag() instanceof ItemInfo
                || hasVoice != (voicePlayView.getVisibility() == View.VISIBLE)
                || homeVisible != homeVisibleSwitch.isChecked();
    }

    private void save() {
        CombineRequestInfo info = new CombineRequestInfo();
        info.combineMode = CombineRequestInfo.COMBINE_MODE_SERIAL;
        info.combineRequestInfos = new ArrayList<CombineRequest>();
        UserInfo basic = userInfo.userBasicInfo == null ? new UserInfo() : userInfo.userBasicInfo;
        try {
            info.combineRequestInfos.add(CombineRequestFactory.createRequest(CombineRequestFactory.ApiMethod.UPDATE_USER_NAME,
                    new JSONObject().put("userName", nicknameEdit.getText().toString()).toString(), null));
            info.combineRequestInfos.add(CombineRequestFactory.createRequest(CombineRequestFactory.ApiMethod.UPDATE_SIGN,
                    new JSONObject().put("sign", signEdit.getText().toString()).toString(), null));
            info.combineRequestInfos.add(CombineRequestFactory.createRequest(CombineRequestFactory.ApiMethod.UPDATE_USER_INFO,
                    new JSONObject().put("gender", "女".equals(genderText.getText().toString()) ? 1 : 0)
                            .put("birthday", birthdayText.getText().toString())
                            .put("province", basic.province).put("city", basic.city)
                            .put("provinceId", basic.provinceId).put("cityId", basic.cityId).toString(), null));
            JSONArray photos = new JSONArray();
            for (UserPhoto photo : photoInfo.userPhotoList) {
                photos.put(new JSONObject().put("photoUrl", photo.photoUrl).put("thumbnailsUrl", photo.thumbnailsUrl));
            }
            info.combineRequestInfos.add(CombineRequestFactory.createRequest(CombineRequestFactory.ApiMethod.UPDATE_PHOTO,
                    new JSONObject().put("list", photos).toString(), null));
            info.combineRequestInfos.add(CombineRequestFactory.createRequest(CombineRequestFactory.ApiMethod.UPDATE_HOME_VISIBLE,
                    new JSONObject().put("isHomeVisible", homeVisibleSwitch.isChecked()).toString(), null));
            // a voice recorded and uploaded here becomes the home page's voice
            if (voiceText.getTag() instanceof ItemInfo) {
                ItemInfo voice = (ItemInfo) voiceText.getTag();
                info.combineRequestInfos.add(CombineRequestFactory.createRequest(CombineRequestFactory.ApiMethod.UPDATE_VOICE,
                        new JSONObject().put("url", voice.key).put("length", voice.count).toString(), null));
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        loadingDialog = UiHelper.createLoadingDialog(this, getString(R.string.uc_edit_saving));
        UiHelper.showDialog(loadingDialog);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createCombineInfoRequest70004(info), this);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        UiHelper.cancelDialog(loadingDialog);
        // the nickname and sign calls each answer for themselves: a refused one keeps the page open
        resultData.setClassLoader(CombineRequestResult.class.getClassLoader());
        ArrayList<CombineRequestResult> results = resultData.getParcelableArrayList("result");
        for (int i = 0; results != null && i < results.size(); i++) {
            if (!ServerResponse.isSuccessCode(results.get(i).requestResult.code)) {
                String message = results.get(i).requestResult.msg;
                getApp(this).showToast(TextUtils.isEmpty(message) ? getString(R.string.uc_edit_save_failed) : message);
                return;
            }
        }
        String userName = nicknameEdit.getText().toString();
        if (userInfo.userBasicInfo != null) {
            userInfo.userBasicInfo.userName = userName;
            userInfo.userBasicInfo.sign = signEdit.getText().toString();
        }
        getApp(this).showToast(getString(R.string.uc_edit_saved));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        UiHelper.cancelDialog(loadingDialog);
        getApp(this).showToast(TextUtils.isEmpty(message) ? getString(R.string.uc_edit_save_failed) : message);
    }

    public static Context getActivityContext(UserInfoEditActivity activity) {
        return activity;
    }

    public static UserHomePageInfo getUserInfo(UserInfoEditActivity activity) {
        return activity.userInfo;
    }

    public static UserPhotoInfo getPhotoInfo(UserInfoEditActivity activity) {
        return activity.photoInfo;
    }

    public static List<UserPhoto> getPhotoList(UserInfoEditActivity activity) {
        activity.photosChanged = true;
        return activity.photoInfo.userPhotoList;
    }

    public static DraggableGridView getPhotoGridView(UserInfoEditActivity activity) {
        return activity.photoGridView;
    }

    public static View getHeaderView(UserInfoEditActivity activity) {
        return activity.headerView;
    }

    public static ImageView getCoverView(UserInfoEditActivity activity) {
        return activity.coverView;
    }

    public static PullScrollView getScrollLayout(UserInfoEditActivity activity) {
        return activity.scrollLayout;
    }

    public static boolean isHeaderMeasured(UserInfoEditActivity activity) {
        return activity.headerMeasured;
    }

    public static void setHeaderMeasured(UserInfoEditActivity activity, boolean measured) {
        activity.headerMeasured = measured;
    }

    public static TextView getGenderText(UserInfoEditActivity activity) {
        return activity.genderText;
    }

    public static TextView getBirthdayText(UserInfoEditActivity activity) {
        return activity.birthdayText;
    }

    public static View getVoiceLayout(UserInfoEditActivity activity) {
        return activity.voiceLayout;
    }

    public static TextView getVoiceText(UserInfoEditActivity activity) {
        return activity.voiceText;
    }

    public static TextView getVoiceHintView(UserInfoEditActivity activity) {
        return activity.voiceHintView;
    }

    public static View getVoicePlayView(UserInfoEditActivity activity) {
        return activity.voicePlayView;
    }

    public static LoadingDialog getLoadingDialog(UserInfoEditActivity activity) {
        return activity.loadingDialog;
    }

    public static BrivoViaClientApplication getApp(UserInfoEditActivity activity) {
        return BrivoViaClientApplication.getAppInstance();
    }

    /**
     * A menu choice is written into the field the menu was opened for.
     */
    public static void onItemPicked(UserInfoEditActivity activity, String title) {
        if (activity.pickingText != null) {
            activity.pickingText.setText(title);
        }
    }

    public static void refreshPhotos(UserInfoEditActivity activity) {
        activity.photoGridView.removeAllViews();
        for (UserPhoto photo : activity.photoInfo.userPhotoList) {
            ImageView view = new ImageView(activity);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setTag(photo);
            activity.photoGridView.addView(view);
            ImageLoader.getInstance().displayImage(photo.thumbnailsUrl, view);
        }
    }

    /**
     * The grid was reordered: the photo list takes the order of the grid's cells.
     */
    public static void handlePhotosArranged(UserInfoEditActivity activity) {
        List<UserPhoto> reordered = new ArrayList<UserPhoto>();
        for (int i = 0; i < activity.photoGridView.getChildCount(); i++) {
            Object tag = activity.photoGridView.getChildAt(i).getTag();
            if (tag instanceof UserPhoto) {
                reordered.add((UserPhoto) tag);
            }
        }
        if (reordered.size() == activity.photoInfo.userPhotoList.size()) {
            activity.photoInfo.userPhotoList.clear();
            activity.photoInfo.userPhotoList.addAll(reordered);
        }
        activity.photosChanged = true;
    }

    public static void handleEditClick(UserInfoEditActivity activity) {
        activity.save();
    }

    public static void saveUserInfo(UserInfoEditActivity activity) {
        activity.save();
    }

    public static void finishEditing(UserInfoEditActivity activity) {
        activity.finish();
    }
}
