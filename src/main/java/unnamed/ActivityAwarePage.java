/*
 * Base fragment page that keeps the Activity it is attached to, storing it before the parent
 * attach runs, and makes each subclass report whether it is available.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class ActivityAwarePage extends LoadTimeFragment
{
  protected ViewGroup.LayoutParams layoutParams;
  protected Activity activity;

  @Override
  public void onAttach(Activity activity) {
    this.activity = activity;
    super.onAttach(activity);
  }

  public abstract boolean isAvailable();
}
