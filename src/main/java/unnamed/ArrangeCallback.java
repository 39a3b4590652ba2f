/*
 * Declares one callback taking a photo count and an index, which PhotoArrangeListener implements.
 */
package unnamed;

public interface ArrangeCallback {
	public void onPhotoArrange(int photoCount, int newLastIdx);
}
