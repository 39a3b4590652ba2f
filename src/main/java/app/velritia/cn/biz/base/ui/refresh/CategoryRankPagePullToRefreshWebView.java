package app.velritia.cn.biz.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import in.srain.cube.views.ptr.DropsWaterHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh frame around the web view of a page (its child in the layout). On the category
 * and rank page a pull reloads the web view; other pages give their own PtrHandler.
 */
public class CategoryRankPagePullToRefreshWebView extends PtrFrameLayout implements PtrHandler {
    private boolean categoryRankPage;

    public CategoryRankPagePullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DropsWaterHeader header = new DropsWaterHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public void setIsCategoryRankPage(boolean categoryRankPage) {
        this.categoryRankPage = categoryRankPage;
        if (categoryRankPage) {
            setPtrHandler(this);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return categoryRankPage && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        View content = getContentView();
        if (content instanceof WebView) {
            ((WebView) content).reload();
        }
        refreshComplete();
    }
}
