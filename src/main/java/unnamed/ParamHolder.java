/*
 * Ordered list of key/value pairs plus one free extra object. addEntry appends in call order and
 * keeps duplicate keys, so lookups such as the adapter's selectItem see the first match.
 */
package unnamed;

import java.util.ArrayList;

public class ParamHolder {
	private ArrayList<ParamEntry> entries = null;
	private Object extra = null;
	
	public ParamHolder() {
		entries = new ArrayList<ParamEntry>();
	}
	public Object getExtra() {
		return extra;
	}
	
	public ArrayList<ParamEntry> getEntries() {
		if (entries == null) {
			entries = new ArrayList<ParamEntry>();
		}
		return entries;
	}
	public void addEntry(String key, Object value) {
		getEntries().add(new ParamEntry(key, value));
	}
	
	public void setExtra(Object extra) {
		this.extra = extra;
	}
	
	/**
	 * A non-static inner class, so each entry holds a reference to its ParamHolder. Its
	 * constructor is package-private, and addEntry is the public way to create one.
	 */
	public class ParamEntry {
		String key;
		Object value;
		
		ParamEntry(String key, Object value) {
			this.key = key;
			this.value = value;
		}
		
		public String getKey() {
			return key;
		}
		
		public Object getValue() {
			return value;
		}
	}
}
