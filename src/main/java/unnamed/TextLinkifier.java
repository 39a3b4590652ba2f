/*
 * Adds LinkSpans to a Spannable in place and returns the same object. One pass links runs of
 * digits of at least a given length, the other links addresses on one fixed host. Both skip any
 * match that already overlaps a LinkSpan, so when both are run, the pass run first wins every
 * overlap.
 */
package unnamed;

import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkifier {

    /**
     * 识别并链一长串数字
     */
    public static Spannable linkifyDigits(Spannable spannable, int color, int minLength, LinkSpan.LinkClickListener listener) {
        // E.g. minLength 5 links "123456" in full but not "1234"; the quantifier is greedy, so
        // each run of digits becomes a single link.
        Pattern pattern = Pattern.compile("(\\d{" + minLength + ",})");
        Matcher matcher = pattern.matcher(spannable);
        if (matcher.find()) {
            // reset because matcher.find() already was called once.
            matcher.reset();
            while (matcher.find()) {
                final int start = matcher.start();
                final int end = matcher.end();
                LinkSpan[] spans = spannable.getSpans(start, end, LinkSpan.class);
                // A match that already carries any LinkSpan is left as it is, so running this
                // twice does not stack spans.
                if (spans == null || spans.length <= 0) {
                    final String href = matcher.group();
                    spannable.setSpan(new LinkSpan(href, color, listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannable;
    }

    /**
     * 链接匹配算法
     */
    public static Spannable linkifyUrls(Spannable spannable, int color, LinkSpan.LinkClickListener linkListener) {
        final Pattern pattern = Pattern.compile("(?<=(\\b|[\\u4E00-\\u9FA5\\uF900-\\uFA2D]))(https?://)?(([^/\\s])+\\.)*(gamesite\\.example)(/[^\\s|^\\u4E00-\\u9FA5\\uF900-\\uFA2D]*)*/?");
        final Matcher matcher = pattern.matcher(spannable);
        if (matcher.find()) {
            matcher.reset();
            while (matcher.find()) {
                final int start = matcher.start();
                final int end = matcher.end();
                final String href = matcher.group();
                final LinkSpan[] spans = spannable.getSpans(start, end, LinkSpan.class);
                if (spans == null || spans.length <= 0) {
                    spannable.setSpan(new LinkSpan(href, color, linkListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannable;
    }
}
