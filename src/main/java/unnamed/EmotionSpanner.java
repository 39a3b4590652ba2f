/*
 * Replaces emotion names in a Spannable with ImageSpans in place and returns the same object.
 * replaceEmotionsRange loads the set from EmotionRegistry and picks the text to scan, then hands
 * it to insertEmotionSpans, which searches for every name. When selectArray is given, it acts as
 * an in-out caret whose first element is moved past any emotion the caret falls inside.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class EmotionSpanner {

    public static boolean containsEmotion(Context context, EmotionType emotionType, String txt) {
        boolean ret = false;
        EmotionRegistry.EmotionSet emotionSet = EmotionRegistry.getInstance().loadEmotionSet(context, emotionType);
        for (Emotion emotion : emotionSet.emotions) {
            // Null slots come from config lines too short to parse.
            if (emotion != null && txt.contains(emotion.name)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static Spannable replaceEmotions(Context context, EmotionType emotionType, Spannable origin, int[] selectArray, int start, int end) {
        // Zero width and height make each match use the unscaled bitmap.
        return replaceEmotionsRange(context, emotionType, origin, selectArray, start, end, 0, 0);
    }

    public static Spannable replaceEmotionsRange(Context context, EmotionType emotionType, Spannable origin, int[] selectArray, int start, int end, int width, int height) {
        EmotionRegistry.EmotionSet emotionSet = EmotionRegistry.getInstance().loadEmotionSet(context, emotionType);
        if (emotionSet == null || emotionSet.emotions == null || emotionSet.emotions.length == 0) {
            return origin;
        }

        int selection = -1;
        if (selectArray != null && selectArray.length > 0) {
            selection = selectArray[0];
        }

        if (start > end) {
            // With an inverted range nothing is spanned, and a caret strictly between end and
            // start is pulled back to end.
            if (selection < start && selection > end && selectArray != null && selectArray.length > 0) {
                selectArray[0] = end;
            }
            return origin;
        }
        String originString = origin.toString();

        // The scan is narrowed to start..end only when both bounds are positive; otherwise the
        // whole text is scanned.
        if (start > 0 && end > 0) {
            originString = originString.substring(start, end);
        }
        int newSelection = insertEmotionSpans(context, origin, start, width, height, emotionSet, originString, selection);

        if (newSelection > -1 && selectArray != null && selectArray.length > 0) {
            selectArray[0] = newSelection;
        }

        return origin;
    }

    private static int insertEmotionSpans(Context context, Spannable origin, int start, int width, int height, EmotionRegistry.EmotionSet emotionSet, String originString, int selection) {
        int newSelection = -1;
        for (Emotion emotion : emotionSet.emotions) {
            if (emotion == null) {
                continue;
            }
            String name = emotion.name;
            int nameLength = name.length();
            int originStringLength = originString.length();
            int index = 0;
            int last = 0;
            // Stops once the name no longer fits in the rest of the text. Index jumps past each
            // match, so matches of the same name never overlap.
            while (last != -1 && index + nameLength <= originStringLength) {
                last = originString.indexOf(name, index);
                if (last != -1) {
                    Bitmap bitmap;
                    if (width == 0 || height == 0) {
                        bitmap = emotion.loadBitmap(context);
                    } else {
                        bitmap = emotion.loadScaledBitmap(context, width, height);
                    }

                    if (null != bitmap) {
                        ImageSpan span = new ImageSpan(context, bitmap);
                        // A caret strictly inside a match moves to the match's end. For example,
                        // with start 10, a four-character name at last 2 covers 12 to 16, so a
                        // caret at 14 becomes 16.
                        if (selection < start + last + nameLength && start + last < selection) {
                            newSelection = start + last + nameLength;
                        }
                        int realStart = start + last;
                        int realEnd = start + last + nameLength;
                        // Spans that would fall outside the Spannable are skipped.
                        if (realStart >= 0 && realStart < realEnd && realEnd > realStart && realEnd <= origin.length()) {
                            origin.setSpan(span, realStart, realEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    index = last + nameLength;
                }
            }
        }
        // When the caret fell inside several matches, the last one found wins; -1 means the caret
        // is not moved.
        return newSelection;
    }

}
