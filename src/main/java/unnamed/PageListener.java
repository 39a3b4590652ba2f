/*
 * Callback pair for switching to one of two pages, each given an int.
 */
package unnamed;

/**
 * 页面切换事件
 * 
 */
public interface PageListener {
	public void onPageA(int data);
	public void onPageB(int data);
}
