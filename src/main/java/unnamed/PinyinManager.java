package unnamed;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * 汉字转拼音：每个汉字一项（type 2，带拼音），其余字符一项（type 1）
 */
public class PinyinManager {

    public static class PinyinItem {
        public int type;
        public String text;
        public String pinyin;
    }

    private static PinyinManager instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinManager getInstance() {
        if (instance == null) {
            instance = new PinyinManager();
        }
        return instance;
    }

    public ArrayList<PinyinItem> getPinyinItems(String text) {
        ArrayList<PinyinItem> items = new ArrayList<PinyinItem>();
        if (text == null) {
            return items;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            PinyinItem item = new PinyinItem();
            item.text = new String(Character.toChars(cp));
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                item.type = 2;
                item.pinyin = transliterator.transliterate(item.text).trim();
            } else {
                item.type = 1;
            }
            items.add(item);
            i += Character.charCount(cp);
        }
        return items;
    }
}
