/*
 * List adapter for game rows that inflates a progress-capable row layout, caches its views in an
 * ActionViewHolder, and redraws each row according to one of three modes set through setMode.
 * getView first shows download progress from the item's DownloadRecord, then lays the row out per
 * mode. onClick reads the holder stored as each button's tag, looks the item up by the holder's
 * position, and picks an action by matching the button's current label text. Booking goes through
 * onBindButton, which books directly when logged in or first asks for login via LoginCallback2,
 * which then calls bookGame.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.ListViewItemButton;
import app.velritia.cn.biz.base.ui.RecyclingImageView;
import app.velritia.cn.model.pojo.DownloadRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ListAdapterView extends BaseGameListAdapter implements View.OnClickListener{

	/**
	 * Values held in mode; they decide how getView lays out a row and which stats onClick reports.
	 */
	public static int MODE_DEFAULT = 0;

	public static int MODE_DOWNLOAD = 1;

	public static int MODE_UPDATE = 2;

	/**
	 * Backing list held by reference: the constructor and setItems keep the caller's list, and
	 * getItems3 and getItems hand it back, so outside changes show after a notify.
	 */
	private List<GameItem> items = new ArrayList<GameItem>();

	private LayoutInflater inflater;

	/**
	 * Passed into stat reports in update mode; stays null until setPageTag is called.
	 */
	private String pageTag;

	private int mode = MODE_DEFAULT;

	private BrivoViaClientApplication application;

	private Context context;
	/**
	 * Source tag attached to download stats and to GameDownloadManager calls; setStatSource turns
	 * null into an empty string.
	 */
	private String statSource = "wdyx_qbyx_pp";
	/**
	 * Row layout inflated for new rows; it must contain every id looked up in getView, since the
	 * buttons and delete view get listeners without null checks.
	 */
	private int itemLayoutId = R.layout.list_item_game_with_progress;

    /**
     * Keeps the given list without copying it and caches the inflater and the application instance
     * used for event posting.
     */
    public ListAdapterView(List<GameItem> items, Context context) {
		super(context);
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
        application = BrivoViaClientApplication
                .getAppInstance();
	}

	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged; null
	 * becomes a new empty list so getCount reports zero.
	 */
	public void setItems(List<GameItem> items) {
		if (items == null)
			this.items = new ArrayList<GameItem>();
		else
			this.items = items;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * TextUtils.isEmpty covers both null and empty, so the field is never null after this call.
	 */
	public void setStatSource(String statSource) {
		this.statSource = statSource;
		if(TextUtils.isEmpty(this.statSource)){
			this.statSource = "";
		}
	}

	/**
	 * Inserts at location and notifies; an out-of-range location throws inside the try, is logged,
	 * and the method returns false.
	 */
	public boolean addItem(int location, GameItem item) {
		boolean result = false;
		try {
			items.add(location, item);
			notifyDataSetChanged();
			result = true;
		} catch (Exception e) {
			Logger.logError(e);
		}
		return result;
	}

	/**
	 * Removes the first equal element; notifies and returns true only when something was actually
	 * removed.
	 */
	public boolean removeItem(GameItem item) {
		boolean result = false;
		try {
			if (items.remove(item)) {
				notifyDataSetChanged();
				result = true;
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
		return result;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list; findVisibleHolder uses its indexOf to map an item to a row
	 * position.
	 */
	public List<GameItem> getItems3() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		// Positions past the end give null instead of throwing, and getView and onClick both skip
		// their work on null.
		return index < items.size() ? items.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	public void setPageTag(String pageTag) {
		this.pageTag = pageTag;
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		View view;
		ActionViewHolder holder;
		// Only new rows inflate and look up views; recycled rows reuse the holder saved as the
		// view tag.
		if (convertView == null) {
			try {
				view = inflater.inflate(
						itemLayoutId,
						null);
			} catch (OutOfMemoryError e) {
				Logger.logError(e);
				// On out-of-memory during inflation, logs and returns a blank View with no holder
				// attached, so nothing in that row is bound.
				return new View(context);
			}
			// Views are found under item_container, except deleteView, placeholderView and
			// extraView, which are looked up from the inflated root.
			holder = new ActionViewHolder();
			holder.itemView = view
					.findViewById(R.id.item_container);
			holder.iconImage = (RecyclingImageView) holder.itemView
					.findViewById(R.id.game_icon);
			holder.updateBadge = holder.itemView
					.findViewById(R.id.item_update_badge);
			holder.progressBar = (ProgressBar) holder.itemView
					.findViewById(R.id.download_progress);
			holder.progressContainer = (RelativeLayout) holder.itemView
					.findViewById(R.id.download_progress_layout);
			holder.nameText = (TextView) holder.itemView
					.findViewById(R.id.game_name);
			holder.typeIcon = (RecyclingImageView) holder.itemView
					.findViewById(R.id.cate_icon);
			holder.infoText = (TextView) holder.itemView
					.findViewById(R.id.game_info_line);
			holder.progressText = (TextView) holder.itemView
					.findViewById(R.id.progress_text);
			holder.primaryButton = (ListViewItemButton) holder.itemView
					.findViewById(R.id.item_btn_left);
			// The adapter itself handles clicks for both buttons and the delete view; onClick
			// tells them apart by view id.
			holder.primaryButton.setOnClickListener(this);
			holder.secondaryButton = (ListViewItemButton) holder.itemView
                    .findViewById(R.id.item_btn_right);
			holder.secondaryButton.setOnClickListener(this);
			holder.deleteView = view
					.findViewById(R.id.delete_item);
			holder.deleteView.setOnClickListener(this);
			holder.placeholderView = view
					.findViewById(R.id.item_ph);
			
			holder.infoLine = (TextView) holder.itemView
					.findViewById(R.id.game_info_line2);
			holder.descriptionText = (TextView) holder.itemView
					.findViewById(R.id.game_info_desc);
			holder.extraView = view
					.findViewById(R.id.item_extra);
			holder.bottomView = holder.itemView.findViewById(R.id.bottom);
			holder.tagLayout = (LinearLayout) holder.itemView.findViewById(R.id.tag_layout);
            holder.gameNameText = (TextView) holder.itemView.findViewById(R.id.game_info_name);
            holder.sizeText = (TextView) holder.itemView.findViewById(R.id.game_info_size);
			// set tag
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ActionViewHolder) view.getTag();
		}

		GameItem item = (GameItem) getItem(position);
		if (item != null) {
			// Buttons carry the holder as their tag, with the current position, so onClick can
			// find the clicked item even after the row is recycled.
			holder.position = position;
			holder.primaryButton.setTag(holder);
			holder.secondaryButton.setTag(holder);
			holder.deleteView.setTag(holder);
			// Rows for upgrade items only get their position and tags refreshed; every view update
			// below is skipped.
			if (!item.isUpgrade()) {
				holder.nameText.setText(item.getGameName());
				ImageLoader.displayImage((View) holder.iconImage, item.getIconUrl(),
						R.drawable.icon_default);

				DownloadRecord record = item.getDownloadRecord();
				// Progress views are only touched when a record exists; without one they keep
				// their previous visibility.
				if (record != null) {
					// Completed or installing downloads hide both the progress bar and its text.
					if (record.downloadState == DownloadRecord.STATE_COMPLETE || record.downloadState == DownloadRecord.STATE_INSTALLING) {
						holder.progressBar.setVisibility(View.GONE);
						holder.progressText.setVisibility(View.GONE);
					} else {
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.progressText.setVisibility(View.VISIBLE);
						// While extracting, the bar shows the item's maxProgress, which
						// ListItemUpdater.updateProgress stores from the extraction bundle; a
						// value of 40 shows as 40%.
						if(record.downloadState == DownloadRecord.STATE_EXTRACTING) {
							holder.progressBar.setProgress(item.getMaxProgress());
							holder.progressText.setText(item.getMaxProgress() + "%");
						}
						else if(record.fileLength > 0) {
							// The value from JsonUtils2.computeRatio is truncated to an int for
							// the bar and formatted by formatPercent for the text; the fileLength
							// > 0 check keeps a zero length out of that call.
							double p = JsonUtils2.computeRatio(record.downloadedBytes, record.fileLength);
							holder.progressBar.setProgress((int)p);
							holder.progressText.setText(JsonUtils2.formatPercent(p));
						}
						else {
							holder.progressBar.setProgress(0);
							holder.progressText.setText("0%");
						}
					}
				}

				// In default mode the binder always runs; in the other modes it runs only when
				// ViewHelper.updateActionButton returns false for the game type, follow flag (as 1
				// or 0) and booked state.
				if (mode == MODE_DEFAULT
						|| (mode != MODE_DEFAULT && !ViewHelper.updateActionButton(
								item.getGameType(),
								item.isFollowEnable() ? 1 : 0,
								item.isBooked(), holder, context.getResources()))) {
					ItemBinder.from(context).bind(holder, item, item.getExtras(),item.getProgress(), ItemBinder.MODE_DEFAULT);
				}

					// The layout below branches on mode; a mode value other than the three
					// constants skips all of it.
					String infoLine = item.getInfoLine();
					if (MODE_DEFAULT == mode) {
						// ProgressStateHelper.applyState receives a state code for the row;
						// default mode uses 0 and keeps the bottom view shown.
						ProgressStateHelper.applyState(holder.itemView,
								0);
						holder.bottomView.setVisibility(View.VISIBLE);
					} else if (MODE_DOWNLOAD == mode) {
						// Download mode uses the text layout (state 1) when the item is checked,
						// has game type 2 or is expanded; the right button then shows fold text if
						// expanded, else see-full text.
						if (item.isChecked() || item.getGameType() == 2 || item.isExpanded()) {
							ProgressStateHelper.applyState(holder.itemView,
									1);
							holder.infoLine.setText(infoLine);
							holder.descriptionText.setText(item.getDescription());
							holder.secondaryButton.setVisibility(View.VISIBLE);
							holder.primaryButton.setVisibility(View.GONE);

							if (item.isExpanded()) {
								holder.secondaryButton.setText(context.getResources()
										.getText(R.string.game_update_fold_hint));
							} else {
								holder.secondaryButton.setText(context.getResources()
										.getText(R.string.game_update_seefull_hint));
							}
						} else {
							// Otherwise a record in any state but STATE_DEFAULT gives state 0; no
							// record or STATE_DEFAULT gives the text layout with state 1.
							if(record != null && DownloadRecord.STATE_DEFAULT != record.downloadState){
								ProgressStateHelper.applyState(holder.itemView,
										0);
							}
							else{
								ProgressStateHelper.applyState(holder.itemView,
										1);
								holder.infoLine.setText(infoLine);
								holder.descriptionText.setText(item.getDescription());
								// Estimates overflow with 12dp per character over 3/5 of the
								// screen width: at 1080 px and density 3, 1080 / 5 * 3 = 648 px
								// and 648 / 36 = 18 characters, so a 19-character description gets
								// two lines.
								int descSize = 12;
								int maxLineNum = 2;
								int singleLineSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, descSize,
										context.getResources().getDisplayMetrics());
								int screenWidth = JsonUtils2.getScreenWidth(context);
								int descTotalSize = screenWidth / 5 * 3;

								int maxContentSize = descTotalSize / singleLineSize;
								if (item.getDescription().length() > maxContentSize) {
									holder.descriptionText.setLines(maxLineNum);
								}
							}
						}

						// Badge visibility follows hasGift, and the activation-code icon is set or
						// cleared on the name's right side, each branch writing a value so
						// recycled rows don't keep old state.
						if(item.hasGift()){
							holder.updateBadge.setVisibility(View.VISIBLE);
						}
						else{
							holder.updateBadge.setVisibility(View.GONE);
						}

						if(item.hasActivationCode()){
							Drawable drawable= context.getResources().getDrawable(R.drawable.code_enable_icon);
                            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
						}
						else{
                            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
						// Download mode always hides the delete, extra and bottom views, whichever
						// branch ran above.
						holder.deleteView.setVisibility(View.GONE);
						holder.extraView.setVisibility(View.GONE);
						holder.bottomView.setVisibility(View.GONE);

					} else if (MODE_UPDATE == mode) {
						// In update mode a checked item shows the right button with see-full text
						// and hides the left one.
						if (item.isChecked()) {
							ProgressStateHelper.applyState(holder.itemView,
									1);
							holder.secondaryButton.setVisibility(View.VISIBLE);
							holder.primaryButton.setVisibility(View.GONE);
							holder.secondaryButton.setText(context.getResources()
									.getText(R.string.game_update_seefull_hint));
						} else if (record != null && DownloadRecord.STATE_DEFAULT != record.downloadState) {
							// A record in any non-default state uses state 0 and shows the name
							// text.
							ProgressStateHelper.applyState(holder.itemView,
									0);
							holder.nameText.setVisibility(View.VISIBLE);
						} else {
							// With no record or STATE_DEFAULT, state 3 hides the name text; the
							// left button reads install when a download URL exists, otherwise
							// booked (and disabled) or book depending on isBooked.
							ProgressStateHelper.applyState(holder.itemView,
									3);
							holder.nameText.setVisibility(View.GONE);
							if (item.getDownloadUrl() == null) {
								if (item.isBooked()) {
									holder.primaryButton.setEnabled(false);
									holder.primaryButton.setText(context.getResources()
											.getText(R.string.btn_booked_state));
								} else {
									holder.primaryButton.setText(context.getResources()
											.getText(R.string.book_btn_label));
								}
							} else {
								holder.primaryButton.setText(context.getResources()
										.getText(R.string.btn_install));
							}
						}
						// Update mode shows name and size in their own text views and hides the
						// info line, description, delete and bottom views.
						holder.gameNameText.setText(item.getGameName());
						holder.sizeText.setText(ViewHelper.getGameSizeLabel(item.getGame()));
						holder.infoLine.setVisibility(View.GONE);
						holder.descriptionText.setVisibility(View.GONE);
						holder.deleteView.setVisibility(View.GONE);
						holder.bottomView.setVisibility(View.GONE);
					}
				
				holder.position = position;
                // The delete view ends up hidden in every mode, including default mode, which does
                // not touch it above.
                holder.deleteView.setVisibility(View.GONE);

				holder.primaryButton.setTag(holder);
				holder.secondaryButton.setTag(holder);
				holder.deleteView.setTag(holder);
			}
		}

		return view;
	}

	@Override
	public void onClick(View view) {

		// Dispatches on view id, then on the button's current label, so the text set in getView or
		// by ItemBinder decides which action runs.
		int buttonId = view.getId();
		ActionViewHolder holder = (ActionViewHolder) view.getTag();
		switch (buttonId) {
		case R.id.delete_item:
			// Delete only posts a prompt event carrying the record; the item is not removed from
			// the list here.
			if(holder != null){
				GameItem item = (GameItem) getItem(holder.position);
				if(item != null){
					DownloadRecord record = item.getDownloadRecord();
					if(record != null){
                        application.getEventBus().postEvent(Message3.MessageType.PROMPT_TO_ASK_DELETE_DOWNLOAD_RECORD, record, 3);
					}
				} 
			}
			break;
		case R.id.item_btn_left:
			if (holder != null) {
				GameItem item = (GameItem) getItem(holder.position);
				if (item != null && !item.isUpgrade()) {

					// Every left-button click on a non-upgrade item reports a stat with the
					// list-wide index holder.position + page, before the label is checked.
					StatHelper.reportFull(keyword, sortOrder, item.getGameIdString(), null, String.valueOf(holder.position + page));

					ListViewItemButton button = (ListViewItemButton) view;
					String btnText = button.getText().toString();
					// The book label starts a download with callback; the booked label hands the
					// existing record to GameDownloadManager.handleRecord.
					if (btnText.equals(btnLabelBook)) {
						DownloadTaskHelper.startDownloadWithCallback(
								item.getGameId(), item.getPackageName(), true);
					} else if (btnText.equals(btnLabelBooked)) {
                        GameDownloadManager.handleRecord(item.getDownloadRecord());
                    } else if (btnText.equals(btnLabelDownload)) {
                        DownloadRecord record = item.getDownloadRecord();
                        // A completed download is retried via handleRecordWithStat only after an
                        // extract or install failure, any other state goes to handleRecord, and
                        // startDownloadRecord then runs with the record's game and package either
                        // way.
                        if(record != null) {
                            if(DownloadRecord.STATE_COMPLETE == record.downloadState){
                                if(DownloadRecord.ERROR_STATE_EXTRACT_FAILED == record.errorState){
                                    GameDownloadManager.handleRecordWithStat(record, statSource);
                                }
                                else if(DownloadRecord.ERROR_STATE_INSTALL_FAILED == record.errorState){
                                    GameDownloadManager.handleRecordWithStat(record, statSource);
                                }
                            }
                            else {
                                GameDownloadManager.handleRecord(record);
                            }
                            DownloadTaskHelper.startDownloadRecord(record.gameId, record.pkgName);
                        }
					} else if (btnText.equals(btnLabelInstall)) {
						// The stat info attached to the item depends on mode: download mode joins
						// a button stat with an ad stat and reports an ad click when book info
						// exists; update mode sets stats only when book info exists.
						AdStatInfo adStatInfo = item.getBookInfo();
						if (MODE_DOWNLOAD == mode) {
							JSONObject extraObj = StatHelper.buildStatJson4(
									"btn_down", statSource,
									item.getGameIdString(),"");
							
							JSONObject adStat = null;
							if(adStatInfo != null){
							    adStat = StatHelper.buildStatJson6("ad_down",
								"sy", item.getGameIdString(),null,
								adStatInfo.admId, adStatInfo.adpId);
								StatHelper.reportFromConfigNamed(adStatInfo, "ad_click");
							}
							
							Object jo = StatHelper.joinArgs(extraObj,adStat);
							item.setStatInfo(jo);
						} else if (MODE_UPDATE == mode) {
							if(adStatInfo != null){
								JSONObject extraObj = StatHelper.buildStatJson4(
										"btn_down", adStatInfo.position,
										adStatInfo.gameId, pageTag);
								
								Object ja = StatHelper.joinArgs(extraObj);
								item.setStatInfo(ja);
							}
						}
						// context is cast to Activity, so this adapter must be built with an
						// Activity context for this click to work.
						DownloadTaskHelper.startDownloadTask(item, true,
								(Activity) context);
					} else if (btnText.equals(btnLabelRetry)) {
                        // The retry label goes through bookGame2, which books only for a positive
                        // game id with book info.
                        bookGame2(item, button);
						return;
					}
				}
			}
			break;
		case R.id.item_btn_right:
			if (holder != null) {
				GameItem item = (GameItem) getItem(holder.position);
				if (item != null) {
					AdStatInfo adStatInfo = item.getBookInfo();
					ListViewItemButton button = (ListViewItemButton) view;
					String btnText = button.getText().toString();
					// Open in download mode posts a launch event, then counts a key joining
					// btn_open, sy_mryj, the game id and a yyyyMMddHHmmss timestamp with backtick
					// separators.
					if (btnText.equals(btnLabelOpen)) {
						if (MODE_DOWNLOAD == mode) {
							int gameId = item.getGameId();
							
							application.getEventBus().postEvent(
									Message3.MessageType.LAUNCH_APP,
									item.getPackageName(), 3);

							SimpleDateFormat lstmSdf = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							Date lstmDt = new Date(System.currentTimeMillis());
							String lstmstr = lstmSdf.format(lstmDt);

							StatManager.getInstance().incrementCount(
									"btn_open" + "`" + "sy_mryj" + "`" + gameId
											+ "`" + lstmstr);
						} else if (MODE_UPDATE == mode) {
							application.getEventBus().postEvent(
									Message3.MessageType.LAUNCH_APP,
									item.getPackageName(), 3);

							// In update mode the open stat is reported only when both book info
							// and a record exist.
							DownloadRecord record = item.getDownloadRecord();
							if (adStatInfo != null) {
								if (record != null) {
									String btn_open = "";
									int gameType = record.gameType;
									// The stat name follows the record's game type: 1 gives
									// btn_open, 2 gives btn_entergame, any other an empty name.
									if (gameType == 1) {
										btn_open = "btn_open";
									} else if (gameType == 2) {
										btn_open = "btn_entergame";
									}
									StatHelper.reportWithJson(null,
											btn_open, adStatInfo.position,
											adStatInfo.gameId, pageTag);
								}
							}
						}
					} else if (btnText.equals(btnLabelBooking)) {
						// The booking label attaches an upgrade stat to the item and starts the
						// download task, again needing an Activity context.
						JSONObject extraObj = StatHelper.buildStatJson4(
								"btn_upgrade", statSource,
								item.getGameIdString(),"");
						
						Object ja = StatHelper.joinArgs(extraObj);
						item.setStatInfo(ja);
						
						DownloadTaskHelper.startDownloadTask(item, true,
								(Activity) context);
					} else {
						// Any other right-button label hands the record to GameDownloadManager
						// with statSource, reporting an install stat first in update mode when
						// book info exists.
						DownloadRecord record = item.getDownloadRecord();
						if (record != null) {
								if (MODE_UPDATE == mode) {
									if (adStatInfo != null) {
										StatHelper.reportWithJson(null,
												"btn_install",
												adStatInfo.position,
												adStatInfo.gameId, pageTag);
									}
								}
								GameDownloadManager.handleRecordWithStat(record, statSource);
						}
					}
				}
			}
			break;
		}
	}

    /**
     * Does nothing for a non-positive game id or missing book info; otherwise books through
     * onBindButton and, in update mode, reports an async ad stat.
     */
    private void bookGame2(GameItem item, ListViewItemButton button) {
        int gameId = item.getGameId();
        AdStatInfo adStatInfo = item.getBookInfo();
        if (gameId <= 0 || adStatInfo == null) {
            return;
        }
        onBindButton(item, button);

        if (MODE_UPDATE == mode) {
            StatHelper.reportAsyncAd(null, pageTag,
                    "btn_bookonlinegame", adStatInfo.gameId,
                    null, adStatInfo.admId, adStatInfo.adpId);
        }
    }

    @Override
    public void onBindButton(final GameItem item, final ListViewItemButton button) {
        // The button is disabled and relabeled before login or booking starts, so it takes no
        // further taps meanwhile; LoginCallback2 restores the book label and enables it if login
        // fails.
        button.setEnabled(false);
        button.setText(button.getContext().getResources().getString(R.string.booked_btn_label));
        if(AccountManager.getInstance().isLogined()) {
            bookGame(item, button);
        }
        else{
            StatManager.getInstance().addStatWithAllValues("btn_signindialog", "gz", "", "");
            LoginInfo loginInfo = new LoginInfo(1);
            loginInfo.setCustomTitle(button.getContext().getString(R.string.dialog_title_booking_hint));
            loginInfo.setContent(button.getContext().getString(R.string.dialog_content_booking_hint));
            loginInfo.setTitle("floatview");
            // LoginCallback2 holds this adapter, the item and the button, and calls bookGame once
            // login succeeds.
            AccountManager.getInstance().pullLogin(new LoginCallback2(this, loginInfo, item, button));
        }
    }

	/**
	 * Returns the same live list as getItems3.
	 */
	@Override
	public List<GameItem> getItems() {
		return getItems3();
	}
}
