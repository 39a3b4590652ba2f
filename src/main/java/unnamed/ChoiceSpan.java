package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import java.util.List;

/**
 * Makes an image of a text open in the web page when tapped, unless its source contains one of
 * the filter words (such as the emotion images).
 */
public class ChoiceSpan extends ClickableSpan {
    private final String source;
    private final List<String> filterWords;

    public ChoiceSpan(String source, List<String> filterWords) {
        this.source = source;
        this.filterWords = filterWords;
    }

    @Override
    public void onClick(View widget) {
        if (source == null) {
            return;
        }
        if (filterWords != null) {
            for (String word : filterWords) {
                if (source.contains(word)) {
                    return;
                }
            }
        }
        Navigator.navigate(widget.getContext(), 1007, "url", source);
    }
}
