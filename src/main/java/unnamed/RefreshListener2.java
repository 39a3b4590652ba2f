/*
 * Single no-argument callback for a refresh request, such as a pull-down gesture.
 */
package unnamed;

/**
 * 下拉刷新事件
 * 
 */
public interface RefreshListener2 {
	void onRefresh();
}
