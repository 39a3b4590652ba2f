/*
 * Adds a "load more" footer to a ListView and drives paging from the scroll position.
 * triggerLoadMore fires when the last row is reached, provided the footer is enabled, auto-load is
 * on and more pages exist. It shows a loading state and clicks the footer button, whose listener
 * from setLoadMoreClickListener starts the fetch. The caller then reports the result through
 * onPageLoaded or onLoadFailed, which update hasMore, the button text and the loading flag. Since
 * setOnScrollListener takes the list's single listener slot, scroll events are forwarded to an
 * optional second listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;

import app.velritia.cn.model.parcel.PageInfo;

public class ListLoadMoreFooter implements AbsListView.OnScrollListener {
    private ListView listView;
    private Context context;

	public View footerView;
    private String loadMoreText;
    private String loadingText;
    private String noMoreText;
    private Button loadMoreButton;    
    private View loadingView;
    private AnimationDrawable loadingAnimation;
    
    private boolean footerEnabled = true;
    /**
     * Off by default. applyPageInfo turns it on whenever a page reports a next page, and
     * onLoadFailed turns it off so that scrolling does not repeat a failed load.
     */
    private boolean autoLoadEnabled = false;
    /**
     * Set while a load is in flight and blocks repeat triggers. Cleared by onLoadFailed, reset, or
     * onPageLoaded while the footer is enabled.
     */
    private boolean loading = false;

    private boolean hasMore = false;
    private boolean keepOnEnd = false;
    private boolean removeOnEnd = true;
    private PageInfo lastPageInfo;
    /**
     * Armed when the last page loads and removeOnEnd is set. The next time the list reaches its
     * bottom, one delayed scroll is posted and the flag clears.
     */
    private boolean pendingAutoLoad = false;
    private OnScrollListener scrollListener;


	public ListLoadMoreFooter(ListView listView, boolean autoLoad) {
		this.listView = listView;
		context = this.listView.getContext();
		initViews();
		// Without autoLoad no scroll listener is installed, so pages load only from a button tap
		// or a direct triggerLoadMore call.
		if (autoLoad) {
			this.listView.setOnScrollListener(this);
		}
	}

	public ListLoadMoreFooter(ListView listView) {
        this(listView, true);        
    }
	
	private void applyPageInfo(PageInfo pageInfo) {
		if (pageInfo != null) {
			// Computed before lastPageInfo is replaced. It is false on the first page, because
			// there is nothing earlier to compare against.
			boolean newPage = isNewerPage(pageInfo);
			
			// nextPage == -1 marks the last page.
			if (pageInfo.nextPage == -1) {
				setHasMore(false);
				setKeepOnEnd(!removeOnEnd);
				setFooterEnabled(true);
				// A final page that is not newer, such as a first and only page, sends the list
				// back to the top.
				if (!newPage) {
					listView.setSelection(0);
				}
			} else {
				setHasMore(true);
				setAutoLoad(true);
				if (!newPage) {
					setKeepOnEnd(true);
					setFooterEnabled(true);
				}				
			}

			lastPageInfo = pageInfo;
		}
	}


	private void initViews() {
		loadMoreText = context.getString(R.string.list_load_more);
		loadingText = context.getString(R.string.list_loading);
		noMoreText = context.getString(R.string.list_no_more);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the list as parent but not attached, so its layout params suit a ListView;
        // addFooterView then adds it. Hiding footerView, a child of it, collapses the content
        // while the footer row stays in the list.
        View footer = inflater.inflate(R.layout.list_load_more_footer, listView, false);
        footerView = footer.findViewById(R.id.Footer_Container);
        listView.addFooterView(footer);

		loadMoreButton = (Button) footer.findViewById(R.id.Button_Load_More);
		loadMoreButton.setDrawingCacheBackgroundColor(0);
		loadMoreButton.setEnabled(true);
		loadingView = footer.findViewById(R.id.Loading_View);
		// The loading view's background must be an AnimationDrawable, or this cast throws.
		loadingAnimation = (AnimationDrawable)loadingView.getBackground();
	}

	
	
	public void refreshFooter() {
		if (footerView != null) {
			if (footerEnabled) {
				showFooter();
			} else {
				hideFooter();
			}
		}
	}
	
	private void showFooter() {
		if (footerView != null) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	final void hideFooter() {
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}
	}

	public void setFooterEnabled(boolean enabled) {
		// Visibility is refreshed only on an actual change.
		if (footerEnabled != enabled) {
			footerEnabled = enabled;
			refreshFooter();
		}
	}

	private void showLoadingState() {
		// With the footer disabled, the button keeps its current text and enabled state.
		if (footerEnabled) {
			loadMoreButton.setText(loadingText);
			loadMoreButton.setEnabled(false);
		}
	}
	
	public void triggerLoadMore() {
		if (footerEnabled && !loading) {
			loading = true;
			loadingAnimation.start();
			showLoadingState();
			// performClick runs the listener from setLoadMoreClickListener, so taps and auto-load
			// start a fetch through the same code.
			loadMoreButton.performClick();
		}
	}
	
	/**
	 * Called when the next page has loaded successfully
	 * @param nextPageInfo - the page info of next page
	 */
	public void onPageLoaded(PageInfo nextPageInfo) {
		applyPageInfo(nextPageInfo);
		
		// None of the following runs while the footer is disabled, including clearing the loading
		// flag and stopping the animation.
		if (footerEnabled) {
			if (!hasMore) {

				loadMoreButton.setText(noMoreText);
				loadMoreButton.setEnabled(false);
				loadingView.setVisibility(View.GONE);

				// removeOnEnd only arms the one-off scroll in onScroll; the footer stays visible
				// with the no-more text.
				if (removeOnEnd) {
					pendingAutoLoad = true;
				}
			} else {
				loadMoreButton.setText(loadMoreText);
				loadingView.setVisibility(View.VISIBLE);
				loadMoreButton.setEnabled(true);
			}
			loading = false;
			loadingAnimation.stop();
		}
	}	
	
	public void onLoadFailed(PageInfo nextPageInfo) {
		// After a failure, scrolling no longer loads. This holds until a page with a next page
		// arrives or setAutoLoad(true) is called. The enabled button lets the user retry by
		// tapping it.
		autoLoadEnabled = false;
		loading = false;
		loadingAnimation.stop();

		String failedText;

		failedText = context.getString(R.string.list_load_failed);

		loadMoreButton.setText(failedText);
		loadingView.setVisibility(View.VISIBLE);
		loadMoreButton.setEnabled(true);		
	}
	
	public void setHasMore(boolean hasMore)
	{
		this.hasMore = hasMore;
	}
	
	public void setKeepOnEnd(boolean keep) {
		this.keepOnEnd = keep;
	}
	
	public void setRemoveOnEnd(boolean remove) {
		this.removeOnEnd = remove;
	}
	
	public void setScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}
	
	public void setAutoLoad(boolean enabled) {
		this.autoLoadEnabled = enabled;
	}
	
	public void setNoMoreText(String text) {
		this.noMoreText = text;
	}
	
	public void setLoadMoreClickListener(View.OnClickListener onClickListener) {
		loadMoreButton.setOnClickListener(onClickListener);
	}
	
	public boolean isNewerPage(PageInfo nextPageInfo) {
		// Needs both infos to be non-null. For example, last currPage 1 and next currPage 2 give
		// true, while equal page numbers give false.
		return (nextPageInfo != null) && (lastPageInfo != null)
				&& (nextPageInfo.currPage > lastPageInfo.currPage);
	}
	
	/**
	 * lastPageInfo is kept, so the next isNewerPage check still compares against the page loaded
	 * before the reset.
	 */
	public void reset() {
		footerEnabled =true;
		autoLoadEnabled = false;
		loading = false;
		hasMore = false;
		keepOnEnd = false;
		removeOnEnd = true;
		pendingAutoLoad = false;
		if (footerView != null) {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	// 当滚动到最后一条时触发自动加载下一页
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This branch covers every case where auto-load must not fire; here the only possible
		// action is the one-off pending scroll.
		if (!footerEnabled || !autoLoadEnabled || !hasMore) {
			if (totalItemCount > 0 
					&& (firstVisibleItem + visibleItemCount == totalItemCount)
					&& pendingAutoLoad) {
				pendingAutoLoad = false;
				listView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Runs one second later, once per arming of pendingAutoLoad, and selects
						// the position equal to the list's item count.
						listView.setSelection(listView.getCount());
						
					}
				}, 1000);
			}
		} else {
			// Bottom is reached when the first visible row plus the visible count equals the
			// total, and the footer row is part of the total. For example, rows 15 to 19 visible
			// out of 20 gives 15 + 5 = 20. The loading flag keeps repeated callbacks at the bottom
			// to one trigger.
			if (totalItemCount > 0 
					&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
				triggerLoadMore();
			}
		}
		
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
