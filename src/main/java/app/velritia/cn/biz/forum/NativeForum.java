package app.velritia.cn.biz.forum;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.PtrListView;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.Forum;
import app.velritia.cn.model.parcel.forum.Theme;
import app.velritia.cn.model.parcel.forum.Type;
import app.velritia.cn.model.parcel.forum.UrlList;
import app.velritia.cn.model.pojo.ForumFavThread;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequestFactory;
import unnamed.CheckPostRequester;
import unnamed.ForumNotifyHandler;
import unnamed.Message3;
import unnamed.PostCheckCallback;
import unnamed.PostCheckListener;
import unnamed.PullRefreshClickListener;
import unnamed.PullRefreshHandler2;
import unnamed.ReplyCheckCallback;
import unnamed.ScrollToTopRunnable;
import unnamed.ShareParameter;
import unnamed.ShareUtils;
import unnamed.ThemeListAdapter;
import unnamed.TypeSelectListener;
import unnamed.UserPageOpener;

/**
 * One board's thread list: loads forum.client.forumDisplay page by page into a pull-to-refresh
 * list, filters by thread type, and starts a new thread or a reply after the board allows it.
 */
public class NativeForum extends FrameLayout implements RequestManager.RequestListener, ThemeListAdapter.ThemeActionListener, View.OnClickListener {
    public interface OnShowAndHideBottomListener {
        void onRefresh();

        void onShowBottom();

        void onHideBottom();
    }

    public interface OnListDataLoadedListener {
        void onListDataLoaded();
    }

    public View rootView;
    public PtrListView listContainer;
    public ListView listView;
    public List<Type> types = new ArrayList<Type>();
    public PageInfo pageInfo;
    public int forumId;
    public int gameId;
    public Forum forumInfo;

    private ThemeListAdapter adapter;
    private UrlList urlList;
    private View emptyHeaderView;
    private CheckPostResult checkPostResult;
    private boolean postChecking;
    private boolean showRefreshToast;
    private int typeId = -9999;
    private String typeType = "TYPE_TYPE_DEFAULT";
    private String statTag = "bksy_all";
    private OnShowAndHideBottomListener bottomListener;
    private OnListDataLoadedListener dataLoadedListener;

    public NativeForum(Context context) {
        super(context);
    }

    public NativeForum(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.native_forum_layout, this, true);
        listContainer = (PtrListView) rootView.findViewById(R.id.forum_thread_list);
        listContainer.initPtr();
        listContainer.setPtrHandler(new PullRefreshHandler2(this));
        listView = listContainer.getListView();
        emptyHeaderView = new View(getContext());
        emptyHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.space_50dp)));
        listView.addHeaderView(emptyHeaderView);
        adapter = new ThemeListAdapter(getContext(), listView, 0);
        adapter.setHeaderCount(1);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listContainer.getListView().setAutoLoadOnBottom(true);
        listContainer.getListView().setOnBottomListener(new PullRefreshClickListener(this));
        rootView.findViewById(R.id.category_tag_tv).setOnClickListener(new TypeSelectListener(this));
        rootView.findViewById(R.id.publish).setOnClickListener(this);
    }

    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }

    public void setOnShowAndHideBottomListener(OnShowAndHideBottomListener listener) {
        this.bottomListener = listener;
    }

    public void setOnListDataLoadedListener(OnListDataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

    public View getEmptyHeaderView() {
        return emptyHeaderView;
    }

    /**
     * Loads a page of the board fid (of game gameId) filtered by thread type.
     */
    public void loadThreadList(int typeId, String typeType, int gameId, int fid, int page, int size) {
        this.typeId = typeId;
        this.typeType = typeType;
        this.gameId = gameId;
        this.forumId = fid;
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
                ApiRequestFactory.createForumDisplayRequest(gameId, fid, typeId, typeType, page, size), this);
    }

    public void loadThreads(int typeId, String typeType, int fid, int gameId, int page, int size) {
        loadThreadList(typeId, typeType, gameId, fid, page, size);
    }

    public void loadNextPage() {
        if (pageInfo != null && pageInfo.currPage < pageInfo.totalPage) {
            loadThreadList(typeId, typeType, gameId, forumId, pageInfo.currPage + 1, 20);
        }
    }

    public void refresh() {
        refresh(true);
    }

    /**
     * Reloads the first page; showToast tells whether a finished refresh is announced.
     */
    public void refresh(boolean showToast) {
        showRefreshToast = showToast;
        loadThreadList(typeId, typeType, gameId, forumId, PageInfo.FIRST_PAGE, 20);
    }

    public void retryLoad() {
        if (adapter.getCount() == 0) {
            refresh(false);
        }
    }

    public void scrollToTop() {
        listView.post(new ScrollToTopRunnable(this));
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        resultData.setClassLoader(Theme.class.getClassLoader());
        if (request.getRequestType() == 12019) {
            ForumFavThread item = resultData.getParcelable("data");
            if (item != null) {
                BrivoViaClientApplication.getAppInstance().showToastWithDuration(item.message, R.drawable.toastok);
            }
            return;
        }
        pageInfo = resultData.getParcelable("page");
        Forum forum = resultData.getParcelable("forum");
        if (forum != null) {
            forumInfo = forum;
        }
        ArrayList<Type> typeList = resultData.getParcelableArrayList("typeList");
        if (typeList != null) {
            types = typeList;
        }
        ArrayList<Theme> themes = resultData.getParcelableArrayList("threadList");
        if (themes == null) {
            themes = new ArrayList<Theme>();
        }
        UrlList list = resultData.getParcelable("urlList");
        if (list != null) {
            urlList = list;
        }
        if (pageInfo == null || pageInfo.currPage <= PageInfo.FIRST_PAGE) {
            adapter.replaceThemes(themes, urlList);
            if (forumInfo != null && checkPostResult == null) {
                CheckPostRequester requester = new CheckPostRequester(new PostCheckCallback(this), getContext());
                requester.setRequestParams(forumInfo, 1, 0);
                requester.send();
            }
        } else {
            adapter.appendThemes(themes);
            adapter.notifyDataSetChanged();
        }
        listContainer.getListView().setHasMore(pageInfo != null && pageInfo.currPage < pageInfo.totalPage);
        listContainer.getListView().onBottomComplete();
        listContainer.onRefreshComplete();
        BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.FORUM_REFRESH_COMPLETE,
                showRefreshToast ? "refresh_show_toast" : "refresh_normal");
        showRefreshToast = false;
        if (dataLoadedListener != null) {
            dataLoadedListener.onListDataLoaded();
        }
    }

    /**
     * A refused favourite shows the server's word; a refused board (state 403) only stops the refresh; other errors show the failure.
     */
    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (request.getRequestType() == 12019) {
            BrivoViaClientApplication.getAppInstance().showToast(message);
            return;
        }
        listContainer.getListView().onBottomComplete();
        listContainer.onRefreshComplete();
        BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.FORUM_REFRESH_COMPLETE,
                statusCode == 403 ? "load_error_forbidden" : "load_erroe_normal");
        if (dataLoadedListener != null) {
            dataLoadedListener.onListDataLoaded();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.publish && !postChecking && forumInfo != null) {
            postChecking = true;
            CheckPostRequester requester = new CheckPostRequester(new PostCheckListener(this), getContext());
            requester.setRequestParams(forumInfo, 1, 0);
            requester.send();
        }
    }

    @Override
    public void onImageClick(String[] imgs, int position) {
        ForumNotifyHandler.getInstance().showImageSlideShow(imgs, position);
    }

    @Override
    public void onPostClick(Theme theme, int postId) {
        ForumNotifyHandler.getInstance().openThreadDetail(theme.tid, 1);
    }

    @Override
    public void onReplyClick(Theme theme) {
        if (forumInfo != null) {
            CheckPostRequester requester = new CheckPostRequester(new ReplyCheckCallback(this, theme), getContext());
            requester.setRequestParams(forumInfo, 2, theme.tid);
            requester.send();
        }
    }

    @Override
    public void onShareClick(Theme theme) {
        ShareParameter parameter = new ShareParameter();
        parameter.putParam("title", getContext().getString(R.string.forum_share_from_other, theme.subject));
        parameter.putParam("content", theme.summary);
        parameter.putParam("shareUrl", urlList != null ? urlList.thread + theme.tid : "");
        ShareUtils.shareContent((Activity) getContext(), parameter);
    }

    @Override
    public void onFavoriteClick(Theme theme) {
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
                ApiRequestFactory.createFavoriteThreadRequest(theme.tid, 0), this);
    }

    @Override
    public void onThemeClick(Theme theme) {
        ForumNotifyHandler.getInstance().openThreadDetail(theme.tid, 1);
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onAuthorClick(int ucid) {
        UserPageOpener.openUserPage(String.valueOf(ucid), 9, null);
    }

    public static void setPostChecking(NativeForum forum, boolean checking) {
        forum.postChecking = checking;
    }

    public static void setCheckPostResult(NativeForum forum, CheckPostResult result) {
        forum.checkPostResult = result;
    }

    public static boolean canPostThread(NativeForum forum) {
        return forum.checkPostResult != null && forum.checkPostResult.allowNewthread == 1;
    }

    public static boolean canReply(NativeForum forum) {
        return forum.checkPostResult != null && forum.checkPostResult.allowReply == 1;
    }

    public static CheckPostResult getCheckPostResult(NativeForum forum) {
        return forum.checkPostResult;
    }

    public static BrivoViaClientApplication getApp(NativeForum forum) {
        return BrivoViaClientApplication.getAppInstance();
    }

    public static void closeCategoryPanel(NativeForum forum) {
        forum.rootView.findViewById(R.id.category_tag_tv).setSelected(false);
    }
}
