/*
 * Gives the touched view focus when a press starts or ends, unless it already has focus, and
 * returns false so the view still handles the touch itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener
{
	final RemotePageFragment owner;

	FocusOnTouchListener(RemotePageFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!view.hasFocus())
			{
				view.requestFocus();
			}
			break;
		}

		return false;
	}
}
