/*
 * Callback for a PackageManagerFragment confirm dialog. On the negative button, and only when the
 * dialog carries the delete-packages message tag, it asks the fragment to delete APKs, passing the
 * title tag as an int index or null.
 */
package unnamed;

class ClearDataConfirmListener implements ConfirmDialog2.ConfirmCallback {
	final PackageManagerFragment owner;

	ClearDataConfirmListener(PackageManagerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onNegative(boolean isChecked) {
		if ("ask_delete_pkgs_msg_box_flag".equals(this.owner.confirmDialog.getMessageTag())) {
			// A non-empty title tag must parse as an int, or Integer.parseInt throws
			// NumberFormatException; a null or empty tag passes null instead.
			if ((this.owner.confirmDialog.getTitleTag() != null)
					&& (!"".equals(this.owner.confirmDialog.getTitleTag().toString())))
				PackageManagerFragment.deleteApks(this.owner, Integer.parseInt(this.owner.confirmDialog.getTitleTag()
						.toString()));
			else
				PackageManagerFragment.deleteApks(this.owner, null);
		}
	}

	@Override
	public void onPositive(boolean isChecked) {
	}
}
