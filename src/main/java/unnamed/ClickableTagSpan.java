/*
 * Span that, when clicked, clears the pressed state of the widget's parent view (if it has one)
 * and passes the stored value to an optional listener.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 支持点击事件 
 */
public class ClickableTagSpan<T> extends ClickableSpan {

	public interface OnSpanClickListener<T> {		
		public void onItemClicked(T object);		
	}
	
	private final T value;
	private OnSpanClickListener callback;
	
	public ClickableTagSpan(T value, OnSpanClickListener callback) {
		this.value = value;
		this.callback = callback;
	}
	
	@Override
	public void onClick(View widget) {
        View parent = (View)widget.getParent();
        if(parent != null) {
        	parent.setPressed(false);
        }
        
        if(callback != null) {
        	callback.onItemClicked(this.value);
        }        
	}

}
