/*
 * Shows downloads as expandable list rows and keeps them current from pump messages. onCreateView
 * inflates the layout once and installs an empty adapter. On every call it starts AppListLoader,
 * which fills entries and later replaces the adapter. onReceiveMessage passes most download and
 * install messages to ListItemUpdater along with entries, adapter and listView, and handles new
 * tasks, icons and install-state changes itself. Row count changes are posted as
 * MY_GAMES_DOWNLOAD_APP_COUNT for the tab screen.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.expandable.ActionSlideExpandableListView;
import app.velritia.cn.model.pojo.DownloadEventData;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.util.ArrayList;
import java.util.Map;

import unnamed.Message3.MessageType;

/**
 * Lists downloads in progress and keeps each row in step with download and install messages. Rows
 * are keyed in entries by JsonUtils.concat(gameId, pkgName); the same key must be used wherever
 * entries is read or written.
 */
public class MyGamesDownloadFragment extends LoadTimeFragment implements
		MessageListener {

	ActionSlideExpandableListView listView;

	ListAdapterView adapter;

	/**
	 * Null before the first load finishes and again while each reload runs. Handlers that add rows
	 * skip their work while it is null, so a task announced in that window gets no row from them.
	 */
	Map<String, GameItem> entries = null;

	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView survives view recreation, so the views and the placeholder adapter are set up
		// only on the first call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_mygames_update,
					container, false);
			ViewHelper.setLoadingVisible(findView(R.id.loading_view), false);
			listView = (ActionSlideExpandableListView) findView(R.id.list_apps);
			emptyView = findView(R.id.empty_view);
			((TextView) emptyView.findViewById(R.id.empty_hint_message))
					.setText(R.string.empty_no_downloading_game);
			// The empty adapter keeps listView and updateVisibility working until ApplyAppsTask
			// replaces it with the loaded list.
			adapter = new ListAdapterView(new ArrayList<GameItem>(),
					getBaseActivity());
			listView.setAdapter(adapter);
		}
		// Runs on every call, including with a reused rootView, so each view creation reloads the
		// list from scratch.
		loadGames();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void loadGames() {
		TaskExecutor.execute(new AppListLoader(this));
	}

	@Override
	protected void registerMessagePump() {
		super.registerMessagePump();
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK,
				this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_PREPARE, this);
		messagePump.addListener(
				MessageType.DOWNLOAD_EVENT_RECEIVE_FILE_LENGTH, this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_PAUSE, this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_RESUME, this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_CANCEL, this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_COMPLETE, this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_ERROR, this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_ICON_DOWNLOADED,
				this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_PROGRESS_UPDATE,
				this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_PENDING,this);
		messagePump.addListener(MessageType.DELETE_DOWNLOAD_RECORD_COMPLETE,
				this);
		messagePump.addListener(MessageType.PACKAGE_INSTALLED, this);
		messagePump.addListener(MessageType.PACKAGE_START_SILENT_INSTALL, this);
		messagePump.addListener(
				MessageType.PACKAGE_START_EXTRACTING_DATA_PACKAGE, this);
		messagePump.addListener(MessageType.PACKAGE_EXTRACTING_DATA_PACKAGE,
				this);
		messagePump.addListener(
				MessageType.PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE, this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_RETRY, this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_QUEUE, this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_STOP, this);
	}

	@Override
	protected void unRegisterMessagePump() {
		super.unRegisterMessagePump();
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_PREPARE, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_RECEIVE_FILE_LENGTH, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_PAUSE, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_RESUME, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_CANCEL, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_COMPLETE, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_ERROR, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_ICON_DOWNLOADED, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_PROGRESS_UPDATE, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_PENDING, this);
		messagePump.removeListener(MessageType.DELETE_DOWNLOAD_RECORD_COMPLETE, this);
		messagePump.removeListener(MessageType.PACKAGE_INSTALLED, this);
		messagePump.removeListener(MessageType.PACKAGE_START_SILENT_INSTALL, this);
		messagePump.removeListener(MessageType.PACKAGE_START_EXTRACTING_DATA_PACKAGE, this);
		messagePump.removeListener(MessageType.PACKAGE_EXTRACTING_DATA_PACKAGE, this);
		messagePump.removeListener(MessageType.PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_RETRY, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_QUEUE, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_STOP, this);
	}

	/**
	 * Chooses between the list and the empty view from the adapter's row count, so call it after
	 * any add, remove or adapter swap.
	 */
	final void updateVisibility() {
		if (adapter.getCount() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		MessageType type = message.type;
		// These eight state-change types share one path and pass the payload uncast, unlike the
		// progress group below, which casts it to DownloadEventData.
		if (type == MessageType.DOWNLOAD_EVENT_PAUSE
				|| type == MessageType.DOWNLOAD_EVENT_COMPLETE
				|| type == MessageType.DOWNLOAD_EVENT_ERROR
				|| type == MessageType.PACKAGE_START_EXTRACTING_DATA_PACKAGE
				|| type == MessageType.DOWNLOAD_EVENT_PENDING
				|| type == MessageType.DOWNLOAD_EVENT_QUEUE
				|| type == MessageType.DOWNLOAD_EVENT_STOP
				|| type == MessageType.DOWNLOAD_EVENT_PREPARE) {
			ListItemUpdater.updateForRecord(message.payload, entries, adapter,
					listView, app);
		} else if (type == MessageType.DOWNLOAD_EVENT_CANCEL
				|| type == MessageType.DELETE_DOWNLOAD_RECORD_COMPLETE) {
			// The row is removed and any expanded row collapsed. Only a cancel reposts the count,
			// while a deleted record only refreshes visibility.
			ListItemUpdater.removeRecordItem(message.payload, entries, adapter);
			listView.collapse();
			if (type == MessageType.DOWNLOAD_EVENT_CANCEL) {
				updateDownloadCount();
			}
			updateVisibility();
		} else if (type == MessageType.DOWNLOAD_EVENT_RECEIVE_FILE_LENGTH
				|| type == MessageType.DOWNLOAD_EVENT_RESUME
				|| type == MessageType.DOWNLOAD_EVENT_PROGRESS_UPDATE) {
			// Progress-style events must carry DownloadEventData, or this cast fails.
			ListItemUpdater.updateForEvent((DownloadEventData) message.payload,
					entries, adapter, listView, app);
		} else {
			switch (type) {
			case DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK: {
				DownloadRecord record = (DownloadRecord) message.payload;
				// With entries null, getOrCreateEntry could not store a row, so the event is
				// dropped.
				if (entries == null) {
					break;
				}
				// Adds the record as a new top row unless its key is already in entries, and
				// notifyDataSetChanged redraws in either case.
				getOrCreateEntry(record, entries.get(JsonUtils.concat(record.gameId, record.pkgName)));
				adapter.notifyDataSetChanged();
				updateVisibility();
				break;
			}
			case DOWNLOAD_EVENT_ICON_DOWNLOADED: {
				DownloadRecord record = (DownloadRecord) message.payload;
				if (entries == null) {
					break;
				}
				GameItem entry = getOrCreateEntry(record, entries.get(JsonUtils.concat(record.gameId, record.pkgName)));
				// The entry is created if it is absent, but its icon path is copied only when
				// findVisibleHolder reports a holder for it.
				if (ListItemUpdater.findVisibleHolder(entry, adapter, listView) != null) {
					entry.getDownloadRecord().appIconDestPath = record.appIconDestPath;
					adapter.notifyDataSetChanged();
				}
				break;
			}
			case PACKAGE_INSTALLED:
				// The installed game's info arrives in a Bundle under the key installed_game_info.
				ListItemUpdater.updateForInstalledGame(
						((Bundle) message.payload).<InstalledGameInfo> getParcelable("installed_game_info"),
						entries, adapter, listView, app);
				break;
			case PACKAGE_EXTRACTING_DATA_PACKAGE:
				ListItemUpdater.updateProgress((Bundle) message.payload, entries, adapter, listView, app);
				break;
			case DOWNLOAD_EVENT_RETRY:
				ListItemUpdater.updateForBundle((Bundle) message.payload, entries, adapter, listView, app);
				break;
			case PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE: {
				DownloadRecord record = (DownloadRecord) message.payload;
				// Unlike the new-task case, a missing map or an unknown key skips the update
				// instead of creating a row.
				GameItem entry = entries == null ? null : entries.get(JsonUtils.concat(record.gameId, record.pkgName));
				if (entry != null) {
					entry.setChecked(false);
					entry.setDownloadState(3);
					entry.setMaxProgress(0);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			case PACKAGE_START_SILENT_INSTALL: {
				DownloadRecord record = (DownloadRecord) message.payload;
				// Uses the same lookup as the clear case. A row that is found is unchecked and
				// moved to state 5.
				GameItem entry = entries == null ? null : entries.get(JsonUtils.concat(record.gameId, record.pkgName));
				if (entry != null) {
					entry.setChecked(false);
					entry.setDownloadState(5);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		// Scrolls the list back to its first row after the superclass init.
		listView.setSelection(0);
	}

	/**
	 * Returns the row for record. It reuses entry when the caller found one and fills in its
	 * record only if it has none. A new row goes to adapter position 0, the count is reposted, and
	 * the row is stored under the same concat key. entries must be non-null, which both callers
	 * check first.
	 */
	private GameItem getOrCreateEntry(DownloadRecord record, GameItem entry) {
		if (entry != null) {
			if (entry.getDownloadRecord() == null) {
				entry.setDownloadRecord(record);
			}
		} else {
			entry = GameItem.createFromRecord(record);
			adapter.addItem(0, entry);
			updateDownloadCount();
			entries.put(JsonUtils.concat(record.gameId, record.pkgName), entry);
		}
		return entry;
	}

	final void updateDownloadCount() {
		// The tab screen's handler ignores both numbers and reads DownloadManager2's count
		// instead, so this works as a refresh signal.
		messagePump.post(MessageType.MY_GAMES_DOWNLOAD_APP_COUNT, adapter.getCount(), 3);
	}

	public void refreshList() {
		// Collapses only while added, since listView is set only once onCreateView has run.
		if (isAdded()) {
			listView.collapse();
		}
	}
}
