package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * forwards scroll events to the popup's original listener only while the
 * anchor is still referenced
 * 
 */
final class ScrollChangedGuard implements ViewTreeObserver.OnScrollChangedListener
{
	/**
	 * PopupWindow's private anchor field, read on every scroll; it holds a WeakReference to the
	 * anchor View.
	 */
	final Field field;
	final PopupWindow popupWindow;
	final ViewTreeObserver.OnScrollChangedListener listener;

	ScrollChangedGuard(Field field, PopupWindow popupWindow, ViewTreeObserver.OnScrollChangedListener listener)
	{
		this.field = field;
		this.popupWindow = popupWindow;
		this.listener = listener;
	}

	/**
	 * Drops the event once the anchor is cleared or collected. Reflection errors are logged rather
	 * than thrown, so scrolling continues.
	 */
	@Override
	public void onScrollChanged()
	{
		try
		{
			@SuppressWarnings("unchecked")
			final WeakReference<View> mAnchorRef = (WeakReference<View>)field.get(popupWindow);
			View mAnchor = mAnchorRef != null ? mAnchorRef.get() : null;
			if (mAnchor != null)
			{//do call the original listener only when the anchor exists
				listener.onScrollChanged();
			}
		}
		catch (IllegalAccessException e)
		{
			Logger.error(e);
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}
}
