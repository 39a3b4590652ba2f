/*
 * Supplies a shared base for group screens: after the activity is created it looks up an optional
 * title bar in the inflated root view, sends clicks on its three views to overridable hooks, and
 * offers setters that do nothing when a view is absent. It also tracks a started flag across
 * lifecycle callbacks. It wraps back-stack navigation: popping the top entry, popping down toward
 * a target fragment class, and finishing the activity once the stack is empty. It opens sub pages
 * through the hosting activity. Subclasses must set rootView before onActivityCreated runs,
 * usually in onCreateView.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import app.velritia.cn.activity.BaseSubActivity;

import cn.brivovia.im.biz.common.activity.IMSubActivity;

public abstract class BaseGroupFragment extends LoadTimeFragment implements View.OnClickListener, BackPressHandler {
	protected TextView leftButton;
	protected TextView titleView;
	protected TextView rightButton;
	private boolean resumed;
	private boolean started;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than earlier because the subclass must already have inflated rootView;
		// initTitleBar throws when it has not.
		initTitleBar();
	}

	protected void initTitleBar() {
		if (rootView == null) {
			throw new NullPointerException("mRootView is null, This is called after inflated view ");
		}
		// leftButton serves as the "already looked up" marker, so a repeat call does not query
		// views again or register listeners twice; a layout without a left button leaves it null
		// and repeats the lookup on each call.
		if (leftButton == null) {
			titleView = findTypedView(R.id.group_title_text);
			if (titleView != null) {
				titleView.setOnClickListener(this);
			}
			leftButton = findTypedView(R.id.group_title_left_btn);
			if (leftButton != null) {
				leftButton.setOnClickListener(this);
			}
			rightButton = findTypedView(R.id.group_title_right_text_view);
			if (rightButton != null) {
				rightButton.setOnClickListener(this);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	protected <T> T findTypedView(int viewId) {
		return (T)rootView.findViewById(viewId);
	}

	@Override
	public void onClick(View v) {
		// Ids without a case are ignored; subclasses that add their own click targets override
		// this and may call super for the title-bar ids.
		switch (v.getId()) {
		case R.id.group_title_text:
			onTitleClick();
			break;
		case R.id.group_title_left_btn:
			onLeftClick();
			break;
		case R.id.group_title_right_text_view:
			onRightClick();
			break;
		}
	}
	
	protected void setRightVisibility(int vis) {
		if (rightButton != null) {
			rightButton.setVisibility(vis);
		}
	}
	
	protected void setTitle(String titleStr) {
		if (titleView != null) {
			titleView.setText(titleStr);
		}
	}
	
	public CharSequence getTitle() {
		return titleView != null? titleView.getText() : null;
	}

	protected void setRightText(String text) {
		if (rightButton != null) {
			rightButton.setText(text);
		}
	}

	protected void setRightIcon(int drawable) {
		if (rightButton != null) {
			rightButton.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		}
	}

	/**
	 * 导航栏左边按钮点击时的回调，默认为退出返回
	 */
	protected void onLeftClick() {
		goBack();
	}

	/**
	 * 导航栏右边按钮点击时的回调
	 */
	protected void onRightClick() {
	}
	
	protected void onTitleClick() {}

    @Override
    public boolean onBackPressed() {
        return false;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// started becomes true in onStart and false again in onPause, so isStarted reports whether
		// the fragment sits between those two callbacks.
		resumed = false;
		started = false;
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	resumed = true;
    }

	@Override
	public void onPause() {
		super.onPause();
		started = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		started = true;
	}

    public void popTopFragment() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		int size = fm.getBackStackEntryCount();
		if (size > 0) {
			// Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry is popped
			// together with any entries above it; an empty stack is left alone.
			fm.popBackStack(fm.getBackStackEntryAt(size - 1).getName(), 1);
		}
    }

    /**
     * 回退到目标fragment：栈顶到目标fragment之间的fragment依次出栈，栈空时结束activity
     * @param targetFragment 目标fragment的类型
     * @param afterTarget 是否连同目标fragment一起出栈
     */
    public void popToFragment(Class<? extends Fragment> targetFragment, boolean afterTarget) {
        FragmentActivity activity = getActivity();
    	FragmentManager fm = activity.getSupportFragmentManager();
		// Walks from the top entry down to index 1, so the bottom entry at index 0 is never
		// examined; each entry's back-stack name is used as the fragment tag.
		for (int i = fm.getBackStackEntryCount() - 1; i > 0; --i) {
			boolean pop = false;
			String name = fm.getBackStackEntryAt(i).getName();
			// isAssignableFrom is true when the stacked fragment's class equals targetFragment or
			// is a superclass of it. Example: stack [A, B, C], target B, afterTarget false: i=2
			// pops C, i=1 matches B and stops, leaving [A, B]; with afterTarget true, B is popped
			// as well.
			if (fm.findFragmentByTag(name).getClass().isAssignableFrom(targetFragment)) {
				pop = true;
				if (afterTarget) {
					fm.popBackStack(name, 1);
				}
			} else {
				fm.popBackStack(name, 1);
			}
			if (pop) {
				break;
			}
		}
    			
		// Once the back stack is empty, the host activity is closed.
		if (fm.getBackStackEntryCount() == 0) {
			activity.finish();
		}
    }

    public boolean isStarted() {
        return started;
    }

    public void startSubPage(int subPageId, Bundle args) {
        startSubPage(subPageId, args, false);
    }

    public void startSubPage(int subPageId, Bundle args, boolean finishCurrent) {
        // Calling this from a host that is not a BaseSubActivity throws ClassCastException.
        BaseSubActivity activity = (BaseSubActivity) getBaseActivity();
        if (finishCurrent) {
            // With finishCurrent set, the top back-stack entry is popped before the new page is
            // requested.
            popTopFragment();
        }
        activity.startPage(activity, subPageId, args);
    }

    public void startIMPage(int subPageId, Bundle args) {
        // Hosts other than IMSubActivity ignore the request silently.
        if (getActivity() instanceof IMSubActivity) {
            ((IMSubActivity) getActivity()).startFragment(subPageId, args, true);
        }
    }
    
    public void startSubPageForResult(int subPageId, Bundle args, int requestCode) {
        ((BaseSubActivity) getBaseActivity()).startPageForResult(this, subPageId, args, requestCode);
    }
}
