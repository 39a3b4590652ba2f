/*
 * Layout that swaps fragments into its frag_tab_content container by an integer type and remembers
 * the last type shown. Fragments come from the fragment factory of the hosting
 * BaseFragmentActivity, so the view's context must be that activity.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.velritia.cn.activity.BaseFragmentActivity;

public abstract class FragmentTabLayout extends LinearLayout
{
  private int currentFragmentType;

  public FragmentTabLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public Fragment showFragment(int fragmentType, Bundle bundle) {
    FragmentTransaction ft = ((BaseFragmentActivity)getContext()).getSupportFragmentManager().beginTransaction();

    // Asks the factory with true; a non-null bundle is handed over through setExtras.
    BaseFragment fragment = ((BaseFragmentActivity)getContext()).getFragmentFactory().getFragment(fragmentType, true);
    if (bundle != null) {
      if ((fragment instanceof BaseFragment))
        fragment.setExtras(bundle);
      else
        fragment.setArguments(bundle);
    }
    // The type's string form becomes the fragment tag. commit is asynchronous, so the fragment may
    // not be attached yet when this method returns.
    ft.replace(R.id.frag_tab_content, fragment, String.valueOf(fragmentType));

    currentFragmentType = fragmentType;
    ft.commit();
    return fragment;
  }

  protected BaseFragment getFragment(int fragmentType) {
    return ((BaseFragmentActivity)getContext()).getFragmentFactory().getFragment(fragmentType);
  }

  /**
   * Looks up the type last passed to showFragment; before any call that type is 0.
   */
  public BaseFragment getCurrentFragment() {
    return getFragment(currentFragmentType);
  }

  public int getCurrentFragmentType() {
    return currentFragmentType;
  }
}
