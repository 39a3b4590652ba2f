/*
 * Converts between HTML and Spannable text with clickable links. htmlToSpannable replaces each
 * URLSpan that Html.fromHtml produced with a LinkSpan carrying the given color and listener;
 * spannableToHtml goes the other way, wrapping each LinkSpan's text in an anchor tag whose href
 * comes from the span's getText.
 */
package unnamed;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Utils for manipulate Html and CharSequence. 
 */
public class HtmlLinkUtils {

	public static Spannable htmlToSpannable(String html, int color, LinkSpan.LinkClickListener listener) {
		// A null html argument gives a null result.
		Spannable content = null;
		if (html != null) {
			content = new SpannableString(Html.fromHtml(html));
			// get all URL span
			URLSpan[] urlSpans = content.getSpans(0, content.length(), URLSpan.class);
			for (URLSpan urlspan: urlSpans) {
				int start = content.getSpanStart(urlspan);
				int end = content.getSpanEnd(urlspan);
				int falgs = content.getSpanFlags(urlspan);
				
				// The new span takes the old one's start, end and flags, so the link covers
				// exactly the same text.
				content.removeSpan(urlspan);
				content.setSpan(new LinkSpan(urlspan.getURL(), color, listener), start, end, falgs);
			}
		}
		return content;
	}
	
	public static String spannableToHtml(Spannable spannable) {
		LinkSpan[] spans = spannable.getSpans(0, spannable.length(), LinkSpan.class);
		final Spannable source = spannable;
		// replace from the end so earlier offsets remain valid
		Arrays.sort(spans, new Comparator<LinkSpan>() {
			@Override
			public int compare(LinkSpan a, LinkSpan b) {
				// Orders spans by descending start, so the last link in the text is replaced
				// first.
				return source.getSpanStart(b) - source.getSpanStart(a);
			}
		});
		
		StringBuilder sb = new StringBuilder(spannable);
		for (LinkSpan span : spans) {
			int begin = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			
			String linkText = sb.substring(begin, end);
			// Example: "see here" with a LinkSpan over 4..8 becomes "see <a href='url'>here</a>";
			// text outside LinkSpans is copied unchanged.
			sb.replace(begin, end, String.format("<a href='%s'>%s</a>", span.getText(), linkText));
		}
		return sb.toString();
	}
}
