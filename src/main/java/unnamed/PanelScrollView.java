/*
 * A ScrollView of stacked panels that tracks which panels and ad slots are on screen and drives
 * each panel's data loading from that. On layout changes, a worker thread records the top and
 * bottom of each panel. Scroll steps over 100 pixels, panel data changes and a delayed settle
 * message each queue a PanelPositionTask. That task compares the recorded coordinates with the
 * visible range and posts show, hide, load, reload and release callbacks back through the handler.
 * The panel table, ad positions and panel states are shared by the UI thread and the worker and
 * are guarded by this view's monitor. resetData restarts this cycle and unloadData stops it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.velritia.cn.biz.main.common.ViewPanel;

import java.util.ArrayList;
import java.util.List;

public class PanelScrollView extends ScrollView implements ViewPanel.OnDataChangedListener {

	/**
	 * Works out, off the UI thread, the visibility and load changes of every panel at the offset
	 * fixed when the task was created; the callbacks it posts read that offset later.
	 */
	class PanelPositionTask implements Runnable {
		int offset;

		public PanelPositionTask(
				int offset) {
			this.offset = offset;
		}

		@Override
		public void run() {
			// A null table, before any layout has been recorded, means no panel is processed.
			int[][] panelAreas = getPanelAreas();
			boolean visible;
			ViewPanel panel;
			int count = panelAreas != null ? panelAreas.length : 0;
			for (int i = 0; i < count; i++) {
				panel = (ViewPanel) getContainerView().getChildAt(i);
				//记录广告位坐标
				if(panel.hasAdverPositions()){
					// Ad slot offsets are read from the panel again on each run and cached by
					// child index for updateAdPositions.
					ArrayList<Integer[]> pos = panel.getAdverPositions();
					putAdList(i, pos);
				}
				
				
				// Turns the stored content coordinates into view coordinates; e.g. a panel at
				// [900, 1300] with offset 200 sits at [700, 1100].
				int top = panelAreas[i][0] - offset;
				int bottom = panelAreas[i][1] - offset;

				//检查Panel的可见性
				synchronized (PanelScrollView.this) {
					// The visibility flag is read and set under the view's monitor, the same one
					// resetData holds while it hides panels.
					visible = updatePanelVisibility(top, bottom, panel);
				}
				
				//检查Panel中广告位的可见性
				updateAdPositions(top, bottom, panel, i, visible);


				//根据Panel的可见性和数据载入状态,设置相应的状态
				synchronized (PanelScrollView.this) {
					// The load state is also changed under that monitor, so a reset and this check
					// cannot interleave on one panel.
					updatePanelState(panel);
				}


			}

		}

		/**
		 * A visible panel in state 0, 3 or 5 goes to 1 and loads, and one in state 4 goes to 2 and
		 * reloads. A hidden panel in state 1 goes to 3 and releases. The state is set before
		 * posting, so a later run does not post the same callback again. Visible panels are left
		 * alone while autoLoad is off.
		 */
		private void updatePanelState(ViewPanel panel) {
		    int dataLoadState = panel.getDataLoadState();
		    if (autoLoad && panel.isPanelVisible()) {// 可见
		        switch (dataLoadState) {
		        case 0:
		        case 3:
		        case 5:
		            panel.setDataLoadState(1, false);
		            handler.post(new PanelLoadRunnable(this, panel));
		            break;
		        case 4:
		            panel.setDataLoadState(2, false);
		            handler.post(new PanelReleaseRunnable(this, panel));
		            break;
		        }
		    } else if (!panel.isPanelVisible()) {// 不可见
		        switch (dataLoadState) {
		        case 1:
		            panel.setDataLoadState(3, false);
		            handler.post(new PanelRefreshRunnable(this, panel));
		            break;
		        }
		    }
		}

		/**
		 * Strict overlap test against visibleRange. With a height of 800, a panel at [700, 1100]
		 * is visible, while one at [800, 1200] is not, since top must be below 800. Show and hide
		 * callbacks are posted only when the flag changes.
		 */
		private boolean updatePanelVisibility(int top, int bottom, ViewPanel panel) {
		    boolean visible = top < visibleRange[1] && bottom > visibleRange[0];
		    
		    if (visible && !panel.isPanelVisible()) {
		        panel.setPanelVisibility(true);
		        handler.post(new PanelShowRunnable(this, panel));
		    } else if (!visible && panel.isPanelVisible()) {
		        panel.setPanelVisibility(false);
		        handler.post(new PanelHideRunnable(this, panel));
		    }

		    return visible;
		}

		/**
		 * Ad slots are [start, end] pairs relative to the panel's top. Their show and hide methods
		 * are called directly in this task, not posted to the handler. When the panel itself is
		 * hidden, every shown ad is hidden without a range test.
		 */
		private void updateAdPositions(int top, int bottom, ViewPanel panel, int index, boolean visible) {
		    List<Integer[]> pos = getAdList(index);
		    if (pos != null && pos.size() != 0) {
		        if (visible) {
		            for (Integer[] vs : pos) {
		                boolean adsVisible = top + vs[0] < visibleRange[1] && top + vs[1] > visibleRange[0];
		                boolean adShown = panel.isAdverVisible(vs[0], vs[1]);
		                if (adsVisible && !adShown) {
		                    panel.setAdverVisible(vs[0], vs[1], true);
		                    panel.onAdverShown(vs[0], vs[1], offset);
		                } else if (!adsVisible && adShown) {
		                    panel.setAdverVisible(vs[0], vs[1], false);
		                    panel.onAdverHidden(vs[0], vs[1], offset);
		                }
		            }
		        } else {
		            for (Integer[] vs : pos) {
		                if (panel.isAdverVisible(vs[0], vs[1])) {
		                    panel.setAdverVisible(vs[0], vs[1], false);
		                    panel.onAdverHidden(vs[0], vs[1], offset);
		                }
		            }
		        }
		    }
		}
	}

	
	
	/**
	 * Cleared by a vertical drag and set again by the settle message in ScrollHandler; while it is
	 * false, visible panels are not loaded.
	 */
	boolean autoLoad = true;

	//触摸反应：不处理事件
	private static final int TOUCH_STATE_IDLE = 0;
	//触摸反应：处理事件
	private static final int TOUCH_STATE_HANDLE = 1;
	//触摸反应：左右拖动
	private static final int TOUCH_STATE_HORIZONTAL = 0x0040;
	//触摸反应：上下拖动
	private static final int TOUCH_STATE_VERTICAL = 0x0020;

	//事件相关：触摸反应状态
	private int touchState = TOUCH_STATE_IDLE;

	private float downX;
	private float downY;
	/**
	 * Rows of [top, bottom] per child index, replaced as a whole by PanelAreasUpdater; null until
	 * the first layout is recorded.
	 */
	private int[][] panelAreas;

	/**
	 * Makes a resetData call that arrives while one is running return at once.
	 */
	private boolean resetting = false;

	private boolean loading = false;

	/**
	 * Created with the view, so the no-argument Handler constructor ties it to the constructing
	 * thread's looper; worker tasks post their UI callbacks through it.
	 */
	private Handler handler = new ScrollHandler(this);

	/**
	 * The on-screen band [0, viewHeight] in view coordinates, set when the container height
	 * changes.
	 */
	private int[] visibleRange = new int[] { 0, 0 };
	private int viewHeight;
	private ViewGroup containerView;
	private WorkerThread worker;

	/**
	 * The scroll position at which the last position task was queued; it moves only in steps over
	 * 100 pixels or on a full reset.
	 */
	int scrollOffset = 0;
	
	/**
	 * Ad slot offsets per panel index; null after a full reset until a position task fills it
	 * again.
	 */
	private SparseArray<List<Integer[]>> adArr;
	/**
	 * The last measured container height; 0 means the next layout must rebuild the panel table and
	 * follow it with a position task.
	 */
	private int containerHeight;

	public PanelScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onAttachedToWindow() {
	  super.onAttachedToWindow();
	     // Panels still in load state 0 are initialised when the view is attached.
	     int count = getContainerView().getChildCount();
	        for (int i = 0; i < count; i++) {
	            ViewPanel panel = (ViewPanel) getContainerView().getChildAt(i);
	            if (panel.getDataLoadState() == 0) {
	                panel.init();
	            }
	        }
	}

	public PanelScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 重置数据
	 * 
	 * @param includeSelf
	 *            是否同时重置本身的数据，否则只重置Panel内部的数据
	 */
	public void resetData(boolean includeSelf) {
		Logger.d("IndexPage#PanelScrollView start# resetData:" + includeSelf);
		if (resetting) {
			return;
		}
		resetting = true;

		// A full reset also forgets ad positions and scrolls back to the top with the offset set
		// to 0.
		if (includeSelf) {
			clearAdArr();
			//重置后回到顶部
			scrollOffset = 0;
			smoothScrollTo(0, 0);
		}
		int count = getContainerView().getChildCount();
		for (int i = 0; i < count; i++) {
			ViewPanel panel = (ViewPanel) getContainerView().getChildAt(i);
			synchronized (this) {
				//已经reset过，不需要再执行reset
				if (panel.getDataLoadState() != 0) {
					// Panels already past state 0 get state 3 on a full reset and 4 otherwise;
					// once they are visible, the next position task turns 3 into a load and 4 into
					// a reload.
					panel.setDataLoadState(includeSelf ? 3 : 4, false);
				}
				panel.setPanelVisibility(false);
			}
			// Registers this view so that a panel's data change queues a new position task.
			panel.setOnDataChangedListener(this);
		}

		// Zeroing the height forces updatePanelAreas to rebuild the table and queue a position
		// task, as long as the measured height is not 0.
		containerHeight = 0;
		updatePanelAreas();
		
		resetting = false;
	}

	public void unloadData(boolean destroyPanels) {
		// stop the worker if it is running
		if (worker != null) {
			// Quitting and clearing the worker makes the next runOnWorker start a new one.
			worker.quit();
			worker = null;
		}
		int count = getContainerView().getChildCount();
		for (int i = 0; i < count; i++) {
			ViewPanel panel = (ViewPanel) getContainerView().getChildAt(i);
			// Each panel releases its data at the current offset and loses the listener, so later
			// data changes queue no tasks.
			panel.releaseData(scrollOffset);
			panel.setOnDataChangedListener(null);
			panel.setPanelVisibility(false);

			if (destroyPanels) {
				panel.destroy();
			}
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Removing the pending message first means only the last qualifying scroll event fires, 10
		// ms after it.
		handler.removeMessages(ScrollHandler.MSG_SCROLL_LOGIC);
		// The settle message is sent when the step is 6 pixels or less, at the bottom edge or at
		// the top.
		if (((Math.abs(t - oldt) <= 6)) || (t >= containerHeight - viewHeight) || (t == 0)) {
			
			handler.sendEmptyMessageDelayed(ScrollHandler.MSG_SCROLL_LOGIC, 10);
		}
		// Position checks during a scroll are throttled: from offset 0, a scroll to 80 queues
		// nothing, while one to 150 sets the offset to 150 and queues a task.
		if (Math.abs(t - scrollOffset) > 100) {
			scrollOffset = t;
			runOnWorker(new PanelPositionTask(scrollOffset));
		}
		
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Every layout pass checks whether the container height has changed.
		updatePanelAreas();
	}

	private void updatePanelAreas() {
		// refresh is true only for the first recorded layout or after resetData has zeroed the
		// height.
		boolean refresh = containerHeight == 0;
		int height = getContainerView().getMeasuredHeight();
		// An unchanged height does nothing. A change, e.g. from 0 to 2400, sets the visible band
		// to [0, viewHeight] and queues PanelAreasUpdater with refresh true.
		if (height != containerHeight) {
			containerHeight = height;
			viewHeight = getMeasuredHeight();
			visibleRange[0] = 0;
			visibleRange[1] = viewHeight;

			// 采用异步处理
			runOnWorker(new PanelAreasUpdater(this, refresh));
		}

	}

	public ViewGroup getContainerView() {
		// The container is looked up by id once and then cached.
		if (containerView == null) {
			containerView = (ViewGroup) findViewById(R.id.container_view);
		}

		return containerView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		try {
			float x = ev.getX();
			float y = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				// 0 | 1 is 1, so a touch starts in the handle state that the move branch tests
				// for.
				touchState = TOUCH_STATE_IDLE | TOUCH_STATE_HANDLE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchState == TOUCH_STATE_HANDLE) {
					int dX = (int) (x - downX);
					int dY = (int) (y - downY);
					int absDX = Math.abs(dX);
					int absDY = Math.abs(dY);
					// Moves within 10 pixels on both axes leave the direction undecided.
					if (absDX <= 10 && absDY <= 10) {
						break;
					}
					// The first larger move fixes the direction; a vertical drag also stops auto
					// loading until the scroll settles.
					if (absDX > absDY) {
						touchState = TOUCH_STATE_HORIZONTAL;
					} else {
						touchState = TOUCH_STATE_VERTICAL;
						autoLoad = false;
					}
				}
				break;
			default:
				break;
			}

			// Horizontal drags are never intercepted, which leaves them to child views; other
			// gestures follow ScrollView's own decision.
			if (touchState != TOUCH_STATE_HORIZONTAL) {
				isIntercept = super.onInterceptTouchEvent(ev);
			}

		} catch (Exception e) {
			// On any exception the error is logged and the event is not intercepted.
			Logger.e(e);
		}
		return isIntercept;
	}

	/**
	 * 设置广告列表
	 * @param sparseArray
	 */
	public  synchronized void setAdArr(SparseArray<List<Integer[]>> sparseArray) {
		// These accessors share the view's monitor with the position task's synchronized blocks.
		adArr = sparseArray;
	}

	/**
	 * 添加位置
	 * @param index
	 * @param position
	 */
	public synchronized void  putAdList(int index, List<Integer[]> position) {
		// The array is created on the first put, so a put after clearAdArr still works.
		if(adArr == null){
			adArr = new SparseArray<List<Integer[]>>();
		}
		if(adArr!=null){
			adArr.put(index, position);
		}
		
	}

	/**
	 * 以index个Panel的广告list 
	 * @param index
	 * @return
	 */
	public  synchronized List<Integer[]> getAdList(int index) {
		List<Integer[]> list = null;
		
		if(adArr!=null){
			// Returns null for an index with no recorded ad positions, or before any put.
			list = adArr.get(index);
		}
		return list;
	}
	
	/**
	 * 重置广告列表
	 */
	private synchronized void clearAdArr() {
		if(adArr!=null){
			adArr.clear();
		}
		adArr = null;
		
	}
	
	public synchronized void setPanelAreas(int[][] panelAreas) {
		this.panelAreas = panelAreas;
	}

	public  synchronized SparseArray<List<Integer[]>> getAdArr() {
		return adArr;
	}

	public synchronized int[][] getPanelAreas() {
		return panelAreas;
	}

	@Override
	public void onDataChanged() {
		// A panel's data change checks all panels again at the current offset without moving it.
		runOnWorker(new PanelPositionTask(scrollOffset));
	}

	void runOnWorker(Runnable r) {
		// The worker is created and started on first use, or after unloadData has cleared it.
		if (worker == null) {
			worker = new WorkerThread();
			worker.start();
		}
		worker.post(r);
	}

}
