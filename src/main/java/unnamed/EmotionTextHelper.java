/*
 * Turns chat emotion names anywhere in the text into 30×30 image spans, but only after a quick
 * check that at least one emotion name occurs.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;

/**
 * 处理文字中的表情字符
 */
public class EmotionTextHelper {

    /**
     * 宽高的默认设置为了1:1
     */
    public static Spannable replaceEmotions(Context context, Spannable origin) {
        if (EmotionSpanner.containsEmotion(context, EmotionType.ChatEmotion, origin.toString())) {
            return EmotionSpanner.replaceEmotionsRange(context, EmotionType.ChatEmotion, origin, null, 0, 0, 30, 30);
        }
        return origin;
    }
}
