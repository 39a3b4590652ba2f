/*
 * Click handler for the toast's action button: runs the optional caller listener, then cancels the
 * toast, even when no listener was given.
 */
package unnamed;

import android.view.View;

final class ToastButtonClickListener implements View.OnClickListener
{
	final View.OnClickListener listener;
	final FloatingToast toast;

	ToastButtonClickListener(View.OnClickListener listener, FloatingToast toast)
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
