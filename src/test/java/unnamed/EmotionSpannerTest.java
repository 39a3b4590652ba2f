package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Chat emotions: codes from the bundled emotion set (assets) become image spans in the text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmotionSpannerTest {

    @Test
    public void emotionCodeBecomesImageSpan() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(EmotionSpanner.containsEmotion(context, EmotionType.ChatEmotion, "hi [smile]"));
        assertFalse(EmotionSpanner.containsEmotion(context, EmotionType.ChatEmotion, "hi [nothing]"));
        Spannable text = EmotionSpanner.replaceEmotions(context, EmotionType.ChatEmotion,
                new SpannableString("hi [smile] and [cry]"), null, 0, 0);
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(10, text.getSpanEnd(spans[0]));
        assertEquals("hi [smile] and [cry]", text.toString());
    }

    /** Text typed at 3 with nothing replaced (before 0) is searched whole, at its own offsets. */
    @Test
    public void typedEmotionCodeIsSpannedWhereItStands() {
        Context context = RuntimeEnvironment.getApplication();
        Spannable text = EmotionSpans.applyEmotionsToEditable(context,
                new android.text.SpannableStringBuilder("hi [smile]"), null, 3, 0);
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
    }
}
