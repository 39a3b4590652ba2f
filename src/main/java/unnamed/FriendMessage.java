/*
 * Mutable holder for one friend_message row; FriendMessageDao reads and fills its public fields.
 */
package unnamed;

public class FriendMessage {

	public int id;
	
	public long fromId;
	
	public long toId;
	
	public String msg;
	
	public long timestamp;
	
	public FriendMessage(){
		
	}
}
