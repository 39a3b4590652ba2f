/*
 * Static helpers a list screen calls with event data, a map from key to GameItem, the adapter and
 * its AbsListView. The four update entry points pull game id and package from their data type and
 * all funnel into applyUpdate, which copies state onto the item's existing DownloadRecord and
 * queues UI tasks. removeRecordItem and refreshRecordItem drop or reset an item, updateProgress
 * handles extraction progress, and findVisibleHolder maps an item to its on-screen holder.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import app.velritia.cn.model.pojo.DownloadEventData;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.util.Map;

/**
 * Applies download, install and push events to items keyed by JsonUtils.concat(gameId, pkgName).
 * A visible row is refreshed in place, otherwise the adapter is notified; UI work runs through
 * TaskExecutor.
 */
public class ListItemUpdater {
    /**
     * False for null input; otherwise the result of applyUpdate using the installed game's id and
     * package.
     */
    public static boolean updateForInstalledGame(InstalledGameInfo installedGame,
            Map<String, GameItem> gameItemMap, BaseGameListAdapter adapter,
            AbsListView listView, Context context) {
        return installedGame != null && applyUpdate(installedGame, gameItemMap, adapter, listView,
                context, installedGame.gameId, installedGame.packageName);
    }

    /**
     * data must be a DownloadRecord; any other non-null type fails the cast.
     */
    public static boolean updateForRecord(Object data, Map<String, GameItem> gameItemMap,
            BaseGameListAdapter adapter, AbsListView listView, Context context) {
        if (data == null) {
            return false;
        }
        DownloadRecord record = (DownloadRecord) data;

        return applyUpdate(record, gameItemMap, adapter, listView, context, record.gameId,
                record.pkgName);
    }

    /**
     * Bundle keys gameId and pkgName identify the item; a missing gameId reads as 0.
     */
    public static boolean updateForBundle(Bundle data, Map<String, GameItem> gameItemMap,
            BaseGameListAdapter adapter, AbsListView listView, Context context) {
        if (data != null) {
            return applyUpdate(data, gameItemMap, adapter, listView, context,
                    data.getInt("gameId"), data.getString("pkgName"));
        }
        return false;
    }

    /**
     * The lookup key comes from the event's nested downloadRecord.
     */
    public static boolean updateForEvent(DownloadEventData data, Map<String, GameItem> gameItemMap,
            BaseGameListAdapter adapter, AbsListView listView, Context context) {
        return data != null && applyUpdate(data, gameItemMap, adapter, listView, context,
                data.downloadRecord.gameId, data.downloadRecord.pkgName);
    }

    public static boolean applyUpdate(Object data, Map<String, GameItem> gameItemMap,
            BaseGameListAdapter adapter, AbsListView listView, Context context, int gameId,
            String pkgName) {
        // Each entry point passes one of these four types; the matching flag picks the update
        // below, and any other type only clears the checked and expanded flags.
        boolean isPushMessage = data instanceof Bundle;
        boolean isInstalledGame = data instanceof InstalledGameInfo;
        boolean isDownloadRecord = data instanceof DownloadRecord;
        boolean isDownloadEvent = data instanceof DownloadEventData;

        // The key must be built with the same JsonUtils.concat as the map's keys; an unknown key
        // returns false with no work queued.
        GameItem item = gameItemMap.get(JsonUtils.concat(gameId, pkgName));
        if (item != null) {
            // With no record, removeFromDownloads is called before rereading it; nothing below
            // runs unless a record exists afterwards.
            if (item.getDownloadRecord() == null) {
                item.removeFromDownloads();
            }
            DownloadRecord existedRecord = item.getDownloadRecord();

            if (existedRecord != null) {
                // A push bundle is stored as the item's extras and the record is marked as
                // retrying.
                if (isPushMessage) {
                    Bundle bundle = (Bundle) data;
                    item.setExtras(bundle);
                    existedRecord.errorState = DownloadRecord.ERROR_STATE_RETRYING;
                } else if (isDownloadRecord) {
                    // A record update copies state, error and destination path, but not byte
                    // counts.
                    DownloadRecord record = (DownloadRecord) data;
                    existedRecord.downloadState = record.downloadState;
                    existedRecord.errorState = record.errorState;
                    existedRecord.appDestPath = record.appDestPath;
                } else if (isInstalledGame) {
                    // An installed game forces the record to complete with no error.
                    existedRecord.downloadState = DownloadRecord.STATE_COMPLETE;
                    existedRecord.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
                } else if (isDownloadEvent) {
                    // A download event copies state, error, bytes and length, and stores the speed
                    // as the item's progress, which ItemRefresher later passes to the binder.
                    DownloadEventData record = (DownloadEventData) data;
                    existedRecord.downloadState = record.downloadRecord.downloadState;
                    existedRecord.errorState = record.downloadRecord.errorState;
                    existedRecord.downloadedBytes = record.downloadedBytes;
                    existedRecord.fileLength = record.fileLength;
                    item.setProgress(record.speed);
                }
                // Clearing checked and expanded sends the row back to its collapsed layout in
                // getView.
                item.setChecked(false);
                item.setExpanded(false);

                // For a visible row, a download event draws progress first, then the row rebinds
                // and notifies, and true is returned; offscreen, only a notify is queued and false
                // is returned though the item changed.
                ActionViewHolder holder = findVisibleHolder(item, adapter, listView);
                if (holder != null) {
                    if (isDownloadEvent) {
                        DownloadEventData record = (DownloadEventData) data;
                        TaskExecutor.execute(new ProgressUpdater(record, holder));
                    }
                    TaskExecutor.execute(new ItemRefresher(adapter, context, holder, item));
                    return true;
                } else {
                    TaskExecutor.execute(new AdapterNotifier(adapter));
                }
            }
        }
        return false;
    }

    public static boolean removeRecordItem(Object data, Map<String, GameItem> gameItemMap,
            BaseGameListAdapter adapter) {
        // Removes the item from the adapter's list (only for ListAdapterView) and from the map,
        // then notifies; returns whether the key was found.
        DownloadRecord record = (DownloadRecord) data;
        String key = JsonUtils.concat(record.gameId, record.pkgName);

        GameItem item = gameItemMap.get(key);
        if (item != null) {
            if(adapter instanceof ListAdapterView){
            ((ListAdapterView) adapter).removeItem(item);
            }
            gameItemMap.remove(key);
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public static void refreshRecordItem(Object recordData, Map<String, GameItem> gameItemMap,
            BaseGameListAdapter adapter, AbsListView listView, Context context) {
        DownloadRecord record = (DownloadRecord) recordData;
        String key = JsonUtils.concat(record.gameId, record.pkgName);

        GameItem item = gameItemMap.get(key);
        if (item != null) {
            // Clears the record, calls addToDownloads, and queues a rebind with no extras and zero
            // progress using whatever holder findVisibleHolder returns.
            item.setDownloadRecord(null);
            item.addToDownloads();

            ActionViewHolder holder = findVisibleHolder(item, adapter, listView);
            TaskExecutor.execute(new ItemResetRefresher(context, holder, item, adapter));
        }
    }

    public static boolean updateProgress(Bundle bundle,
            Map<String, GameItem> gameItemMap, BaseGameListAdapter adapter,
            AbsListView listView, Context context) {
        if (bundle != null) {
            // The bundle carries a parcelable DownloadRecord under download_record and an int
            // under progress; the record is forced to STATE_EXTRACTING, replaces the item's
            // record, and progress becomes maxProgress for getView.
            DownloadRecord record = (DownloadRecord) bundle
                    .getParcelable("download_record");
            int progress = bundle.getInt("progress");
            GameItem item = gameItemMap.get(JsonUtils.concat(
                    record.gameId, record.pkgName));
            if (item != null) {
                record.downloadState = DownloadRecord.STATE_EXTRACTING;
                item.setDownloadRecord(record);
                item.setMaxProgress(progress);
                ActionViewHolder holder = findVisibleHolder(item,
                        adapter, listView);
                // Visible row with both progress views queues ProgressRefresher and returns true;
                // visible without them returns false with nothing queued; offscreen queues
                // ConditionalNotifier, which only notifies GameListAdapter2.
                if (holder != null) {
                    if (holder.progressText != null && holder.progressBar != null) {
                        TaskExecutor.execute(new ProgressRefresher(adapter,
                                context, holder, item, progress));
                        return true;
                    }
                    return false;
                } else {
                    TaskExecutor.execute(new ConditionalNotifier(adapter));
                }
            }
        }
        return false;
    }

    public static ActionViewHolder findVisibleHolder(GameItem item,
            BaseGameListAdapter adapter, AbsListView listView) {
        // Only the two adapter types with a reachable item list are searched; any other adapter
        // gives null.
        int position = -1;
        if (adapter instanceof GameListAdapter2) {
            position = ((GameListAdapter2)adapter).getItems().indexOf(item);
        }
        else if (adapter instanceof ListAdapterView) {
            position = ((ListAdapterView)adapter).getItems3().indexOf(item);
        }
        else {
            return null;
        }
        ActionViewHolder holder = null;

        if (position != -1) {
            // The child index is relative to the first visible row: position 12 with first visible
            // 10 is child 2; positions outside first..last visible give null.
            int childPosition = position - listView.getFirstVisiblePosition();
            if (position < listView.getFirstVisiblePosition()
                    || position > listView.getLastVisiblePosition()) {
                return holder;
            }
            View convertView = listView.getChildAt(childPosition);
            // The tag is the ActionViewHolder set in getView.
            holder = (ActionViewHolder) convertView
                    .getTag();
        }
        return holder;
    }
}
