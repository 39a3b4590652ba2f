package unnamed;

/**
 * Hands the item to the owner fragment via access$1700 when run.
 */
class ShowBitmapRunnable implements Runnable {
	final PackageManagerFragment owner;
	final NoticeItem bitmapDrawable;

	ShowBitmapRunnable(PackageManagerFragment owner,
			NoticeItem bitmapDrawable) {
		this.owner = owner;
		this.bitmapDrawable = bitmapDrawable;
	}

	@Override
	public void run() {
		PackageManagerFragment.access$1700(this.owner, bitmapDrawable);
	}
}
