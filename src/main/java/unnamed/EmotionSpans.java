/*
 * Finds emotion tags in text and covers each occurrence with an ImageSpan showing that emotion's
 * bitmap. Both entry points apply the "ucgif" set first and then "ucdefault" to the same
 * Spannable, through applyEmotionSetRange. That method loads the set from the EmotionManager
 * singleton, searches the chosen range for every tag, and decodes one bitmap per match, decoding
 * it as a GIF for type 3. An optional one-element cursor array is updated in place.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;

/**
 * 表情排版的算法工具类
 */
public class EmotionSpans {

    /**
     * Editable extends Spannable, so the spans land on the caller's own object and that same
     * instance is returned.
     */
    public static Spannable applyEmotionsToEditable(Context ctx, Editable textCharSequence, int[] cursor, int start, int before) {
        return applyEmotionSet(ctx, "ucdefault", applyEmotionSet(ctx, "ucgif", textCharSequence, cursor, start, before), cursor, start, before);
    }

    public static Spannable applyEmotions(Context ctx, Spannable textCharSequence) {
        return applyEmotionSet(ctx, "ucdefault", applyEmotionSet(ctx, "ucgif", textCharSequence, null, 0, 0), null, 0, 0);
    }

    /**
     * 使用指定的表情库来解析一段文本
     * @param emotionSet 表情组id
     * @param cursor 光标位置，可为null
     * @param start 文字解析起始位置
     * @param before 文字解析结束位置
     */
    public static Spannable applyEmotionSet(Context ctx, String emotionSet, Spannable textCharSequence, int[] cursor, int start, int before) {
        return applyEmotionSetRange(ctx, emotionSet, textCharSequence, cursor, start, before, 0, 0);
    }

    /**
     * A width of 0 decodes each bitmap at its natural size; any other width scales it to width by
     * height.
     */
    public static Spannable applyEmotionSetRange(Context ctx, String emotionSet, Spannable textCharSequence, int[] cursor, int start, int before, int width, int height) {
        EmotionManager.EmotionSet emojifist = EmotionManager.getInstance().loadEmotions(ctx, emotionSet);

        int newcursor = -1;
        // A null or empty cursor array reads as -1, which lies inside no match, so newcursor stays
        // -1.
        int origCursor = cursor == null || cursor.length <= 0 ? -1 : cursor[0];

        String text;
        // Only the range from start to before is searched, and only when start is below before;
        // otherwise the whole text is searched, and its offsets need no start added.
        if (start != 0 || before != 0) {
            if (start < before) {
                text = textCharSequence.toString().substring(start, before);
            } else {
                text = textCharSequence.toString();
                start = 0;
            }
        } else {
            text = textCharSequence.toString();
        }
        for (EmotionEntry emotion : emojifist.emotions) {
            // Config lines shorter than 3 characters leave null entries, which have no tag.
            if (emotion == null) continue;
            String emotionTag = emotion.tag;
            int index = 0;
            while (index != -1) {
                int len = emotionTag.length();
                Bitmap bitmap = null;
                // Stops scanning for this tag once fewer characters remain after index than the
                // tag is long.
                int textLength = text.length() - (index + len);
                if (textLength >= 0) {
                    index = text.indexOf(emotionTag, index);
                    if (index != -1) {
                        if (width == 0) {
                            bitmap = emotion.type == 3 ? emotion.decodeGif(ctx) : emotion.decodeBitmap(ctx);
                        } else {
                            bitmap = emotion.type == 3 ? emotion.decodeScaledGif(ctx, width, height) : emotion.decodeScaledBitmap(ctx, width, height);
                        }

                        ImageSpan span = new ImageSpan(ctx, bitmap);
                        // A cursor strictly inside a match moves to the match's end. For example,
                        // the tag "[ok]" found at 5 with the cursor at 7 gives a newcursor of 9.
                        if (origCursor < (index + len) && index < origCursor)
                            newcursor = index + len;

                        // Offsets are relative to the searched substring, so start is added back
                        // to place the span in the full text. EXCLUSIVE_EXCLUSIVE keeps text typed
                        // at either edge outside the span.
                        textCharSequence.setSpan(span, start + index, start + index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index = index + len;
                    }
                } else {
                    index = -1;
                }
            }
        }

        // The slot is overwritten even when no match contains the cursor, leaving -1.
        if (cursor != null && cursor.length > 0)
            cursor[0] = newcursor;

        return textCharSequence;
    }
}
