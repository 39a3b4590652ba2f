package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A coloured text link (underlined on request) that reports its text when tapped.
 */
public class ClickableTextSpan extends ClickableSpan {

    public interface ClickListener {
        void onClick(String text);
    }

    private final Context context;
    private final String text;
    private final int color;
    private final ClickListener listener;
    private boolean underline;

    public ClickableTextSpan(Context context, String text, int color, ClickListener listener) {
        this.context = context;
        this.text = text;
        this.color = color;
        this.listener = listener;
    }

    public void setUnderlineEnabled(boolean underline) {
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(text);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
