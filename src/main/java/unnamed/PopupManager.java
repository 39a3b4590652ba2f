/*
 * Keeps one app-wide MenuPopupWindow: each show dismisses any showing popup, builds a new one with
 * the given handlers and items, and drops it below the anchor. The String overloads attach a new
 * StatInfo whose a1 is the channel plus "_all", or "qt_all" when the channel is empty. dismiss and
 * update act only while the popup is showing. Before API 14 the popup's private scroll listener is
 * wrapped by reflection.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import app.velritia.cn.biz.stat.StatInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PopupManager
{
	private static PopupManager instance;
	private MenuPopupWindow popup;
	private boolean visible = false;

	private PopupManager()
	{
	}

	public static PopupManager getInstance()
	{
		if (instance == null)
		{
			instance = new PopupManager();

		}
		return instance;
	}

	public void show(Context context, View anchor, MenuActionHandlers actionHandlers, ArrayList<TabInfo> items)
	{
		// Dismissing first keeps at most one popup open through this manager.
		dismiss();

		if (context != null)
		{
			popup = new MenuPopupWindow(context, actionHandlers);
			if (items != null)
			{
				popup.setItems(items);
			}
			try
			{
				applyScrollWorkaround(popup);
				popup.showAsDropDown(anchor, 0, 0);
			}
			catch (Exception e)
			{
				Logger.error(e);
			}

			// Set after the try, so visible becomes true even when showAsDropDown threw and the
			// catch only logged it.
			visible = true;
		}
	}

	public void show(Context context, View view, ArrayList<TabInfo> items)
	{
		show(context, view, (MenuActionHandlers) null, items);
	}

	public void show(Context context, View anchor, String actionChannel, ArrayList<TabInfo> items)
	{
		MenuActionHandlers actionHandlers = new MenuActionHandlers();
		StatInfo statInfo = new StatInfo();
		actionHandlers.statInfo = statInfo;
		if (!TextUtils.isEmpty(actionChannel))
		{
			// For example, a channel of "home" gives a1 = "home_all".
			statInfo.a1 = actionChannel + "_all";
		}
		else
		{
			statInfo.a1 = "qt_all";
		}
		show(context, anchor, actionHandlers, items);
	}

	public void show(Context context, View anchor, String actionChannel, MenuActionHandlers actionHandlers, ArrayList<TabInfo> items)
	{
		StatInfo statInfo = new StatInfo();
		// Replaces any statInfo already on the passed handlers; a null handlers argument throws
		// here.
		actionHandlers.statInfo = statInfo;
		if (!TextUtils.isEmpty(actionChannel))
		{
			statInfo.a1 = actionChannel + "_all";
		}
		else
		{
			statInfo.a1 = "qt_all";
		}
		show(context, anchor, actionHandlers, items);
	}

	public void dismiss()
	{
		// When the popup is not showing, popup and visible are left unchanged.
		if (popup != null && popup.isShowing())
		{
			try
			{
				popup.dismiss();
			}
			catch (Exception e)
			{
				Logger.error(e);
			}
			popup = null;
			visible = false;
		}
	}

	public void update(MenuActionHandlers actionHandlers)
	{
		if (popup != null && popup.isShowing())
		{
			try
			{
				popup.setConfig(actionHandlers);
			}
			catch (Exception e)
			{
				Logger.error(e);
			}
		}
	}

	// before API 14: wrap the popup's scroll listener so it only runs
	// while the anchor still exists.
	public static void applyScrollWorkaround(final PopupWindow popupWindow)
	{
		// On API 14 and later the popup is left untouched.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			try
			{
				// Reads PopupWindow's private mAnchor and mOnScrollChangedListener fields; if
				// either is missing, the exception is logged and the popup keeps its own listener.
				final Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
				anchorField.setAccessible(true);
				final Field mOnScrollChangedListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				mOnScrollChangedListenerField.setAccessible(true);

				ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener)mOnScrollChangedListenerField.get(popupWindow);
				// replace it with our own listener:
				mOnScrollChangedListenerField.set(popupWindow, new ScrollChangedGuard(anchorField, popupWindow, originalListener));
			}
			catch (Exception e)
			{
				Logger.error(e);
			}
		}
	}

}
