package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The horizontal row of icons inside an IconPageIndicator.
 */
public class IconContainer extends LinearLayout {

    public IconContainer(Context context, int defStyle) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
