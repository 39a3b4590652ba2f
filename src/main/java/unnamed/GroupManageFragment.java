/*
 * Shows a group's logo, name, id and member limit from the fragment's extras and offers a member
 * page. The views are filled only on the first onCreateView, which also posts GROUP_LIST_CHANGED
 * with the group id on the event bus. Tapping the member row opens page 3056 with a GroupInfo
 * built from the stored id and name. The keys id, name and memberLimit are the ones
 * CreateGroupResultListener puts; logo_url is read as well.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.im.biz.model.GroupInfo;

public class GroupManageFragment extends BaseGroupFragment implements View.OnClickListener {
    private long groupId;
    private String groupName;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_manage, null);
            
            TextView title = (TextView)findView(R.id.title_text);
            title.setText(getResources().getString(R.string.group_manage_in_pub_account));
            findView(R.id.back_wrapper).setOnClickListener(this);
            
            // getExtras must return a Bundle here. Missing keys fall back to Bundle defaults: id
            // 0, a null name or logo_url, and memberLimit 0.
            Bundle extras = getExtras();
            
            // Same settings as the adapter's group options, except that no empty-URI image is set,
            // so a null logo_url gets no placeholder from these options.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.tdtt_ic)
                    .showImageOnFail(R.drawable.tdtt_ic)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
            
            ImageView logo = (ImageView)findView(R.id.avatar);
            ImageLoader.getInstance().displayImage(extras.getString("logo_url"), 
                    logo, options);
            
            groupId = extras.getLong("id");
            groupName = extras.getString("name");
            
            TextView name = (TextView)findView(R.id.name);
            name.setText(groupName);
            
            TextView id = (TextView)findView(R.id.id);
            // groupId is passed as the format argument of the group_id string.
            id.setText(getResources().getString(R.string.group_id, groupId));
            
            TextView capacity = (TextView)findView(R.id.capacity);
            // For example, a memberLimit of 500 shows "500", and an absent key shows "0".
            capacity.setText(String.valueOf(extras.getInt("memberLimit")));
            
            // groupId and groupName are kept in fields because the click handler builds the
            // GroupInfo from them after the extras are read.
            findView(R.id.group_member).setOnClickListener(this);
            
            // 通知群列表已变化
            BrivoViaClientApplication.getAppInstance().getEventBus().post(
                    Message3.MessageType.GROUP_LIST_CHANGED, Long.valueOf(groupId));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_wrapper:
            goBack();
            break;
            
        case R.id.group_member:
            StatManager.getInstance().incrementCount("pg_imgrpmng`imcjqcg_all`ptq`");
            Bundle bundle = new Bundle();
            // Only groupId and groupName are set. Every other GroupInfo field keeps its default.
            GroupInfo info = new GroupInfo();
            info.groupId = groupId;
            info.groupName = groupName;
            bundle.putParcelable("bundle_group_info", info);

            startSubPage(3056, bundle, true);
            break;
        }
    }
}
