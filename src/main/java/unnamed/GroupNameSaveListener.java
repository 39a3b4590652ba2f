/*
 * Validates the typed group name and starts the rename.
 */
package unnamed;

import android.widget.EditText;

class GroupNameSaveListener implements CustomDialog.ActionListener {
	final ArmyGroupDetailFragment owner;
	final EditText nameInput;

	/** 组名称保存 **/
	@Override
	public void onAction() {
		// The trimmed name is stored on the fragment, so GroupNameUpdateCallback can send it and
		// onRequestFinished can show it on success.
		owner.newGroupName = nameInput.getText().toString().trim();

		// Whitespace-only input trims to empty, shows a toast and sends nothing.
		if (owner.newGroupName.length() == 0) {
			// 组名不能为空
			owner.app.showToastRes(R.string.im_group_name_empty);
		} else {
			owner.showLoading(R.string.im_saving);
			GuildManager.getInstance().fetchGuildId(
					new GroupNameUpdateCallback(this));
		}
	}

	GroupNameSaveListener(ArmyGroupDetailFragment armyGroupDetailFragment, EditText nameInput) {
		owner = armyGroupDetailFragment;
		this.nameInput = nameInput;
	}
}
