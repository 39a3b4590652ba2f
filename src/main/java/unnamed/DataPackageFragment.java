/*
 * Lists the game data packages found in the configured external locations, shows their combined
 * size, and deletes them on request. loadData posts the names of the files in those locations to a
 * server request of type 2601. When offline, or when that request fails, it checks the cached
 * packets locally instead. Background runnables fill packetItems, and a UI-thread runnable binds
 * that list to a PacketAdapter. A delete button opens a confirm dialog whose callback deletes the
 * files off the UI thread, then removes the row and lowers totalSize.
 */
package unnamed;

import unnamed.Message3.MessageType;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.LoadingView;
import app.velritia.cn.biz.base.ui.RecyclingImageView;
import app.velritia.cn.biz.util.NativeUtil;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.pojo.Packet;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

public class DataPackageFragment extends LoadTimeFragment implements View.OnClickListener,
        RequestManager.RequestListener, MessageListener {

    /**
     * Orders rows by ascending priority, then by root entry name ignoring case. For example, a
     * priority 0 row sorts before a priority 1 row, and two equal-priority rows named "B" and "a"
     * come out "a", "B".
     */
    class PacketComparator implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((PacketItem) left, (PacketItem) right);
        }

        public int compareItems(PacketItem left, PacketItem right) {
            if (left.priority == right.priority) {
                return left.packet.datapkgRootEntries.toLowerCase()
                        .compareTo(right.packet.datapkgRootEntries.toLowerCase());
            } else {
                if (left.priority > right.priority) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Keeps the list it is given by reference, and the fragment passes packetItems itself.
     * Removing from packetItems and calling notifyDataSetChanged therefore updates the rows
     * without a new adapter.
     */
    class PacketAdapter extends BaseAdapter {
        List<PacketItem> items = new ArrayList();

        public PacketAdapter(List<PacketItem> infos) {
            // A null list is replaced by an empty one, so getCount starts at 0.
            if (infos == null) {
                this.items = new ArrayList();
            } else {
                this.items = infos;
            }
        }

        @Override
        public int getCount() {
            // items is null after clearItems, and the list then shows no rows.
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates and wires a row only when no recycled view is offered. The holder is stored
            // as the row's tag so later binds skip findViewById, and the fragment handles every
            // delete click.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.fragment_data_package_list_item, null);
                holder = new ViewHolder();
                holder.icon = (RecyclingImageView) convertView.findViewById(R.id.recycle_imageView);
                holder.packageText = (TextView) convertView.findViewById(R.id.pkg_title);
                holder.gameText = (TextView) convertView.findViewById(R.id.game_name);
                holder.sizeText = (TextView) convertView.findViewById(R.id.pkg_size);
                holder.statusText = (TextView) convertView.findViewById(R.id.pkg_status);
                holder.deleteButton = (Button) convertView.findViewById(R.id.delete_datapkg_btn);
                holder.deleteButton.setOnClickListener(DataPackageFragment.this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.packageText.setText(items.get(position).packet.datapkgRootEntries);
            holder.gameText.setText("游戏 : " + items.get(position).packet.gameName);
            holder.sizeText.setText("占用空间 : "
                    + FileUtils2.formatSize(items.get(position).packet.datapkgFileSize));


            PackageInfo packageInfo;

            // getPackageInfo throws for a package that is not installed; the exception is caught
            // and treated as not installed.
            try {
                packageInfo = app.getPackageManager().getPackageInfo(
                        items.get(position).packet.apkpkgName, 0);
            } catch (Exception e) {
                Logger.error(e);
                packageInfo = null;
            }

            // Installed apps show their own launcher icon and the caution label on the play
            // background.
            if (packageInfo != null) {
                holder.icon.setImageDrawable(packageInfo.applicationInfo.loadIcon(app
                        .getPackageManager()));
                holder.statusText.setText(" 谨慎删除 ");
                holder.statusText.setTextColor(Color.WHITE);
                holder.statusText.setBackgroundResource(R.drawable.bg_button_play);
            } else {

                // For an app that is not installed, the row uses the item's decoded icon, or the
                // empty_photo drawable, drawn as an iconSize square with corner radius 10.
                Bitmap coverBitmap = null;

                if (items.get(position).icon != null) {
                    coverBitmap = items.get(position).icon;
                } else {
                    coverBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.empty_photo))
                            .getBitmap();// 找不到图片显示本地的drawable
                }

                Bitmap finalBitmap1 = BitmapUtils.createRoundCornerBitmap(coverBitmap, 10.0F,
                        iconSize, iconSize, false);

                holder.icon.setImageBitmap(finalBitmap1);
                holder.statusText.setTextColor(Color.WHITE);

                Packet file = packetManager.findPacketByPkgName(items.get(position).packet.apkpkgName);

                // A stored record for the package keeps the caution label even though the app is
                // not installed. Only packages with no record get the deletable label and delete
                // background.
                if (file != null) {
                    holder.statusText.setText(" 谨慎删除 ");
                    holder.statusText.setBackgroundResource(R.drawable.bg_button_play);
                } else {
                    holder.statusText.setText(" 可删除 ");
                    holder.statusText.setBackgroundResource(R.drawable.bg_button_delete);
                }

            }

            // Set on every bind because recycled rows change position; onClick passes this tag to
            // confirmDelete as the row index.
            holder.deleteButton.setTag(Integer.valueOf(position));

            return convertView;
        }

        /**
         * Clears the shared list itself, which is the fragment's packetItems, then drops the
         * reference.
         */
        public void clearItems() {
            if (items != null) {
                items.clear();
                items = null;
            }
        }
    }

    public class ViewHolder {
        public RecyclingImageView icon;
        public TextView packageText;
        public TextView gameText;
        public TextView sizeText;
        public TextView statusText;
        public Button deleteButton;
    }

    private Button scanButton;
    private LoadingView loadingView;
    private TextView totalSizeText;
    private int iconSize;
    /**
     * Created on the first delete and reused after that; confirmDelete replaces its callback each
     * time.
     */
    private ConfirmDialog2 confirmDialog;
    private HttpPost scanRequest;
    /**
     * Source of cached packets and of per-package records, which are looked up by package name and
     * deleted after a successful delete.
     */
    PacketDao packetManager;
    private Resources resources;
    PacketAdapter adapter;
    /**
     * Rows found by the current load. Background runnables fill the list, it is sorted, and then
     * it is handed by reference to PacketAdapter.
     */
    List<PacketItem> packetItems;
    LoadingDialog progressDialog;
    View emptyView;
    View scanningView;
    View noDataView;
    ListView listView;
    /**
     * Cached packets read at load time, used offline and as the fallback when the 2601 request
     * fails.
     */
    private List<Packet> packets;
    private boolean scanStarted = false;
    /**
     * Shared by all instances; guards the adds in PacketScanRunnable and the row removal in
     * RemovePacketRunnable.
     */
    static final Object LOCK = new Object();
    /**
     * Sum of datapkgFileSize over loaded packets. The scan runnables raise it on background
     * threads, and onSpaceFreed lowers it after each delete.
     */
    long totalSize = 0;

    /**
     * Must run before loadData, which uses the views, resources and packetManager set here.
     */
    private void initViews() {
        this.packetManager = ServiceLocator.getService(PacketDao.class);
        this.resources = this.app.getResources();
        this.listView = ((ListView) this.findView(R.id.data_package_list));
        this.emptyView = this.findView(R.id.no_data_package);
        this.noDataView = this.findView(R.id.no_avaliable_data_package);
        this.scanButton = ((Button) this.findView(R.id.scan_btn));
        this.scanButton.setOnClickListener(this);
        this.iconSize = this.app.getResources().getDimensionPixelSize(R.dimen.apk_ico_size);
        this.scanningView = this.findView(R.id.scaning_data_package);
        this.loadingView = ((LoadingView) this.findView(R.id.scaning_data_package_progressBar));
        this.totalSizeText = ((TextView) this.findView(R.id.package_size_summary));
    }

    /**
     * Starts a load: a fresh packetItems list, the scanning indicator and message, then either the
     * local check of cached packets when offline or the server request.
     */
    private void loadData() {
        this.packetItems = new ArrayList();

        final NetworkState networkState = NetworkUtils2.getNetworkState();

        this.scanningView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.totalSizeText.setText(this.resources.getText(R.string.scanning_external_package_message));
        this.packets = this.packetManager.getCachedPackets();
        if (networkState == NetworkState.UNAVAILABLE) {
            updatePacketList(this.packets);
            return;
        }

        scanExternalPackets(this.packets);
    }

    private void updatePacketList(List<Packet> packets) {
        // A non-empty list is checked on a background thread. An empty one shows the no-data view
        // at once, on the calling thread.
        if (packets.size() > 0) {
            TaskExecutor.executeInBackground(new PacketScanRunnable(this, packets));
        } else {
            this.noDataView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.GONE);
            this.scanningView.setVisibility(View.GONE);
            updateTotalSizeText();
        }
    }

    /**
     * Fills the data_packages_size format with the adapter's row count and the formatted
     * totalSize, then colours the first place the size text appears. For example, in "3 items 1.5
     * MB" with size text "1.5 MB", the span covers indices 8 to 14.
     */
    final void updateTotalSizeText() {
        this.loadingView.setVisibility(View.GONE);

        String sizeFormat = this.resources.getString(R.string.data_packages_size);
        int itemCount = this.adapter == null ? 0 : this.adapter.getCount();
        String sizeText = JsonUtils2.formatFileSize(totalSize);
        String finalText = String.format(sizeFormat, new Object[] { itemCount, sizeText });
        int startIndex = finalText.indexOf(sizeText);
        SpannableStringBuilder ssb = new SpannableStringBuilder(finalText);
        // Text inserted at either edge is not coloured.
        ssb.setSpan(
                new ForegroundColorSpan(this.app.getResources().getColor(R.color.package_size)),
                startIndex, startIndex + sizeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.totalSizeText.setText(ssb);
    }

    /**
     * Sends the names of every file in the configured package locations to the server. When no
     * file is found it makes no request and shows the empty view instead.
     */
    private void scanExternalPackets(List<Packet> packets) {
        String externalPackageStorages = listPackageFiles(this.resources
                .getStringArray(R.array.external_package_locations));

        if (externalPackageStorages == null || "".equals(externalPackageStorages)) {
            // The result of the request arrives in onRequestFinished or onRequestError.
            TaskExecutor.runOnUiThread(new ShowEmptyRunnable(this));
            return;
        }

        this.app.getRequestManager().execute(ApiRequestFactory.createDatapkgInfoRequest(externalPackageStorages), this);
    }

    /**
     * Encodes each directory entry as absolutePath:name; a location that is missing or cannot be
     * listed adds nothing. For example, a location /a/pkgs holding x and y gives
     * "/a/pkgs:x;/a/pkgs:y;".
     */
    private String listPackageFiles(String[] dirPaths) {
        StringBuilder builder = new StringBuilder();
        if (dirPaths.length > 0) {
            for (String dirPath : dirPaths) {
                File dir = new File(dirPath);
                if (dir.exists()) {
                    String absolutePath = dir.getAbsolutePath();
                    File[] files = dir.listFiles();
                    int fileCount = files == null ? 0 : files.length;
                    for (int i = 0; i < fileCount; i++) {
                        File packeFile = files[i];
                        builder.append(absolutePath).append(":")
                                .append(packeFile.getName()).append(";");
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * Any exception from getPackageInfo, including the one thrown for an unknown package, counts
     * as not installed.
     */
    boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = this.app.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Logger.error(e);
            packageInfo = null;
        }

        return packageInfo != null;
    }

    /**
     * Called from the local scan for packets whose app is not installed. It only reuses an icon
     * already in the image cache; unlike addScannedPacket, it never copies or downloads one.
     */
    void addInstalledPacket(Packet packet) {
        Bitmap wtf = null;
        if ((packet.logoImagePath != null) && (!"".equals(packet.logoImagePath))) {
            URI uri = URI.create(packet.logoImagePath);
            String path = uri.getPath();
            // The name keeps its leading slash, so appending it to the cache directory path forms
            // a file path; for example, a logo path /img/logo.png gives /logo.png.
            String iconFileName = path.substring(path.lastIndexOf('/'));
            String cachedIconPath = BitmapUtils.getImageCacheDir(this.app).getAbsolutePath() + iconFileName;
            if (NativeUtil.fileExists(cachedIconPath)) {
                wtf = BitmapUtils.decodeSampledBitmapFromFile(cachedIconPath, this.iconSize,
                        this.iconSize);
            }
        }

        // The last constructor argument is 1 when a stored record exists for the package and 0
        // otherwise.
        if (this.packetManager.findPacketByPkgName(packet.apkpkgName) != null) {
            this.packetItems.add(new PacketItem(packet, wtf, 0, 1));
        } else {
            this.packetItems.add(new PacketItem(packet, wtf, 0, 0));
        }
    }

    /**
     * Like addInstalledPacket, but it first fills a missing cache entry from the local images
     * directory and, failing that, by downloading the logo URL. It runs on a background thread
     * from LoadPacketsRunnable, so the blocking download stays off the UI thread.
     */
    void addScannedPacket(Packet packet) {
        Bitmap wtf = null;
        if ((packet.logoImagePath != null) && (!"".equals(packet.logoImagePath))) {
            URI uri = URI.create(packet.logoImagePath);
            String path = uri.getPath();
            String iconFileName = path.substring(path.lastIndexOf('/'));
            String cachedIconPath = BitmapUtils.getImageCacheDir(this.app).getAbsolutePath() + iconFileName;
            if (NativeUtil.fileExists(cachedIconPath)) {
                wtf = BitmapUtils.decodeSampledBitmapFromFile(cachedIconPath, this.iconSize,
                        this.iconSize);
            } else {
                String localIconPath = JsonUtils.getImagesDir(this.app).getAbsolutePath() + iconFileName;
                if (NativeUtil.fileExists(localIconPath)) {
                    // Copied into the cache so the next load finds it in the first check.
                    JsonUtils2.copyFile(localIconPath, cachedIconPath);
                    wtf = BitmapUtils.decodeSampledBitmapFromFile(cachedIconPath, this.iconSize,
                            this.iconSize);
                } else if (HttpHelper.downloadToFile(packet.logoImagePath, new File(cachedIconPath),
                        null)) {
                    wtf = BitmapUtils.decodeSampledBitmapFromFile(cachedIconPath, this.iconSize,
                            this.iconSize);
                }
            }
        }

        if (this.packetManager.findPacketByPkgName(packet.apkpkgName) != null) {
            this.packetItems.add(new PacketItem(packet, wtf, 0, 1));
        } else {
            this.packetItems.add(new PacketItem(packet, wtf, 0, 0));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // When offline the scanning view is hidden again at once; otherwise a full reload
            // starts.
            case R.id.scan_btn:
                this.scanningView.setVisibility(View.VISIBLE);
                if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
                    this.scanningView.setVisibility(View.GONE);
                } else {
                    loadData();
                }
                break;
            case R.id.delete_datapkg_btn:
                // The tag is the row index that getView set on the button.
                confirmDelete(view.getTag());
                break;
        }
    }

    /**
     * Creates the dialog on first use. Cancelling it sends STOP_SCANNING_PACKET, which aborts
     * scanRequest when one is held. Errors while showing it are logged.
     */
    void showProgress(String message) {
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(getActivity());
        }
        try {
            this.progressDialog.setLoadingText(message);
            this.progressDialog
                    .setOnCancelListener(new ScanCancelListener(this));
            this.progressDialog.showDialog();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void confirmDelete(Object position) {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog2(getActivity());
        }

        // The labels are swapped: the positive button reads cancel and the negative reads confirm,
        // so DeleteConfirmListener2 deletes in onNegative.
        this.confirmDialog.setTitleText("删除数据包");
        this.confirmDialog.setPositiveText("取消");
        this.confirmDialog.setNegativeText("确定");

        PacketItem item = (PacketItem) this.adapter.getItem(Integer.parseInt(position.toString()));
        Packet packet = this.packetManager.findPacketByPkgName(item.packet.apkpkgName);
        String text;
        // Warns that the game will stop working when the item's status is 1 or a stored record
        // exists; otherwise it asks plainly, naming the game.
        if ((item.status == 1) || (packet != null)) {
            text = "删除数据包后游戏不能正常使用,确定删除?";
        } else {
            text = "确定删除" + item.packet.gameName + "数据包?";
        }
        this.confirmDialog.setMessageHtml(text);
        // A new callback each time captures this row's item, its record (possibly null) and its
        // index.
        this.confirmDialog.setCallback(new DeleteConfirmListener2(this, item, packet, position));
        this.confirmDialog.showDialog(true, false);
    }

    /**
     * Runs on the UI thread after a delete. It shows a toast with the freed size only when that
     * size is positive, then recomputes the summary. For example, a totalSize of 300 MB less a 100
     * MB package leaves 200 MB.
     */
    void onSpaceFreed(long size) {
        if (size > 0L) {
            this.app.showAnimationsToast("删除成功，已为您节省" + JsonUtils2.formatFileSize(size) + "空间", null, 0, 0);
        }

        this.totalSize -= size;
        updateTotalSizeText();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so setup and the first load happen only once per
        // fragment instance.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_data_packages, container, false);
            initViews();
            this.scanStarted = true;
            loadData();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void registerMessagePump() {
        // Adds the start and stop scan messages to those the base class registers;
        // unRegisterMessagePump removes the same pair.
        super.registerMessagePump();
        this.messagePump.register(MessageType.START_SCANNING_PACKET, this);
        this.messagePump.register(MessageType.STOP_SCANNING_PACKET, this);
    }

    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        this.messagePump.unregister(MessageType.START_SCANNING_PACKET, this);
        this.messagePump.unregister(MessageType.STOP_SCANNING_PACKET, this);
    }

    @Override
    public void onDestroyView() {
        // Empties the cached list, the rows and the adapter; after clearItems, getCount returns 0.
        if (this.packets != null) {
            this.packets.clear();
        }
        if (this.packetItems != null) {
            this.packetItems.clear();
        }
        if (this.adapter != null) {
            this.adapter.clearItems();
        }
        super.onDestroyView();
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case START_SCANNING_PACKET:
                // Loads only when nothing has loaded yet (onCreateView loads first); the flag is
                // never cleared in this class.
                if (!this.scanStarted) {
                    this.scanStarted = true;
                    loadData();
                }
                break;
            case STOP_SCANNING_PACKET:
                // Sent by ScanCancelListener when the progress dialog is cancelled.
                if (this.scanRequest != null)
                    this.scanRequest.abort();
                break;
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            // Parsing the response, checking files and loading icons all happen in
            // LoadPacketsRunnable on a background thread.
            case 2601:
                TaskExecutor.executeInBackground(new LoadPacketsRunnable(this, resultData));
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
            String message) {
        switch (request.getRequestType()) {
            // A failed 2601 request falls back to checking the cached packets locally, as when
            // offline.
            case 2601:
                updatePacketList(this.packets);
                break;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Scrolls the list back to the top.
        this.listView.setSelection(0);
    }
}
