/*
 * Relays both list scroll callbacks to static handlers on CalendarView, passing the held calendar
 * first so the handlers know which instance scrolled. It keeps no state beyond that one reference.
 */
package unnamed;

import android.widget.AbsListView;

import app.velritia.cn.biz.homepage.widget.calendarview.CalendarView;

public class CalendarScrollListener implements AbsListView.OnScrollListener {
    final CalendarView calendarView;

    public CalendarScrollListener(CalendarView caView)
    {
        calendarView = caView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int newState)
    {
        CalendarView.handleScrollStateChanged(calendarView, view, newState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        CalendarView.handleScroll(calendarView, view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
