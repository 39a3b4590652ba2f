/*
 * Shows a small tip near the bottom-right corner of an activity, hides it after a delay and then
 * checks whether the game has gifts. showFor reuses one popup per activity and game from a weakly
 * held cache. show posts DismissTask 5000 ms out; that task hides the popup and posts
 * DismissDelayTask, which starts CheckGiftTask in the background. CheckGiftTask calls hasGift and,
 * when gifts exist, posts ShowGiftDialogTask to the UI thread, which reads activity and record.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftTipPopup extends PopupWindow implements
		PopupWindow.OnDismissListener {
	// one popup per activity and game, keyed by activity hash plus game id
	private static WeakHashMap<String, WeakReference<GiftTipPopup>> popupCache = new WeakHashMap<String, WeakReference<GiftTipPopup>>();

	private static GiftTipPopup getOrCreate(final Activity activity,
			DownloadRecord record) {
		GiftTipPopup tickPopup = null;
		if (activity == null) {
			tickPopup = null;
		} else {
			WeakReference<GiftTipPopup> tickPopupWeakRef = popupCache
					.get("" + activity.hashCode() + record.gameId);
			if (tickPopupWeakRef != null) {
				tickPopup = tickPopupWeakRef.get();
			}
			if (tickPopup == null) {
				tickPopup = new GiftTipPopup(activity, record);
				popupCache.put("" + activity.hashCode() + record.gameId,
						new WeakReference<GiftTipPopup>(tickPopup));
			}
		}
		return tickPopup;
	}

	public static void showFor(final Activity activity, final DownloadRecord record) {
		GiftTipPopup popup = GiftTipPopup.getOrCreate(activity, record);
		if ((popup == null) || activity == null || activity.isFinishing())
			return;
		try {
			popup.show();
		} catch (Exception e) {
			Logger.warn(e);
		}
	}

	Activity activity;
	DownloadRecord record;
	/**
	 * Handler() binds to the creating thread's Looper, so the popup must be built on a thread that
	 * has one; the dismiss timer and its follow-up task both run there.
	 */
	Handler handler = new Handler();
	// hides the tip after a delay, then looks for gifts of the game
	private Runnable dismissTask = new DismissTask(this);

	public GiftTipPopup(Activity activity, DownloadRecord record) {
		super(activity);
		this.activity = activity;
		this.record = record;
		setContentView(LayoutInflater.from(activity).inflate(
				R.layout.tips_gift_download, null));
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(android.R.style.Animation_Toast);
		setFocusable(false);
		setOutsideTouchable(false);
		getContentView().setOnClickListener(new CloseClickListener2(this));
	}

	/**
	 * isDestroyed exists only from API 17, so older devices rely on the finishing check alone.
	 */
	final boolean isActivityAlive() {
		return activity != null
				&& !activity.isFinishing()
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
	}

	final void checkGift() {
		TaskExecutor.runInBackground(new CheckGiftTask(this));
	}

	/**
	 * gameId must be a decimal int for Integer.valueOf. Posts {"gameId": n} to the gift API and
	 * passes the reply to parseHasGift; an empty id, a JSON error or a null reply all give false.
	 */
	static boolean hasGift(String gameId) {
		if (!TextUtils.isEmpty(gameId)) {

			JSONObject data = new JSONObject();
			try {
				data.put("gameId", Integer.valueOf(gameId));
				String apiPath = "/api/op.ka.gift.listGetableByGid";
				JSONObject context = HttpHelper.postJson(data,
						BrivoViaClientApplication.getAppInstance(), apiPath);
				if (context != null) {
					return parseHasGift(context);
				}
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		return false;
	}

	private static boolean parseHasGift(JSONObject context) {
		try {
			String code = context.getJSONObject("state").getString("code");

			// True only when the code starts with "200" and data is non-empty. Code "200" with
			// data [] gives false, and a missing key falls into the catch and also gives false.
			if (!TextUtils.isEmpty(code) && code.startsWith("200")) {
				JSONArray jsonArray = context.getJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	/**
	 * The same dismissTask instance is reused so a repeat show can cancel and re-post it, keeping
	 * the tip up 5000 ms after the latest call.
	 */
	public void show() {
		if (isShowing()) {
			handler.removeCallbacks(dismissTask);
			handler.postDelayed(dismissTask, 2000 + 3000);
		} else {
			handler.postDelayed(dismissTask, 2000 + 3000);
			positionAndShow();
		}
	}

	private void positionAndShow() {
		if (isActivityAlive()) {
			BrivoViaClientApplication application = BrivoViaClientApplication
					.getAppInstance();
			WindowManager wm = (WindowManager) application
					.getSystemService(Context.WINDOW_SERVICE);

			Display display = wm.getDefaultDisplay();

			int edgeRightMargin = application.getResources()
					.getDimensionPixelSize(R.dimen.tip_right);

			int edgeTopMargin = application.getResources()
					.getDimensionPixelSize(R.dimen.tip_bottom);

			int tipWidth = application.getResources()
					.getDrawable(R.drawable.gift_tips_frame)
					.getIntrinsicWidth();

			int tipHeight = application.getResources()
					.getDrawable(R.drawable.gift_tips_frame)
					.getIntrinsicHeight();

			// NO_GRAVITY counts offsets from the top-left corner. A 1080x1920 display, tip_right
			// 20, tip_bottom 100 and a 300x120 frame give x 760 and y 1680.
			showAtLocation(
					activity.getWindow().getDecorView(),
					Gravity.NO_GRAVITY,
					display.getWidth() - edgeRightMargin - tipWidth,
					display.getHeight() - edgeRightMargin - edgeTopMargin
							- tipHeight);
		}

	}

	@Override
	public void onDismiss() {
		// When called, drops this popup's cache entry so a later showFor builds a new popup.
		if (activity != null) {
			popupCache.remove("" + activity.hashCode() + record.gameId);
		}
	}
}
