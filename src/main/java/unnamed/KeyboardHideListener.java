/*
 * Hides the soft keyboard for the rename dialog's input.
 */
package unnamed;

import android.widget.EditText;

class KeyboardHideListener implements CustomDialog.ConfirmListener {
	private final ArmyGroupDetailFragment owner;
	private final EditText editText;

	/** 隐藏键盘 **/
	@Override
	public void onConfirm() {
		// Uses the EditText's window token to identify the window whose keyboard is closed.
		JsonUtils2.hideSoftInput(owner.getHostActivity(), editText.getWindowToken());
	}

	KeyboardHideListener(ArmyGroupDetailFragment armyGroupDetailFragment, EditText editText) {
		owner = armyGroupDetailFragment;
		this.editText = editText;
	}
}
