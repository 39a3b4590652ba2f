/*
 * Base for data-access classes. It wraps a SQLiteOpenHelper and offers helpers that build equality
 * selections and their string arguments.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseAccessor {

	protected SQLiteOpenHelper helper;
	
	protected DatabaseAccessor(SQLiteOpenHelper helper) {
		this.helper = helper;
	}
	
	public SQLiteDatabase getWritableDb() {
		return helper.getWritableDatabase();
	}
	
	public SQLiteDatabase getReadableDb() {
		return helper.getReadableDatabase();
	}
	
	/**
	 * Joins each field as field=? with AND between them: (a, b) gives a=? AND b=?, and no fields
	 * give an empty string.
	 */
	public String buildEqualsSelection(String... fields) {
		StringBuffer selection = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				selection.append(" AND ");
			}
			selection.append(fields[i]);
			selection.append("=?");
		}
		return selection.toString();
	}

	/**
	 * Pairs with buildEqualsSelection: (5, 7) gives the strings 5 and 7 in that order.
	 */
	public String[] toStringArray(long... args) {
		String[] selectionArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			selectionArgs[i] = String.valueOf(args[i]);
		}
		return selectionArgs;
	}
}
