/*
 * Runnable holding a RotatableBitmap and an immediate flag; running it passes both to the owner's
 * showBitmap.
 */
package unnamed;

class BitmapUpdateTask implements Runnable {
    final ImageViewer owner;
    final RotatableBitmap bitmapHolder;
    final boolean immediate;
    BitmapUpdateTask(ImageViewer title, RotatableBitmap bitmapHolder, boolean immediate) {
        owner = title;
        this.bitmapHolder = bitmapHolder;
        this.immediate = immediate;
    }

    public void run() {
        owner.showBitmap(bitmapHolder, immediate);
    }
}
