/*
 * Orders items by a timestamp string in the pattern yyyy-MM-dd hh:mm:ss, so that sorting puts
 * later times first. compareTo returns 1 when this item is earlier and -1 when it is later. A
 * parse failure is logged and counted as equal, giving 0.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampedItem implements Cloneable, Comparable<TimestampedItem>{
	/**
	 * 时间戳 
	 * */
	public String timestamp;
	
	/**
	 * Builds a new formatter on each call. Fields are compared from largest to smallest, and the
	 * first difference decides. For example, 10:05:00 against 10:04:59 on the same day returns -1.
	 */
	public int compareTimes(TimestampedItem other){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		try {
			Date myDate = format.parse(this.timestamp);
			Date otherDate = format.parse(other.timestamp);
			/**
			 * 比较年、月、日、时、分、秒
			 * */
			if(myDate.getYear() < otherDate.getYear()) return 1;
			else if(myDate.getYear() > otherDate.getYear()) return -1;
			if(myDate.getMonth() < otherDate.getMonth()) return 1;
			else if(myDate.getMonth() > otherDate.getMonth()) return -1;
			if(myDate.getDate() < otherDate.getDate()) return 1;
			else if(myDate.getDate() > otherDate.getDate()) return -1;
			// The hour is read from characters 11 and 12 of the raw string, the two digits after
			// the space. Both strings therefore need the full pattern, or substring throws an
			// exception that the ParseException catch does not handle.
			if(Integer.parseInt(this.timestamp.substring(11, 13)) < Integer.parseInt(other.timestamp.substring(11, 13))) return 1;
			else if(Integer.parseInt(this.timestamp.substring(11, 13)) > Integer.parseInt(other.timestamp.substring(11, 13))) return -1;
			if(myDate.getMinutes() < otherDate.getMinutes()) return 1;
			else if(myDate.getMinutes() > otherDate.getMinutes()) return -1;
			if(myDate.getSeconds() < otherDate.getSeconds()) return 1;
			else if(myDate.getSeconds() > otherDate.getSeconds()) return -1;
		} catch (ParseException e) {			
			Logger.error(e);
		}
		return 0;		
	}
	
	protected Object clone() throws CloneNotSupportedException{
		return super.clone();
		
	}
	
	
	@Override
	public int compareTo(TimestampedItem another) {
		return this.compareTimes(another);		
	}
}
