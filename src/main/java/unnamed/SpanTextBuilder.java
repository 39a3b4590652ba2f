/*
 * Builds styled text by appending pieces to one SpannableStringBuilder, with a cursor tracking
 * where the next piece starts so that the optional foreground color covers just that piece.
 * setColor turns coloring on for later appends until disableColor or clear, and earlier text keeps
 * its spans. A bitmap goes in as a placeholder string covered by an ImageSpan at the cursor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

public class SpanTextBuilder {
	private Context context;
	private SpannableStringBuilder text;
	private boolean colorEnabled = false;
	private int color;
	/**
	 * Must equal the text length so spans land on newly appended characters; every append path
	 * advances it by exactly what it appends.
	 */
	private int cursor = 0;

	public SpanTextBuilder(Context context) {
		text = new SpannableStringBuilder();
		this.context = context;
	}

	public SpanTextBuilder append(CharSequence sequence) {
		text.append(sequence);
		// Example: with cursor 3, appending "abc" colors 3 to 6 and then moves the cursor to 6.
		applyColorSpan(cursor, cursor + sequence.length());
		cursor += sequence.length();
		return this;
	}

	public SpanTextBuilder append(char character) {
		text.append(character);
		applyColorSpan(cursor, cursor + 1);
		cursor++;
		return this;
	}

	public SpanTextBuilder appendResource(int id) {
		return append(context.getText(id));
	}

	private SpanTextBuilder applyColorSpan(int start, int end) {
		if (colorEnabled) {
			text.setSpan(new ForegroundColorSpan(color), start, end,
			Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return this;
	}

	public SpanTextBuilder highlightText(String keyword) {
		// Colors only the first match in the whole text, including bitmap placeholders, and does
		// nothing unless color is enabled; in "ab-ab", "ab" colors 0 to 2.
		if(!TextUtils.isEmpty(keyword) && colorEnabled) {
			int start = text.toString().indexOf(keyword);
			int end = start + keyword.length();
			if (start >= 0) {
				text.setSpan(new ForegroundColorSpan(color), start, end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return this;
	}

	public SpanTextBuilder appendBitmap(int resId, int alignment) {
		String bitmapPlaceHolder = "[bitmap]";
		text.append(bitmapPlaceHolder);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		return appendBitmapSpan(bitmap, alignment);
	}

	/**
	 * Expects the eight-character placeholder to be appended already at the cursor; setSpan fails
	 * if the range runs past the text.
	 */
	public SpanTextBuilder appendBitmapSpan(Bitmap bitmap, int alignment) {
		String bitmapPlaceHolder = "[bitmap]";
		ImageSpan imageSpan = new ImageSpan(context, bitmap, alignment);
		text.setSpan(imageSpan, cursor, cursor + bitmapPlaceHolder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cursor += bitmapPlaceHolder.length();
		return this;
	}

	public SpanTextBuilder setColor(int color) {
		this.color = color;
		colorEnabled = true;
		return this;
	}

	public SpanTextBuilder setColorRes(int resId) {
		int color = context.getResources().getColor(resId);
		return setColor(color);
	}

	public SpanTextBuilder disableColor() {
		colorEnabled = false;
		return this;
	}

	public SpanTextBuilder clear() {
		// The cursor and color are reset too, so the next append starts at 0 uncolored.
		text.clear();
		disableColor();
		cursor = 0;
		return this;
	}

	public Spannable getSpannable() {
		// Returns the live builder, so later appends also change what the caller holds.
		return text;
	}

	public Spannable getSpannableCopy() {
		// A snapshot with spans copied; later appends do not affect it.
		return new SpannableString(text);
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
