package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MemberSearchEditorActionListener implements TextView.OnEditorActionListener
{
	final MemberSearchFragment fragment;
	
	MemberSearchEditorActionListener(MemberSearchFragment fragment)
	{
		this.fragment=fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME search action triggers a search. Returning false keeps the default handling
		// for every action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			fragment.refreshMembers();
		}
		return false;
	}
}
