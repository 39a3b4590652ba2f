/*
 * Holds a bitmap with a rotation in degrees. It derives the rotated size and a Matrix that turns
 * the bitmap about its center and places the result at the origin.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {
    private Bitmap bitmap;
    private int rotation;

    /**
     * 构造一个RotatableBitmap
     * @param bitmap 任意bitmap
     * @param rotation 旋转角度，会对360取模
     */
    public RotatableBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation % 360;
    }

    /**
     * Unlike the constructor, this stores r without reducing it modulo 360.
     */
    public void setRotation(int r) {
        rotation = r;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 生成用于旋转的矩阵
     */
    public Matrix buildMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            // For a 101x50 bitmap at 90 degrees, the matrix translates by (-50,-25), rotates, then
            // translates by (25,50), so the result fills 0..50 by 0..101.
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
        }
        return matrix;
    }

    public boolean isSideways() {
        // Uses truncating division, so 90..179 and 270..359 are sideways. Negative angles follow
        // the same rule, so -90 is sideways too.
        return (rotation / 90) % 2 != 0;
    }

    /**
     * 应用旋转后的高度
     */
    public int getRotatedHeight() {
        return bitmap == null ? 0 : isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /**
     * 应用旋转后的宽度
     */
    public int getRotatedWidth() {
        return bitmap == null ? 0 : isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    /**
     * 回收bitmap
     */
    public void recycle() {
        // Nulling the bitmap makes the size getters return 0 and buildMatrix return an identity
        // matrix.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
