/*
 * Adds id, title, content and priority to TimestampedItem. The constructor stores the given
 * timestamp string and sets priority to 1.
 */
package unnamed;

public class TimestampedRecord extends TimestampedItem {
	public int id;
	public String title;
	public String content;	
	public int priority;
	
	public TimestampedRecord(int id, String title, String content, String timeStamp){
		this.id = id;
		this.title = title;
		this.content = content;
		this.timestamp = timeStamp;
		this.priority = 1;
	}
}
