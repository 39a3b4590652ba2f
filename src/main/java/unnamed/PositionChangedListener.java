/*
 * Single-method callback that reports a changed position as an int.
 */
package unnamed;

/**
 * 页面切换事件
 * 
 */
public interface PositionChangedListener {
	public void onPositionChanged(int position);
}
