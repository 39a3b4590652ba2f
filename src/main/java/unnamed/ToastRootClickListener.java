/*
 * Click handler for the toast's root view, same as the button handler: the optional listener runs
 * first, then the toast is cancelled.
 */
package unnamed;

import android.view.View;

final class ToastRootClickListener implements View.OnClickListener
{
	final View.OnClickListener listener;
	final FloatingToast toast;

	ToastRootClickListener(View.OnClickListener listener, FloatingToast toast)
	{
		this.listener = listener;
		this.toast = toast;
	}

	@Override
	public void onClick(View v)
	{
		if (listener != null)
		{
			listener.onClick(v);
		}
		toast.cancel();
	}
}
