/*
 * A clickable text span that is drawn underlined, in a fixed colour or the paint's link colour. On
 * a tap it reports the text it was built with, not the tapped characters, to its
 * LinkClickListener.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    public interface LinkClickListener {
        void onLinkClick(String text);
    }

    private LinkClickListener listener;
    /**
     * -1 selects the paint's linkColor. Opaque white (0xFFFFFFFF) is also -1 as an int, so it gets
     * linkColor too.
     */
    private int color = -1;
    private final String text;

    public LinkSpan(String text, int color, LinkClickListener listener) {
        this.listener = listener;
        this.text = text;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != -1) {
            ds.setColor(color);
        } else {
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
        // Clears the pressed state of the widget's parent before the listener runs; the parent is
        // cast to View.
        View parent = (View) widget.getParent();
        if (parent != null) {
            parent.setPressed(false);
        }

        if (listener != null) {
            listener.onLinkClick(text);
        }
    }

    public String getText() {
        return text;
    }

}
