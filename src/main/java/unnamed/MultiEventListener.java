/*
 * Click callbacks for five guild item actions, each receiving one int argument.
 */
package unnamed;

/**
 * 公会相关事件
 * 
 */
public interface MultiEventListener {
	public void onConditionClick(int data);
	public void onPutawayClick(int data);
	public void onAssignClick(int data);
	public void onApproveClick(int data);
	public void onDetailClick(int data);
}
