/*
 * One-time layout listener that sizes the user info header once the given view has been measured.
 * It adds the view's height, the height of two rows of the photo grid and 45dp, and sets the sum
 * as the header height. It then shifts the cover up to match, passes the height to the scroll
 * layout and unregisters itself.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class UserInfoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final UserInfoEditActivity activity;
    final View layoutView;
    final ViewTreeObserver observer;

    public UserInfoLayoutListener( UserInfoEditActivity activity, View layoutView, ViewTreeObserver observer ) {
        this.activity = activity;
        this.layoutView = layoutView;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        // The flag limits the work to one run, even if the observer has died and the removal below
        // is skipped.
        if (!UserInfoEditActivity.isHeaderMeasured(this.activity)) {
            UserInfoEditActivity.setHeaderMeasured(activity, true);
            int height = this.layoutView.getHeight();
            int gridWidth = JsonUtils2.getScreenWidth(UserInfoEditActivity.getActivityContext(this.activity)) - JsonUtils2.dpToPx(UserInfoEditActivity.getActivityContext(this.activity), 5.0F);
            int columnCount = UserInfoEditActivity.getPhotoGridView(this.activity).getColumnCount();
            // gridWidth / columnCount is integer division, done before the ratio scales it.
            // Example: width 715 with 3 columns and ratio 1 gives childSize 238.
            int childSize = Math.round(gridWidth / columnCount * UserInfoEditActivity.getPhotoGridView(this.activity).getChildRatio());
            // two photo rows plus three gaps
            int gridHeight = (gridWidth - childSize * columnCount) / (columnCount + 1) * 3 + childSize * 2;
            ViewGroup.LayoutParams layoutParams = UserInfoEditActivity.getHeaderView(this.activity).getLayoutParams();
            layoutParams.height = (height + gridHeight + JsonUtils2.dpToPx(UserInfoEditActivity.getActivityContext(this.activity), 45.0F));
            UserInfoEditActivity.getHeaderView(this.activity).setLayoutParams(layoutParams);
            // pull the 460dp cover up so its bottom meets the header's bottom
            ((RelativeLayout.LayoutParams) UserInfoEditActivity.getCoverView(this.activity).getLayoutParams()).topMargin = (-(JsonUtils2.dpToPx(UserInfoEditActivity.getActivityContext(this.activity), 460.0F) - layoutParams.height));
            UserInfoEditActivity.getScrollLayout(this.activity).setHeaderParams(layoutParams.height);
            // A dead observer can't be changed, so removal only happens while it is alive.
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(this);
            }
        }
    }
}
