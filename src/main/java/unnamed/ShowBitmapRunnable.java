package unnamed;

/**
 * Hands the item to the owner fragment via addApk when run.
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
		PackageManagerFragment.addApk(this.owner, bitmapDrawable);
	}
}
