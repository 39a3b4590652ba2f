package app.velritia.cn.biz.base.ui.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows open their action area (the row's view tagged "expandable") on a click; one
 * row is open at a time.
 */
public class ActionSlideExpandableListView extends ListView {

	public interface OnItemClickEvent {
		void onItemClick(View itemView, int position);
	}

	private View expanded;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickEvent(final OnItemClickEvent listener) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View area = view.findViewWithTag("expandable");
				if (area != null) {
					boolean open = area != expanded;
					collapse();
					if (open) {
						area.setVisibility(View.VISIBLE);
						expanded = area;
					}
				}
				listener.onItemClick(view, position - getHeaderViewsCount());
			}
		});
	}

	public void collapse() {
		if (expanded != null) {
			expanded.setVisibility(View.GONE);
			expanded = null;
		}
	}
}
