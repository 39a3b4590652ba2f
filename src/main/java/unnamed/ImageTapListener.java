/*
 * Handles taps for a zoom attacher. A confirmed single tap inside the displayed image is reported
 * as a photo tap in fractions of the image; otherwise it goes to the view-tap listener in view
 * pixels. A double tap steps the zoom around the tap point. Without an attacher every event is
 * declined.
 */
package unnamed;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageTapListener implements GestureDetector.OnDoubleTapListener {
    private ImageZoomAttacher photoAttacher;

    public ImageTapListener(ImageZoomAttacher photoViewAttacher)
    {
        this.setAttacher(photoViewAttacher);
    }

    public void setAttacher(ImageZoomAttacher attacher)
    {
        this.photoAttacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        boolean result = false;
        if (photoAttacher != null)
        {
            ImageView localImageView = photoAttacher.getImageView();
            if (photoAttacher.getPhotoTapListener() != null)
            {
                RectF scaleRec = photoAttacher.getDisplayRect();
                if (null != scaleRec)
                {
                    float offsetX = e.getX();
                    float offsetY = e.getY();
                    if (scaleRec.contains(offsetX, offsetY))
                    {
                        // Converts the tap to a 0..1 fraction of the displayed image. For example,
                        // x 150 on a rect spanning 100 to 300 gives 0.25.
                        offsetX = (offsetX - scaleRec.left) / scaleRec.width();
                        offsetY = (offsetY - scaleRec.top) / scaleRec.height();
                        photoAttacher.getPhotoTapListener().onPhotoTap(localImageView, offsetX, offsetY);
                        // A photo tap consumes the event, so the view-tap listener is not called.
                        return true;
                    }
                }
            }
            if (photoAttacher.getViewTapListener() != null)
            {
                photoAttacher.getViewTapListener().onViewTap(localImageView, e.getX(), e.getY());
                // The view tap is reported, but false is still returned, so the event stays
                // unconsumed.
                return result;
            }
        }
        return result;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev)
    {
        if (photoAttacher == null)
            return false;
        try
        {
            float scale = photoAttacher.getScale();
            float x = ev.getX();
            float y = ev.getY();

            // Cycles the zoom: below medium goes to medium, from medium to just below maximum goes
            // to maximum, and at or above maximum returns to minimum. Each change is animated
            // about the tap point.
            if (scale < photoAttacher.getMediumScale())
            {
                photoAttacher.setScale(photoAttacher.getMediumScale(), x, y, true);
            }
            else if ((scale >= photoAttacher.getMediumScale()) && (scale < photoAttacher.getMaximumScale()))
            {
                photoAttacher.setScale(photoAttacher.getMaximumScale(), x, y, true);
            }
            else
            {
                photoAttacher.setScale(photoAttacher.getMinimumScale(), x, y, true);
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // ignored
        }
        // The double tap counts as handled even when setScale threw the caught index exception.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return false;
    }
}
