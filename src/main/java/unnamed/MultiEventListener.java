package unnamed;

/**
 * 公会相关事件
 * 
 */
public interface MultiEventListener {
	/**
	 * Guild events, each delivered with a single int payload.
	 */
	public void onEventB(int data);
	public void onEventC(int data);
	public void onEventD(int data);
	public void onEventE(int data);
	public void onEventF(int data);
}
