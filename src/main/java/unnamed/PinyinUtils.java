/*
 * Builds an uppercase string from a text: items of type 2 contribute their pinyin and all other
 * items their original text; a null or empty item list gives an empty string.
 */
package unnamed;

import java.util.ArrayList;

public class PinyinUtils {

	public static String toPinyinUpper(String string) {
		ArrayList<PinyinManager.PinyinItem> star = PinyinManager.getInstance().getPinyinItems(string);
		StringBuilder builder = new StringBuilder();
		if (star != null && star.size() > 0) {
			for (PinyinManager.PinyinItem item : star) {
				if (2 == item.type)
					builder.append(item.pinyin);
				else
					builder.append(item.text);
			}
		}
		return builder.toString().toUpperCase();
	}
}
