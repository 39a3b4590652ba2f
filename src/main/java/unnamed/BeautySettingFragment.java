/*
 * Lets the user pick a picture or a custom module for a guild page, reports the choice to the H5
 * page through the event bus and then closes. moduleType, read in initViews from the "h5Params"
 * JSON or the "type" extra, chooses the screen: 2 shows only the article and star entries, any
 * other value loads default pictures with a list request. Picture rows, the trailing empty row
 * that opens cropping and upload, and both entries end by sending
 * GUILD_INFO_BEAUTYSETTING_NOTIFY_H5 with the type plus a url or customModule. Upload results
 * arrive through AvatarUploadListener or, for request type 70006, onRequestFinished and
 * onRequestError.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.biz.crop.CropDialogActivity;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.UploadResult;

import cn.brivovia.guild.biz.home.modle.PageModule;
import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BeautySettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RequestManager.RequestListener {
    private ImageListAdapter adapter;
    private List<String> pictureUrls;
    private List<PageModule> pageModules;
    /**
     * Package-visible so the listener classes can read it; 2 selects the custom-module screen, and
     * otherwise it is the "type" sent along with a picture url.
     */
    int moduleType;
    private RelativeLayout articleLayout;
    private RelativeLayout articleEntry;
    private RelativeLayout starEntry;
    private ListView listView;
    private View loadingView;
    private TextView titleView;
    /**
     * Shown while a cropped image uploads; dismissed by AvatarUploadListener and by the 70006
     * branches of onRequestFinished and onRequestError.
     */
    LoadingDialog loadingDialog5;
    private View rootView2;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and listeners bound only on the first inflation, so a recreated view
        // reuses the same hierarchy.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.beauty_setting, null);
            initViews(inflater);
            bindClickListeners();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(LayoutInflater inflater) {
        Bundle bundle = getExtras();
        // A non-empty "h5Params" string takes priority over the "type" extra, e.g. {"type":2}
        // gives moduleType 2; without it, "type" defaults to 1.
        String param = bundle.getString("h5Params");
        if (TextUtils.isEmpty(param)) {
            this.moduleType = bundle.getInt("type", 1);
        } else {
            try {
                // If the JSON does not parse or lacks "type", the exception is ignored and
                // moduleType keeps its current value.
                this.moduleType = new JSONObject(param).getInt("type");
            } catch (Exception e) {
            }
        }
        this.loadingDialog5 = UiHelper.createLoadingDialog(getBaseActivity(), getString(R.string.msg_creating_image));
        this.rootView2 = findView(R.id.rootFrame);
        this.titleView = (TextView) findView(R.id.title_text);
        this.loadingView = findView(R.id.list_loading);
        this.listView = (ListView) findView(R.id.list_view);
        this.listView.setOnItemClickListener(this);
        this.articleLayout = (RelativeLayout) findView(R.id.article_entry_layout);
        this.articleEntry = (RelativeLayout) findView(R.id.article_entry);
        this.starEntry = (RelativeLayout) findView(R.id.star_entry);
        findView(R.id.back_button).setOnClickListener(new BackClickListener(this));
        findView(R.id.topic_des).setVisibility(View.GONE);
        // Type 2 shows the article layout, hides the list and its loading view and returns early;
        // other types show the list with the loading view visible.
        if (this.moduleType == 2) {
            this.titleView.setText(getBaseActivity().getString(R.string.h5_custom_hdr));
            this.articleLayout.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            this.listView.setVisibility(View.GONE);
            return;
        }
        this.titleView.setText(getBaseActivity().getString(R.string.h5_guild_part));
        this.articleLayout.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views exist, since requestPageModules uses loadingView.
        requestPageModules();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3, used for the crop activity in onItemClick, is handled, and only for
        // resultCode -1 (Activity.RESULT_OK).
        switch (requestCode) {
            case 3:
                if (resultCode == -1) {
                    Uri uri = ImageCropUtils.getCroppedUri(getBaseActivity());
                    if (uri != null) {
                        this.loadingDialog5.show();
                        int windowWidth = getResources().getDisplayMetrics().widthPixels;
                        // The dialog is shown before the upload starts, and the screen width in
                        // pixels goes to the upload as text.
                        new UploadRequester(new AvatarUploadListener(this)).uploadFile(uri, 6, 640, 120, String.valueOf(windowWidth), "jpg");
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void requestPageModules() {
        // Both lists are created before any request so later handlers can use them; for type 2
        // they stay empty and no request is sent.
        this.pageModules = new ArrayList<>();
        this.pictureUrls = new ArrayList<>();
        if (this.moduleType != 2) {
            ViewHelper.setLoadingVisible(this.loadingView, true);
            this.app.getRequestManager().execute(ApiRequestFactory.createDefaultInsetPicListRequest(), this);
        }
    }

    public void bindClickListeners() {
        this.articleEntry.setOnClickListener(this);
        this.starEntry.setOnClickListener(this);
    }

    public List<String> getPictureUrls() {
        return this.pictureUrls;
    }

    /**
     * Builds the adapter on the first call with a transparent selector, and on later calls only
     * hands the current url list to setItems.
     */
    private void refreshPictureAdapter() {
        if (getPictureUrls() != null) {
            if (this.adapter == null) {
                this.adapter = new ImageListAdapter(getPictureUrls(), getBaseActivity());
                this.listView.setSelector(new ColorDrawable(0));
                this.listView.setAdapter(this.adapter);
                return;
            }
            this.adapter.setItems(getPictureUrls());
        }
    }

    /**
     * Replaces the list with the returned urls, or with nothing if the key is missing, then
     * appends one empty string: 3 urls give 4 rows, the last being the upload entry.
     */
    private void handleDefaultPictures(Request request, Bundle response) {
        hideLoading();
        List<String> pics = response.getStringArrayList("getDefaultInsetPicList");
        List<String> picsOrEmpty = pics;
        if (pics == null) {
            picsOrEmpty = new ArrayList<>();
        }
        this.pictureUrls.clear();
        this.pictureUrls.addAll(picsOrEmpty);
        this.pictureUrls.add("");
        refreshPictureAdapter();
    }

    @Override
    public void onRequestFinished(Request request, Bundle response) {
        // The loading view is hidden for every finished request before the type is examined.
        ViewHelper.setLoadingVisible(this.loadingView, false);
        // The second setClassLoader call replaces the first, so PageModule's loader is the one in
        // effect until the upload branch sets its own.
        response.setClassLoader(GuildInfo.class.getClassLoader());
        response.setClassLoader(PageModule.class.getClassLoader());
        switch (request.getRequestType()) {
            case 50064:
                // Default pictures are applied only when the response code is 2000000; any other
                // code leaves the list as it was.
                if (response.getLong("code") == 2000000L) {
                    handleDefaultPictures(request, response);
                    return;
                }
                return;
            // Upload finished through the request manager, with the same outcome as
            // AvatarUploadListener.onSuccess; a missing result_info parcel counts as a failure.
            case 70006:
                UiHelper.cancelDialog(this.loadingDialog5);
                // getParcelable needs UploadResult's class loader to rebuild the result object.
                response.setClassLoader(UploadResult.class.getClassLoader());
                UploadResult uploadResult = (UploadResult) response.getParcelable("result_info");
                if (uploadResult != null) {
                    String pictureUrl = uploadResult.url;
                    try {
                        JSONObject bob = new JSONObject();
                        bob.put("type", this.moduleType);
                        bob.put("url", pictureUrl);
                        this.app.getEventBus().send(Message3.MessageType.GUILD_INFO_BEAUTYSETTING_NOTIFY_H5, bob);
                        goBack();
                        return;
                    } catch (Exception e) {
                        Logger.logException(e);
                        this.app.showToast(getString(R.string.msg_upload_image_failed));
                        return;
                    }
                }
                this.app.showToast(getString(R.string.msg_upload_image_failed));
                return;
            default:
                return;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle response, int errorCode, int statusCode, String message) {
        // Only upload errors are handled, by closing the progress dialog and showing the failure
        // toast; errors of other request types are ignored.
        switch (request.getRequestType()) {
            case 70006:
                UiHelper.cancelDialog(this.loadingDialog5);
                this.app.showToast(getString(R.string.msg_upload_image_failed));
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The empty trailing entry opens the crop flow, only with 20 MB free (hasFreeSpaceForCrop). Any other
        // entry sends its url directly.
        if (this.pictureUrls.get(position).equals("")) {
            if (JsonUtils2.hasFreeSpaceForCrop(20L)) {
                Intent intent = new Intent(getBaseActivity(), CropDialogActivity.class);
                intent.putExtra("type", 4);
                startActivityForResult(intent, 3);
                return;
            }
            this.app.showToast(getString(R.string.msg_operate_frequently));
            return;
        }
        // The stats callback is requested first, then the chosen url is sent with the type and the
        // screen closes; a JSON error skips both the send and the close.
        try {
            GuildManager.getInstance().fetchGuildId(new AddCutlineStatsListener(this));
            JSONObject bob = new JSONObject();
            bob.put("type", this.moduleType);
            bob.put("url", this.pictureUrls.get(position));
            this.app.getEventBus().send(Message3.MessageType.GUILD_INFO_BEAUTYSETTING_NOTIFY_H5, bob);
            goBack();
        } catch (Exception e2) {
        }
    }

    @Override
    public void onClick(View view) {
        // Both entries send a customModule name, "article" or "star", instead of a url, after
        // asking GuildManager for the guild id for their stats listener.
        switch (view.getId()) {
            case R.id.article_entry:
                try {
                	GuildManager.getInstance().fetchGuildId(new PicStatsListener(this));
                    JSONObject bob = new JSONObject();
                    bob.put("type", this.moduleType);
                    bob.put("customModule", "article");
                    this.app.getEventBus().send(Message3.MessageType.GUILD_INFO_BEAUTYSETTING_NOTIFY_H5, bob);
                    goBack();
                    return;
                } catch (Exception e) {
                    return;
                }
            case R.id.star_entry:
            	GuildManager.getInstance().fetchGuildId(new ShowStatsListener(this));
                try {
                    JSONObject bob = new JSONObject();
                    bob.put("type", this.moduleType);
                    bob.put("customModule", "star");
                    this.app.getEventBus().send(Message3.MessageType.GUILD_INFO_BEAUTYSETTING_NOTIFY_H5, bob);
                    goBack();
                    return;
                } catch (Exception e2) {
                    return;
                }
            default:
                return;
        }
    }
}
