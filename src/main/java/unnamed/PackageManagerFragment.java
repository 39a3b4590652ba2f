package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.expandable.ActionSlideExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 1015, the APK tab of the space manager: the APK files found on external storage, each
 * deleted from its row's action area, or several at once in edit mode (long press a row).
 */
public class PackageManagerFragment extends LoadTimeFragment implements MessageListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener, OnItemEventListener {

    ConfirmDialog2 confirmDialog;
    View scanningView;
    ActionSlideExpandableListView expandableList;
    /** path -> facts read from that APK (title, package, version, size), kept across scans. */
    JSONObject apkInfoCache;
    volatile boolean scanComplete;
    volatile boolean scanInProgress;
    private volatile boolean stopScan;
    private boolean editMode;
    private final List<NoticeItem> apks = new ArrayList<NoticeItem>();
    private final Set<NoticeItem> checked = new HashSet<NoticeItem>();
    private final ApkAdapter adapter = new ApkAdapter();
    private TextView totalSizeText;
    private View emptyView;
    /** Shown in edit mode only. */
    private View deleteCheckedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            apkInfoCache = new JSONObject(app.getPreferences().getString("pre_key_apk_info_cache", "{}"));
        } catch (JSONException e) {
            apkInfoCache = new JSONObject();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_package_manager, container, false);
            scanningView = findView(R.id.apk_scanning);
            emptyView = findView(R.id.apk_empty);
            totalSizeText = (TextView) findView(R.id.apk_total_size);
            deleteCheckedButton = findView(R.id.apk_delete_checked_btn);
            deleteCheckedButton.setOnClickListener(this);
            expandableList = (ActionSlideExpandableListView) findView(R.id.apk_list);
            expandableList.setAdapter(adapter);
            expandableList.setOnItemClickEvent(null);
            expandableList.setOnItemEventWithoutExpand(this);
            expandableList.setOnItemLongClickListener(this);
            refresh();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        messagePump.registerListener(Message3.MessageType.STOP_SCANNING_EXTERNAL_STORAGE, this);
    }

    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        messagePump.unregisterListener(Message3.MessageType.STOP_SCANNING_EXTERNAL_STORAGE, this);
    }

    @Override
    public void onReceiveMessage(Message3 msg) {
        stopScan = true;
    }

    /** Scans external storage again; the list fills as APKs are found. */
    public void refresh() {
        if (scanInProgress) {
            return;
        }
        scanInProgress = true;
        scanComplete = false;
        stopScan = false;
        apks.clear();
        checked.clear();
        adapter.notifyDataSetChanged();
        scanningView.setVisibility(View.VISIBLE);
        expandableList.setLongClickable(false);
        expandableList.setItemCanExpand(false);
        TaskExecutor.executeInBackground(new ExternalStorageRunnable(this));
    }

    public boolean isScanning() {
        return scanInProgress;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void exitEditMode() {
        editMode = false;
        checked.clear();
        deleteCheckedButton.setVisibility(View.GONE);
        expandableList.setItemCanExpand(true);
        adapter.notifyDataSetChanged();
        messagePump.sendMessage(Message3.MessageType.SPACE_MANAGER_PKGS_EDIT_MODE, false);
    }

    /** Walks dir and its subfolders for APK files, handing each readable one to the list. */
    static void scanForApks(PackageManagerFragment owner, File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length && !owner.stopScan; i++) {
            if (files[i].isDirectory()) {
                scanForApks(owner, files[i]);
            } else if (files[i].getName().toLowerCase().endsWith(".apk")) {
                NoticeItem item = owner.readApk(files[i]);
                if (item != null) {
                    TaskExecutor.runOnUiThread(new ShowBitmapRunnable(owner, item));
                }
            }
        }
    }

    /** Deletes the APK of the row at position, or every checked one when position is null. */
    static void deleteApks(PackageManagerFragment owner, Integer position) {
        List<NoticeItem> doomed = new ArrayList<NoticeItem>(owner.checked);
        if (position != null) {
            doomed.clear();
            doomed.add(owner.apks.get(position));
        }
        long freed = 0;
        for (NoticeItem item : doomed) {
            File file = new File(item.url);
            if (file.delete() || !file.exists()) {
                freed += item.timestamp;
                owner.apks.remove(item);
                synchronized (owner.apkInfoCache) {
                    owner.apkInfoCache.remove(item.url);
                }
            }
        }
        if (owner.editMode) {
            owner.exitEditMode();
        }
        owner.expandableList.collapse();
        owner.refreshPackageList();
        owner.showPackageList();
        owner.updateTotalSize();
        if (freed > 0) {
            owner.app.showAnimationsToast("删除成功，已为您节省" + JsonUtils2.formatFileSize(freed) + "空间", null, 0, 0);
        }
    }

    static void addApk(PackageManagerFragment owner, NoticeItem item) {
        owner.apks.add(item);
        owner.adapter.notifyDataSetChanged();
    }

    /** The facts of an APK file: from the cache while its size is unchanged, else read from the file. */
    private NoticeItem readApk(File file) {
        synchronized (apkInfoCache) {
            JSONObject known = apkInfoCache.optJSONObject(file.getPath());
            if (known != null && known.optLong("size") == file.length()) {
                NoticeItem item = new NoticeItem();
                item.setTitle(known.optString("title"));
                item.setSummary(known.optString("pkg"));
                item.setDescription(known.optString("version"));
                item.setCount(known.optInt("versionCode"));
                item.setStatus(ApkInfoParser.getInstallStatus(app.getPackageManager(), item.summary, item.getCount()));
                item.setTimestamp(file.length());
                item.setUrl(file.getPath());
                return item;
            }
        }
        NoticeItem item = ApkInfoParser.parseApkInfo(app, file.getPath());
        if (item != null) {
            try {
                JSONObject facts = new JSONObject().put("title", item.title).put("pkg", item.summary)
                        .put("version", item.description).put("versionCode", item.getCount()).put("size", item.timestamp);
                synchronized (apkInfoCache) {
                    apkInfoCache.put(item.url, facts);
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        return item;
    }

    void refreshPackageList() {
        adapter.notifyDataSetChanged();
    }

    void showPackageList() {
        expandableList.setVisibility(apks.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(apks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void updateTotalSize() {
        long total = 0;
        for (NoticeItem item : apks) {
            total += item.timestamp;
        }
        totalSizeText.setText("共" + apks.size() + "个安装包，占用" + JsonUtils2.formatFileSize(total));
        messagePump.sendMessage(Message3.MessageType.SPACE_MANAGER_PKGS_EDIT_ENABLED, !apks.isEmpty());
    }

    /** Asks before deleting; ClearDataConfirmListener deletes on the confirming (negative) button. */
    private void askDelete(Integer position) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog2(getActivity());
        }
        confirmDialog.setTitleText("删除安装包");
        confirmDialog.setPositiveText("取消");
        confirmDialog.setNegativeText("确定");
        confirmDialog.setMessageHtml(position == null ? "确定删除选中的" + checked.size() + "个安装包?"
                : "确定删除" + apks.get(position).title + "?");
        confirmDialog.setMessageTag("ask_delete_pkgs_msg_box_flag");
        confirmDialog.setTitleTag(position == null ? "" : String.valueOf(position));
        confirmDialog.setCallback(new ClearDataConfirmListener(this));
        confirmDialog.showDialog(true, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.apk_delete_btn) {
            askDelete((Integer) view.getTag());
        } else if (view.getId() == R.id.apk_delete_checked_btn && !checked.isEmpty()) {
            askDelete(null);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (editMode) {
            return false;
        }
        editMode = true;
        expandableList.collapse();
        expandableList.setItemCanExpand(false);
        deleteCheckedButton.setVisibility(View.VISIBLE);
        onItemClick(position);
        messagePump.sendMessage(Message3.MessageType.SPACE_MANAGER_PKGS_EDIT_MODE, true);
        return true;
    }

    /** A row tap in edit mode checks or unchecks it. */
    @Override
    public void onItemClick(int position) {
        if (editMode && !checked.remove(apks.get(position))) {
            checked.add(apks.get(position));
        }
        adapter.notifyDataSetChanged();
    }

    private class ApkAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apks.size();
        }

        @Override
        public Object getItem(int position) {
            return apks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_package_manager_item, parent, false);
                convertView.findViewById(R.id.apk_delete_btn).setOnClickListener(PackageManagerFragment.this);
            }
            NoticeItem item = apks.get(position);
            if (item.icon != null) {
                ((ImageView) convertView.findViewById(R.id.apk_icon)).setImageDrawable(item.icon);
            } else {
                ((ImageView) convertView.findViewById(R.id.apk_icon)).setImageResource(R.drawable.apk_default_icon);
            }
            ((TextView) convertView.findViewById(R.id.apk_title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.apk_info)).setText(item.description + "  " + JsonUtils2.formatFileSize(item.timestamp));
            ((TextView) convertView.findViewById(R.id.apk_status)).setText(item.status == 0 ? "已安装" : item.status == 2 ? "可升级" : "未安装");
            CheckBox check = (CheckBox) convertView.findViewById(R.id.apk_check);
            check.setVisibility(editMode ? View.VISIBLE : View.GONE);
            check.setChecked(checked.contains(item));
            convertView.findViewById(R.id.apk_delete_btn).setTag(Integer.valueOf(position));
            return convertView;
        }
    }
}
