/*
 * Plain holder for a label, a timestamp, start and end indices and a level.
 */
package unnamed;

public class RangeRecord{

	public String label;
	public long timestamp;
	public int startIndex;
	public int endIndex;
	public int level;
	
}
