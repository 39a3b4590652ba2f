package app.velritia.cn.biz.base.ui.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.OnItemEventListener;

/**
 * A list whose rows open their action area (the row's view tagged "expandable") on a click; one
 * row is open at a time.
 */
public class ActionSlideExpandableListView extends ListView {

	public interface OnItemClickEvent {
		void onItemClick(View itemView, int position);
	}

	private View expanded;
	private boolean itemCanExpand = true;
	private OnItemEventListener eventWithoutExpand;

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
				if (!itemCanExpand) {
					if (eventWithoutExpand != null) {
						eventWithoutExpand.onItemClick(position - getHeaderViewsCount());
					}
					return;
				}
				View area = view.findViewWithTag("expandable");
				if (area != null) {
					boolean open = area != expanded;
					collapse();
					if (open) {
						area.setVisibility(View.VISIBLE);
						expanded = area;
					}
				}
				if (listener != null) {
					listener.onItemClick(view, position - getHeaderViewsCount());
				}
			}
		});
	}

	/**
	 * With expansion off a row click goes straight to the listener set with
	 * setOnItemEventWithoutExpand.
	 */
	public void setItemCanExpand(boolean canExpand) {
		this.itemCanExpand = canExpand;
	}

	public void setOnItemEventWithoutExpand(OnItemEventListener listener) {
		this.eventWithoutExpand = listener;
		if (getOnItemClickListener() == null) {
			setOnItemClickEvent(null);
		}
	}

	public void collapse() {
		if (expanded != null) {
			expanded.setVisibility(View.GONE);
			expanded = null;
		}
	}
}
