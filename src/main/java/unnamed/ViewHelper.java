/*
 * Static UI helpers shared across screens: image options, dialog text, game size and download
 * lines, click statistics, placeholder state views, HTML text with links and emotions, and view
 * sliding. bindStateView, bindActionView, bindEmptyView and setLoadingVisible expect a container
 * that holds a failure panel (load_tips_loadfailed, with an icon and a text view) and a loading
 * panel (load_data_loading), and they switch between the two. expandView and collapseView hide a
 * view through a negative top margin set by setMargins and animate that margin with
 * SlideDownAnimation or SlideUpAnimation. The only shared state is the static defaultOptions.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.ExpandableTextView;
import app.velritia.cn.biz.base.ui.LinkEnabledTextView;
import app.velritia.cn.model.parcel.game.Event;
import app.velritia.cn.model.parcel.game.Game;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ViewHelper {
	/**
	 * Uses the default game icon while loading and on failure. Images are cached in memory and on
	 * disk, decoded as RGB_565 at two bytes per pixel, scaled in whole-number samples, and drawn
	 * with corners rounded at radius 10.
	 */
	protected static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.gameicon_default).showImageOnFail(R.drawable.gameicon_default)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new RoundedBitmapDisplayer(10)).build();

	public static DisplayImageOptions getDefaultOptions() {
		return defaultOptions;
	}

	/**
	 * The title is set only when it is non-empty. The listener goes on the root view v, and the
	 * two-button row is shown only when a listener is given. The button label is set and shown
	 * only when a listener and a non-empty label are both given.
	 */
	public static void setupDialogView(View v, String title, SpannableStringBuilder text, String button, View.OnClickListener l) {
		if (title != null && !"".equals(title)) {
			((TextView)v.findViewById(R.id.dialog_title)).setText(title);
		}

		setHintText(v, text);

		if (l != null) {
			v.findViewById(R.id.relativelayout_two_buttons).setVisibility(View.VISIBLE);
			v.setOnClickListener(l);
			if (!TextUtils.isEmpty(button)) {
				TextView tv = (TextView) v.findViewById(R.id.btn_text);
				tv.setText(button);
				tv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * set special notice text view
	 */
	public static void setHintText(View dialog, SpannableStringBuilder text) {
		if (text != null && !"".equals(text)) {
			TextView hint = (TextView)dialog.findViewById(R.id.dialog_hint);
			hint.setText(text);
			hint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Simple games use base.category and other games use op.status. A missing base, or a missing
	 * op on a non-simple game, gives an empty string.
	 */
	public static String getGameCategory(Game g) {
		String category = "";
		if (g.base == null) {
			return category;
		}
		if (g.base.isSimple) {
			category = g.base.category;
		} else {
			if (g.op != null)
				category = g.op.status;
		}
		return category;
	}

	public static String getGameSizeLabel(Game g) {
		double siz = g.getGameFileSize();
		String category = getGameCategory(g);
		// Bytes become megabytes with one decimal place: a category X with 5,242,880 bytes gives
		// X|5.0M.
		return category + "|" + (String.format("%.1f", siz / (1024 * 1024)) + "M");
	}

    public static String getGameInfoLine(Game g) {
        // Returns empty text when the game or its rank data is missing. Otherwise it returns the
        // size label, a separator, then the last-month string followed by rank.downloadMonth.
        if (g != null && g.rank != null) {
            String game_info = ViewHelper.getGameSizeLabel(g);
            String game_info_tag = BrivoViaClientApplication.getAppInstance().getResources().getString(R.string.last_month_troop) + g.rank.downloadMonth;
            return game_info + "|" + game_info_tag;
		} else {
			return "";
		}
	}

	public static String getDownloadInfoLine(GameItem g) {
		String category = g.getBase().category;
		double sizeMb = ((double) g.getFileSize()) / (1024 * 1024);
		String siz = String.format("%.1f", sizeMb);
		// The weekly count is shown only when it is above 100 and the size is non-zero. A zero
		// size shows the category alone, whatever the count. Example: 3,145,728 bytes with 250
		// weekly downloads gives the category, then | 3.0M, then the weekly label with 200+.
		if (g.getDownloadWeek() > 100 && sizeMb != 0) {
			category += ("| " + siz + "M" +
					"| 周下载" + formatCount(g.getDownloadWeek()));
		} else {
			if (sizeMb != 0) {
				category += ("| " + siz + "M");
			}
		}
		return category;
	}


	public static String formatCount(int count) {
		// Counts of 10000 or more drop to whole ten-thousands with the 万+ suffix. Counts from 101
		// to 9999 round down to hundreds with +, and 100 or less print as they are: 25000 gives
		// 2万+, 345 gives 300+, 100 gives 100.
		if (count>=10000) {
			return (count/10000) + "万+";
		} else if (count>100){
			return (count/100) * 100 +"+";
		} else {
			return count + "";
		}
	}
	
	/**
	 * Collects the attributes into JSON and passes them with the tag to JsonUtils.switchToPage. a1
	 * is the position alone when pageName is null, otherwise pageName_position, so home and 3 give
	 * home_3. The ad fields ada1, adpId and admId are added only when ad is non-null.
	 */
	public static void reportAdClick(String tag, int gameId, String gameName, String pageName, String position, AdStatInfo ad) {
		JSONObject attr = new JSONObject();
		JsonUtils2.put(attr, "gameId", Integer.valueOf(gameId));
		JsonUtils2.put(attr, "gameName", (Object) gameName);
		
		if (pageName == null) {
			JsonUtils2.put(attr, "a1", (Object) position);
		} else {
			JsonUtils2.put(attr, "a1", (Object) (pageName+"_"+position));
		}
		if (ad != null) {
			JsonUtils2.put(attr, "ada1", (Object) pageName);
			JsonUtils2.put(attr, "adpId", (Object) ad.adpId);
			JsonUtils2.put(attr, "admId", (Object) ad.admId);
		}
		JsonUtils.switchToPage(tag, attr, null);
	}
	
	public static void reportGameClick(String tag, int gameId, String gameName) {
		reportAdClick(tag, gameId, gameName, null, null, null);
	}

	public static void bindRetryView(View v, View.OnClickListener l) {
		// Zero ids make bindActionView pick its offline or download defaults, and true keeps the
		// listener.
		bindActionView(v, l, 0, 0, true);
	}
	
	public static void bindStateView(View v, boolean isOffline, View.OnClickListener l, int status) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			// Offline overrides status for both icon and text. Status 1 picks the pause icon and
			// text, and every other status picks the download ones.
			int res = isOffline ? R.drawable.networkerr_bg: getStateIcon(status);
			int txt = isOffline ? R.string.error_offline : getStateText(status);
	
			View content = v.findViewById(R.id.load_tips_loadfailed);
			ImageView imagev = (ImageView) content.findViewById(R.id.iv_failed);
            // An OutOfMemoryError while loading the background is logged and skipped, so the text
            // and visibility still update.
            try {
                imagev.setBackgroundResource(res);
            } catch (OutOfMemoryError e) {
                Logger.error(e);
            }

			TextView textv = (TextView) content.findViewById(R.id.failed_tv_download);
			textv.setText(txt);
			// The listener is attached when offline or when status is not 1. Online with status 1,
			// the container gets no listener.
			v.setOnClickListener(isOffline || status!=1 ? l : null);
			v.findViewById(R.id.load_data_loading).setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
		}
	}
	
	public static void setStateView(View v, boolean isOffline, View.OnClickListener l) {
		bindStateView(v, isOffline, l, 0);	
	}
    
    public static void bindActionView(View v, View.OnClickListener l, int RESId, int TXTId, boolean newMode) {
        if (v != null) {
            boolean offline = NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE;

            v.setVisibility(View.VISIBLE);
            // If either id is zero or negative, both are replaced, so one custom id cannot be kept
            // on its own.
            if (RESId <= 0 || TXTId <= 0) {
                if (offline) {
                    RESId = R.drawable.networkerr_bg;
                    TXTId = R.string.error_offline;
                } else {
                    RESId = R.drawable.download_btn;
                    TXTId = R.string.action_download;
                }
            }

            View content = v.findViewById(R.id.load_tips_loadfailed);
            ImageView imagev = (ImageView) content.findViewById(R.id.iv_failed);
            imagev.setBackgroundResource(RESId);

            TextView textv = (TextView) content.findViewById(R.id.failed_tv_download);
            textv.setText(TXTId);

            v.setOnClickListener(newMode ? l : null);

            v.findViewById(R.id.load_data_loading).setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }
    }

	public static void bindEmptyView(View v, String message, int icon, View.OnClickListener l, int what) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);

			View content = v.findViewById(R.id.load_tips_loadfailed);
			ImageView imagev = (ImageView) content.findViewById(R.id.iv_failed);
			imagev.setBackgroundResource(icon);

			TextView textv = (TextView) content.findViewById(R.id.failed_tv_download);
			textv.setText(message);
			// A what of 1 clears the listener, and any other value attaches l.
			v.setOnClickListener(what == 1 ? null : l);
			v.findViewById(R.id.load_data_loading).setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
		}
	}

	public static int getStateIcon(int status) {
		int resid = R.drawable.download_btn;
		switch (status) {
		case 1:
			resid = R.drawable.pause_btn;
			break;
		}
		return resid;
	}

	private static int getStateText(int status) {
		int resid = R.string.action_download;
		switch (status) {
		case 1:
			resid = R.string.action_pause;
			break;
		}
		return resid;
	}

	public static void setLoadingVisible(View v, boolean visible) {
		if (v != null) {
			// The failure panel is always hidden, so this only switches the loading panel on or
			// off.
			int state = visible ? View.VISIBLE : View.GONE;
			v.setVisibility(state);

			View content = v.findViewById(R.id.load_tips_loadfailed);

			v.findViewById(R.id.load_data_loading).setVisibility(state);
			content.setVisibility(View.GONE);
		}
	}

	/**
	 * A negative count makes the ArrayList constructor throw IllegalArgumentException.
	 */
	public static List<GameItem> createPlaceholderList(int count) {
		List<GameItem> list = new ArrayList<GameItem>(count);
		for (int i=0; i<count; ++i) {
			list.add(GameItem.createUpgrade());
		}
		return list;
	}

	/**
	 * @return whether a text was set on the action button
	 */
	public static boolean updateActionButton(int status, int appType, boolean patchDownloading, ActionViewHolder holder, Resources resources) {
		String actionText = null;
        // Status 0 with appType 1 shows the patch text, disabled while patchDownloading. Status 0
        // with any other appType shows the download text with the button disabled. Status 2 shows
        // upgrade with the button enabled. Any other status leaves the button untouched and
        // returns false, and so does an empty resource string.
        switch (status) {
            case 0:
                if (appType == 1) {
                    if(patchDownloading){
                        actionText = resources.getString(R.string.actionbnt_patchdownload);
                        holder.primaryButton.setEnabled(false);
                    }else{
                        actionText = resources.getString(R.string.actionbnt_patch);
                        holder.primaryButton.setEnabled(true);
                    }
                } else {
                    actionText = resources.getString(R.string.str_download);
                    holder.primaryButton.setEnabled(false);
                }
                break;
		case 2:
			actionText = resources.getString(R.string.action_upgrade);
			holder.primaryButton.setEnabled(true);
			break;
		}
		if (!TextUtils.isEmpty(actionText)) {
			holder.primaryButton.setText(actionText);
			return true;
		} else {
			return false;
		}
	}
	
	public static int getRankDrawable(int change) {
		if (change==0) {
			return R.drawable.corner_stable;
		} else if (change<0) {
			return R.drawable.corner_down;
		} else {
			return R.drawable.corner_up;
		}
	}
	
	/**
	 * if dateTime is before ceilDate, return fallback value
	 */
	public static String formatDateOrElse(String dateTime, String ceilDate, String fallback, String format) {
		// dateTime must match yyyy-MM-dd HH:mm:ss. When it is earlier than ceilDate, or earlier
		// than now if ceilDate is empty, the fallback is returned. Otherwise it is reformatted
		// with format, or returned as given when format is empty. A parse failure gives an empty
		// string. An unparseable ceilDate also selects the fallback, because compareDateTime then
		// returns -1.
		String value = "";
		
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
			if (compareDateTime(dateTime, ceilDate) < 0) {
				value = fallback;
			} else {
				if (!TextUtils.isEmpty(format)) {
					value = new SimpleDateFormat(format).format(date);
				} else {
					value = dateTime;
				}
			}

		} catch (Exception e) {
			Logger.error(e);
			value = "";
		}
		return value;
	}
	
	public static int compareDateTime(String o1, String o2) {
		int coml = -1;
		try {
			final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date td1 = df.parse(o1);
			Date td2 = null;
			// An empty o2 compares against the current time.
			if (TextUtils.isEmpty(o2)) {
				td2 = new Date();
			} else {
				td2 = df.parse(o2);
			}
			coml = td1.compareTo(td2);
		} catch (Exception e) {
			Logger.warn(e);
		}
		return coml;
	}
	
	public static CharSequence buildEventText(boolean distinguish, Event e, int future, int others, String ceilDate, Resources res, String dateFormat) {
		CharSequence text;
		if (e == null) {
			text = "";
		} else {
			String quality;
			// distinguish picks the event name, otherwise its type, as the trailing label. A
			// missing value becomes empty.
			if (distinguish) {
				quality = TextUtils.isEmpty(e.name) ? "" : e.name;
			} else {
				quality = TextUtils.isEmpty(e.type) ? "" : e.type;
			}

			CharSequence date;
			// Without a start time, the others string resource is shown. With a start time, the
			// future string is the fallback for dates before ceilDate.
			if (TextUtils.isEmpty(e.startTime)) {
				date = res.getString(others);
			} else {
				date = ViewHelper.formatDateOrElse(e.startTime, ceilDate, res.getString(future), dateFormat);
			}
			text = date;

			// The label is appended after a space and coloured orange from its first character to
			// the end. Example: a 10-character date and a 4-character label give 15 characters,
			// with the span over 11 to 15. SPAN_EXCLUSIVE_INCLUSIVE lets text later appended at
			// the end take the colour too.
			if (!TextUtils.isEmpty(quality)) {
				date = date + " " + quality;
				int idx1 = date.length() - quality.length();
				int idx2 = date.length();
				SpannableStringBuilder tmp = new SpannableStringBuilder(date);
				tmp.setSpan(new ForegroundColorSpan(res.getColor(R.color.orange)), idx1, idx2,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				text = tmp;
			}
		}
		return text;
	}

	public static void setLinkHtmlText(Context context, LinkEnabledTextView view, String source, LinkEnabledTextView.LinkClickListener l, List<String> filterWords) {
        // Renders the HTML with images fetched through HtmlImageGetter. The rendered text is read
        // back below, has its spans rewritten and emotions applied, and is set again.
        view.setText(Html.fromHtml(source, new HtmlImageGetter(view, context), null));
        view.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(EmotionSpans.applyEmotions(context, replaceLinkSpans(view.getText(), filterWords)));
	}
	
	/**
	 * Returns null when the text is not Spannable. Otherwise it reads span positions from the
	 * original and applies them to a copy, which has the same offsets.
	 */
	private static Spannable replaceLinkSpans(CharSequence html, List<String> filterWords) {
	    Spannable sp = null;
	    if (html instanceof Spannable) {
	        int end = html.length();
	        Spannable s = (Spannable) html;

	        URLSpan[] urlSpans = s.getSpans(0, end, URLSpan.class);
	        ImageSpan[] imageSpans = s.getSpans(0, end, ImageSpan.class);

	        sp = new SpannableStringBuilder(html);
	        
	        // Each image keeps its ImageSpan and also gains a ChoiceSpan over the same range,
	        // built from the image source and filterWords.
	        for (ImageSpan span : imageSpans) {
	        	String tag  = span.getSource();
	            sp.setSpan(new ChoiceSpan(tag, filterWords), s.getSpanStart(span), s.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }

	        // URL spans are removed from the copy and replaced at the same range by a
	        // LinkClickableSpan for the same URL.
	        for (URLSpan span : urlSpans) {
	            sp.removeSpan(span);
	            sp.setSpan(new LinkClickableSpan(span.getURL()), s.getSpanStart(span), s.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
	    }
	    return sp;
	}

	
	public static void setExpandableHtml(Context context, ExpandableTextView v, String html, int lines, ExpandableTextView.ExpandListener l) {
		// The HTML is rendered, wrapped as Spannable and given emotion spans, then handed to the
		// view with the collapsed line count and the expand listener.
		v.setMovementMethod(SafeLinkMovementMethod.getInstance());

		CharSequence sb = buildHtmlText(context, v, html);

		Spannable expandable = EmotionSpans.applyEmotions(context, Spannable.Factory.getInstance().newSpannable(sb));
		v.setExpandableText(expandable, lines, l);
	}

	public static CharSequence buildHtmlText(Context context, View v, String html) {
		CharSequence sb;
		if (!TextUtils.isEmpty(html)) {
			sb = Html.fromHtml(html, new HtmlImageGetter(v, context), null);
		} else {
			sb = "";
		}
		return sb;
	}

	public static String getFloorName(Context context, int index) {
		String floorName;
		// Indexes 2 to 4 use string resources. Any other index, including 1, gives the number
		// followed by the 楼 suffix.
		switch (index) {
		case 2:
			floorName = context.getString(R.string.detail_second_floor);
			break;
			
		case 3:
			floorName = context.getString(R.string.detail_third_floor);
			break;
			
		case 4:
			floorName = context.getString(R.string.detail_forth_floor);
			break;
			
		default:
			floorName = index + "楼";
			break;
		}
		return floorName;
	}

	public static void showSaveImageDialog(Context context, String imageUrl) {
		View v =LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
		// The dialog is shown before setContentView, so the custom layout replaces the content
		// that AlertDialog installs when it is shown.
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(v);
		((TextView)dialog.getWindow().findViewById(R.id.dialog_title)).setText(R.string.save_image_title);
		((TextView)dialog.getWindow().findViewById(R.id.dialog_message)).setVisibility(View.GONE);
		dialog.getWindow().findViewById(R.id.apply_permission).setVisibility(View.GONE);
		Button red_btn = ((Button)dialog.getWindow().findViewById(R.id.red_btn));
		red_btn.setText(R.string.dialog_save);
		// SavePictureClickListener saves the image and closes the dialog only for http URLs. The
		// dismiss button just closes the dialog.
		red_btn.setOnClickListener(new SavePictureClickListener(imageUrl,dialog));
		dialog.getWindow().findViewById(R.id.btn_dimiss).setOnClickListener(new DismissClickListener2(dialog));
		((Button)dialog.getWindow().findViewById(R.id.one_button)).setVisibility(View.GONE);
	}

	public static void setMargins (View v, int l, int t, int r, int b) {
	    // Only the width and height of the current params carry over, and v must already have
	    // layout params. The new params are LinearLayout.LayoutParams, which suits views inside a
	    // LinearLayout.
	    ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
	    p.setMargins(l, t, r, b);
	    v.setLayoutParams(new LinearLayout.LayoutParams(p));
	}
	
	public static void expandView(View v, long duration, AnimationEndListener l) {
		// The measured height sets both the starting negative margin and the distance that
		// SlideDownAnimation covers.
		v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int height = v.getMeasuredHeight();
		
		// this hides the view by its top margin
		setMargins(v, 0, -height, 0, 0);
		v.setVisibility(View.VISIBLE);
		
		Animation a = new SlideDownAnimation(height, v, l);
		a.setDuration(duration);
		v.startAnimation(a);
	}
	
	public static void collapseView(View v, long duration, AnimationEndListener l) {
		// Uses the last measured height without measuring again, so the view should already have
		// been laid out.
		int height = v.getMeasuredHeight();
		
		Animation a = new SlideUpAnimation(v, l, height);
		a.setDuration(duration);	
		v.startAnimation(a);

	}
	public static boolean isListAtTop(AbsListView listView) {
		View first = listView.getChildAt(0);
		// Example: with padding 8 and a first child top of 8, the offset is 0, so the list is at
		// top when its first visible position is 0. An empty list counts as at top.
		int offset = first == null ? 0 : first.getTop() - listView.getPaddingTop();
		return offset == 0 && (first == null || listView.getFirstVisiblePosition() == 0);
	}
}
