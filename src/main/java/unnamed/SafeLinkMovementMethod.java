package unnamed;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SafeLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created on first use and shared afterwards.
     */
    private static SafeLinkMovementMethod instance;

    public static SafeLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new SafeLinkMovementMethod();
        }
        return instance;
    }

    /**
     * Handles touch events like LinkMovementMethod, but treats an exception
     * thrown while handling a link as a consumed event.
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Starts true, so a link that throws still reports the touch as consumed instead of
        // passing it on.
        boolean ans = true;
        try {
            ans = super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
            Logger.d("CatchedMovementCheck could not load this link!");
        }
        return ans;
    }
}
