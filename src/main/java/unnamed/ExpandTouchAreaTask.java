/*
 * Enlarges the tappable area of the panel's charge button and U-point text by 20 pixels on each
 * side. It installs a TouchDelegate on each view's parent, so touches just outside the view still
 * reach it.
 */
package unnamed;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class ExpandTouchAreaTask implements Runnable {
    final UserInfoView userInfoView;

    ExpandTouchAreaTask(UserInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }


    @Override
    public void run() {
        Rect delegateArea = new Rect();
        // getHitRect gives bounds in the parent's coordinates, which is what a TouchDelegate on
        // that parent expects; for example, a 100x40 rect grows to 140x80.
        this.userInfoView.chargeButton.getHitRect(delegateArea);
        delegateArea.left -= 20;
        delegateArea.top -= 20;
        delegateArea.right += 20;
        delegateArea.bottom += 20;
        final TouchDelegate chargeBtnTouchDelegate = new TouchDelegate(delegateArea, this.userInfoView.chargeButton);
        // The delegate is installed only when the parent is a View; otherwise it is dropped.
        if (View.class.isInstance(this.userInfoView.chargeButton.getParent())) {
            ((View) this.userInfoView.chargeButton.getParent()).setTouchDelegate(chargeBtnTouchDelegate);
        }

        delegateArea = new Rect();
        this.userInfoView.uPointText.getHitRect(delegateArea);
        delegateArea.left -= 20;
        delegateArea.top -= 20;
        delegateArea.right += 20;
        delegateArea.bottom += 20;
        final TouchDelegate uPointTouchDelegate = new TouchDelegate(delegateArea, this.userInfoView.uPointText);
        if (View.class.isInstance(this.userInfoView.uPointText.getParent())) {
            ((View) this.userInfoView.uPointText.getParent()).setTouchDelegate(uPointTouchDelegate);
        }
    }
}
