/*
 * Plain holder for the callbacks, stat data and visibility flags that a menu needs. Each handler
 * field starts null until a caller assigns it, so code that reads them has to cope with null. The
 * share, report and follow button flags default to true. The download manager, game upgrade and
 * setting flags default to false.
 */
package unnamed;

import app.velritia.cn.biz.stat.StatInfo;

public class MenuActionHandlers {
    public SearchGroupHandler messageHandler;
    public FollowStatus shareHandler;
    public SearchCallback searchHandler;
    public ItemClickCallback itemClickHandler;
    public LoadMoreCallback2 loadMoreHandler;
    public FavoriteStatus loginHandler;
    public BanHandler banHandler;
    public RefreshCallback2 refreshHandler;
    public ActionCallback closeHandler;
    public PlayerControl playerControl;
    public ItemSelectCallback itemSelectHandler;
    public FavoriteHandler favoriteHandler;
    public DeletePostsHandler downloadHandler;
    public AdminPostsHandler followHandler;
    public DeleteFriendHandler copyHandler;
    public ActionProvider actionProvider;
    public DefaultSortHandler reportHandler;
    public StatInfo statInfo;
    public OpenHandler openHandler;
    public DismissCallback2 dismissHandler;
    public boolean showShareButton = true;
    public boolean showReportButton = true;
    public boolean showFollowButton = true;
    public boolean showDownloadManager;
    public boolean showGameUpgrade;
    public boolean showSetting;
}
