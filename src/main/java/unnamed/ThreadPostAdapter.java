/*
 * Feeds a thread's list view: row 0 is a header with the thread's title, body, counts, author and
 * image attachments, and each further row is one reply post with its author, text, up to three
 * image cells and some comments. getView builds the header once and caches it until setData, while
 * bindPost, bindComments and onBindComment fill post rows. Small PostTag objects on clickable
 * views carry ids back to the shared click listeners. Sticky section headers show page numbers
 * from getPageNumber, and addPost and removePendingPost insert and drop a locally added post that
 * those page numbers must account for.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import app.velritia.cn.biz.base.ui.ExpandableTextView;
import app.velritia.cn.biz.base.ui.JellyBeanSpanFixTextView;
import app.velritia.cn.biz.base.ui.LinkEnabledTextView;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.Attachment;
import app.velritia.cn.model.parcel.forum.Comment;
import app.velritia.cn.model.parcel.forum.Forum;
import app.velritia.cn.model.parcel.forum.Post;
import app.velritia.cn.model.parcel.forum.PostsThread;
import app.velritia.cn.model.parcel.forum.UrlList;

import java.util.ArrayList;
import java.util.List;

public class ThreadPostAdapter extends ForumListAdapter
    implements HeaderProvider
{
    /**
     * Ids attached as a view tag so the shared click listeners can tell which thread, post,
     * comment, forum or author was tapped; postIndex is -1 for the thread header.
     */
    public static class PostTag
    {

        int authorId;
        String authorName;
        int cid;
        int forumId;
        int pid;
        int postIndex;
        int tid;

        public PostTag()
        {
            super();
        }
    }

    /**
     * Opens the image slideshow at the tapped image, working from either a live list (thread
     * header) or a fixed array (post attachments); the tapped view's tag must hold the url to look
     * up.
     */
    public class ImageClickListener
    implements View.OnClickListener
{

        ArrayList<String> urlListTags;
        String urls[];

        @Override
        public void onClick(View view)
        {
            try
            {
                int startIndex = 0;
                // A tag that is not a String makes this cast throw, and the catch below swallows
                // it, so the tap does nothing.
                String url = (String)view.getTag();
                if(urlListTags != null && !TextUtils.isEmpty(url))
                {
                    // An empty list skips the slideshow but still records the stat below.
                    int count = urlListTags.size();
                    if(count > 0)
                    {
                        for(int index = 0; index < count; index++)
                        {
                            if(url.equals(urlListTags.get(index)))
                            {
                                startIndex = index;
                                break;
                            }
                        }
                        // The list is copied into an array at click time, so urls added to it
                        // after the listener was made are included.
                        urls = new String[count];
                        urlListTags.toArray(urls);
                        ForumNotifyHandler.getInstance().showImageSlideShow(urls, startIndex);
                    }
                    // sourceId is the adapter's field set by setData.
                    StatManager.getInstance().addStatWithAllValues("btn_picture", "tzxqy_all", "" + sourceId, "");
                } else
                if(urls != null && !TextUtils.isEmpty(url))
                {
                    int count = urls.length;
                    if(count > 0)
                    {
                        // Falls back to the first image when the clicked url is not in the list
                        for(int index = 0; index < count; index++)
                        {
                            if(url.equals(urls[index]))
                            {
                                startIndex = index;
                                break;
                            }
                        }
                        ForumNotifyHandler.getInstance().showImageSlideShow(urls, startIndex);
                    }
                    StatManager.getInstance().addStatWithAllValues("btn_picture", "tzxqy_all", "" + sourceId, "");
                }
            }
            catch(Exception exception)
            {
            }
        }

        public ImageClickListener(ArrayList<String> arraylist)
        {
            urlListTags = arraylist;
        }

        public ImageClickListener(String as[])
        {
            urls = as;
        }
    }

    public class PostHolder extends ForumListAdapter.ViewHolder
    {

        View commentDivider;
        TextView commentMoreView;
        TextView floorView;
        ExpandableTextView replyContent;
        View highlightView;
        View actionBar;

        public PostHolder()
        {
            super();
        }
    }

    /**
     * Views of the row-0 thread header, looked up once in createThreadHolder and reused while the
     * header view stays cached.
     */
    class ThreadHeaderHolder
    {

        public LinearLayout attachmentContainer;
        public TextView authorNameView;
        public ImageView avatarView;
        public LinkEnabledTextView contentView;
        public TextView dateView;
        public TextView forumNameView;
        public View forumHeader;
        public ImageView forumIcon;
        public TextView groupTitleView;
        public View infoBar;
        public View loadingBar;
        public TextView replyCountView;
        public View replyButton;
        public TextView titleView;
        public TextView viewCountView;

        private ThreadHeaderHolder()
        {
        }

    }

    /**
     * countView is null for the blank footer variant. getHeaderView checks this to decide
     * whether a recycled footer can be kept.
     */
    class FooterHolder
    {

        public TextView countView;

        private FooterHolder()
        {
        }

    }


    /**
     * Post order flag: decides addPost's insert end, how getPageNumber counts pages and whether
     * the header's loading bar shows.
     */
    private boolean ascending;
    private PageInfo pageInfo;
    private boolean showBottomBar;
    /**
     * Header slideshow urls, rebuilt on each header fill and shared by reference with the header's
     * ImageClickListener.
     */
    ArrayList<String> imageUrls;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;
    private View.OnClickListener replyClickListener;
    /**
     * Lazily built badge span, reused for the first badge in every comment.
     */
    private CenteredImageSpan imageSpan;
    private int pageOffset;
    List<Post> posts;
    /**
     * Placeholder text inserted where a badge image span will be drawn over it.
     */
    public String imageMarker;
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    private ExpandableTextView.ExpandListener replyExpandListener;
    private FloatingTopHelper gestureHelper;
    private int highlightColor;
    private ListCallback ownerCallback;
    /**
     * Post added by addPost and not yet removed; while set, getPageNumber counts two rows before
     * the posts.
     */
    private Post pendingPost;
    /**
     * Refreshed by getCount; comments by this user get the long-click listener.
     */
    private int loginUid;
    private String loadMoreFormat;
    private UrlList urlList;
    private PostsThread thread;
    private Forum forum;
    private boolean showForumHeader;
    private LinkEnabledTextView.LinkClickListener linkListener;
    /**
     * Y of the last ACTION_DOWN, compared on ACTION_UP in onTouch.
     */
    private float touchDownY;
    private ImageLoader imageLoader;
    private int sourceId;
    private int selectedIndex;
    /**
     * Cached row-0 view; null forces the next position-0 getView to fill a new header.
     */
    private View headerView;
    /**
     * Set from the thread when the header is filled; bindPost and onBindComment compare authors
     * with it, so the header must be bound before posts.
     */
    private int threadAuthorId;

    /**
     * Drawables, colour and format string are read once here; context must also be an Activity for
     * onTouch's tip.
     */
    public ThreadPostAdapter(Context context)
    {
        selectedIndex = -1;
        imageUrls = new ArrayList<String>();
        ownerCallback = null;
        pageOffset = 0;
        showBottomBar = true;
        replyExpandListener = new ReplyExpandListener(this);
        imageMarker = "imageReplacement123";
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        expandDrawable = context.getResources().getDrawable(R.drawable.forum_thread_post_adapter_image_46);
        collapseDrawable = context.getResources().getDrawable(R.drawable.forum_thread_post_adapter_image_47);
        highlightColor = context.getResources().getColor(R.color.forum_thread_post_adapter_color_2);
        loadMoreFormat = context.getResources().getString(R.string.forum_thread_post_adapter_text_5);
    }

    
    public void setShowBottomBar(boolean show)
    {
        showBottomBar = show;
    }

    /**
     * Replaces all data and drops the cached header, so the next getView for position 0 rebuilds
     * it. statSourceId is sent with image stats, and showForum shows the forum strip.
     */
    public void setData(PostsThread postsThread, List<Post> postList, PageInfo pageInfo, Forum forum, UrlList urlList, int statSourceId, boolean showForum)
    {
        thread = postsThread;
        posts = postList;
        this.forum = forum;
        this.urlList = urlList;
        showForumHeader = showForum;
        sourceId = statSourceId;
        headerView = null;
        this.pageInfo = pageInfo;
    }

    public void setPosts(List<Post> postList)
    {
        posts = postList;
    }

    public void setItemClickListener(View.OnClickListener listener)
    {
        itemClickListener = listener;
    }

    public void setReplyClickListener(View.OnClickListener listener)
    {
        replyClickListener = listener;
    }

    public void setItemLongClickListener(View.OnLongClickListener listener)
    {
        itemLongClickListener = listener;
    }

    public void setLinkListener(LinkEnabledTextView.LinkClickListener listener)
    {
        linkListener = listener;
    }

    /**
     * Returns 0 without a thread, header plus one placeholder row (2) when there are no posts, and
     * otherwise header plus posts, so 5 posts give 6.
     */
    @Override
    public int getCount()
    {
        int count = 0;
        loginUid = getLoginUid();
        if(thread != null)
        {
            int postCount;
            if(posts != null)
                postCount = posts.size();
            else
                postCount = 0;
            // With postCount 0, count becomes 1 here and then 2 in the else branch below.
            if(postCount <= 0)
                count = 1;
            if(postCount > 0)
                count = 1 + postCount;
            else
                count++;
        }
        return count;
    }

    /**
     * -1 tells "no list yet" apart from an empty list (0).
     */
    public int getPostCount()
    {
        if(posts != null)
            return posts.size();
        else
            return -1;
    }

    /**
     * index is used directly as a posts index; missing or out-of-range posts give a fresh empty
     * Post, never null.
     */
    @Override
    public Object getItem(int index)
    {
        if(posts != null && index > -1 && index < posts.size())
            return posts.get(index);
        else
            return new Post();
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int index)
    {
        return 0L;
    }

    /**
     * Reuses a recycled row only if its tag matches the row kind: ThreadHeaderHolder at position
     * 0, PostHolder after it.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        PostHolder postHolder;
        ThreadHeaderHolder headerHolder;
        if(view != null)
        {
            Object tag = view.getTag();
            if(position == 0 && (tag instanceof ThreadHeaderHolder))
            {
                headerHolder = (ThreadHeaderHolder)view.getTag();
                postHolder = null;
            } else
            if(position > 0 && (tag instanceof PostHolder))
            {
                postHolder = (PostHolder)view.getTag();
                postHolder.itemContainer.setVisibility(View.GONE);
                postHolder.divider.setVisibility(View.INVISIBLE);
                headerHolder = null;
            } else
            {
                postHolder = null;
                headerHolder = null;
            }
        } else
        {
            postHolder = null;
            headerHolder = null;
        }
        boolean noPosts;
        // noPosts marks the empty-list case. There, rows after the header are an unbound
        // placeholder.
        if(posts == null || posts.size() == 0)
            noPosts = true;
        else
            noPosts = false;
        if(headerHolder == null || postHolder == null)
        {
            if(position == 0)
            {
                // The header layout gets a fresh ThreadHeaderHolder as its tag so a later recycle
                // can recognise it.
                view = inflater.inflate(R.layout.forum_thread_post_adapter_layout_3, null);
                headerHolder = createThreadHolder(view);
                view.setTag(headerHolder);
            } else
            if(noPosts)
                view = inflater.inflate(R.layout.forum_thread_post_adapter_layout_2, null);
            else
            {
                // Post rows need a PostHolder tag so a later call with position > 0 can reuse
                // them.
                view = inflater.inflate(R.layout.forum_thread_post_adapter_layout_4, null);
                postHolder = createPostHolder(view);
                view.setTag(postHolder);
            }
        }
        if(position == 0)
        {
            // Only the first header view is filled; later calls return that same cached view and
            // drop the inflated one, until setData clears the cache.
            if(headerView == null)
            {
                fillThreadHeader(headerHolder);
                headerView = view;
            } else
            {
                view = headerView;
                headerHolder = (ThreadHeaderHolder)headerView.getTag();
            }
            // The loading bar shows only in ascending order with the bottom bar enabled, checked
            // on every call since both flags can change.
            if(showBottomBar && ascending)
                headerHolder.loadingBar.setVisibility(View.VISIBLE);
            else
                headerHolder.loadingBar.setVisibility(View.GONE);
        } else
        if(!noPosts)
            bindPost(postHolder, position - 1, view);
        return view;
    }

    /**
     * Fills every header view from thread; the forum strip is bound even without a thread.
     */
    private void fillThreadHeader(ThreadHeaderHolder headerHolder)
    {
        bindForumHeader(headerHolder);
        if(thread != null)
        {
            threadAuthorId = thread.author;
            try
            {
                // If HTML parsing throws, the catch shows the raw subject.
                headerHolder.titleView.setText(Html.fromHtml(thread.subject));
            }
            catch(Exception exception)
            {
                headerHolder.titleView.setText(thread.subject);
            }
            // A new list for each fill; the content call receives it, then fillAttachments appends
            // image attachment urls, so the slideshow order is whatever that call added followed
            // by the image attachments.
            imageUrls = new ArrayList<String>();
            ViewHelper.setLinkHtmlText(context, headerHolder.contentView, thread.message, linkListener, imageUrls);
            headerHolder.replyCountView.setText(String.valueOf(thread.replies));
            headerHolder.viewCountView.setText(String.valueOf(thread.views));
            headerHolder.authorNameView.setText(ForumNotifyHandler.getInstance().fromHtmlToText(thread.authorName));
            // The avatar url is the urlList.avatar prefix with the author id appended; without
            // urlList a placeholder is shown.
            if(urlList != null)
                imageLoader.displayImage(urlList.avatar + thread.author, headerHolder.avatarView, roundedImageOptions);
            else
                headerHolder.avatarView.setImageResource(R.drawable.avatar_placeholder);
            // One tag serves both avatar and name; postIndex -1 marks the thread author rather
            // than a reply.
            PostTag postTag = (PostTag)headerHolder.avatarView.getTag();
            if(postTag == null)
                postTag = new PostTag();
            postTag.tid = thread.tid;
            postTag.postIndex = -1;
            headerHolder.avatarView.setOnClickListener(itemClickListener);
            headerHolder.authorNameView.setOnClickListener(itemClickListener);
            headerHolder.avatarView.setTag(postTag);
            headerHolder.authorNameView.setTag(postTag);
            String groupTitle;
            // An empty group title becomes null, which clears the view's text.
            if(!TextUtils.isEmpty(thread.groupTitle))
                groupTitle = "(" + thread.groupTitle + ")";
            else
                groupTitle = null;
            headerHolder.groupTitleView.setText(groupTitle);
            headerHolder.dateView.setText(TimeFormatter.format(thread.dateline, thread.nowTime));
            headerHolder.replyButton.setOnClickListener(replyClickListener);
            headerHolder.infoBar.setVisibility(View.VISIBLE);
            // Runs after imageUrls was reset above, so the header listener's list starts from this
            // fill.
            fillAttachments(headerHolder);
        }
    }

    /**
     * Rebuilds the header's image strip: all old children are removed, then one ImageView is added
     * for each attachment with isImage == 1, and non-image attachments are skipped. With no
     * attachments the container is hidden.
     */
    private void fillAttachments(ThreadHeaderHolder headerHolder)
    {
        int attachmentCount;
        int topPadding;
        if(thread.attachmentList != null)
            attachmentCount = thread.attachmentList.size();
        else
            attachmentCount = 0;
        headerHolder.attachmentContainer.removeAllViews();
        if(attachmentCount == 0)
        {
            headerHolder.attachmentContainer.setVisibility(View.GONE);
            return;
        }
        headerHolder.attachmentContainer.setVisibility(View.VISIBLE);
        topPadding = (int)context.getResources().getDimension(R.dimen.forum_thread_post_adapter_dimen_2);
        int sidePadding = (int)context.getResources().getDimension(R.dimen.forum_thread_post_adapter_dimen);
        if(attachmentCount > 0)
        {
            // Shares the imageUrls list itself, so urls added in the loop below still reach the
            // slideshow.
            ImageClickListener imageClickListener = new ImageClickListener(imageUrls);
            int index = 0;
            while(index < attachmentCount) 
            {
                Attachment attachment = thread.attachmentList.get(index);
                if(attachment.isImage == 1)
                {
                    ImageView imageView;
                    ViewGroup.LayoutParams layoutParams;
                    // asurl goes into the slideshow list and the view tag, while aurl is loaded
                    // into the strip; the click listener matches tags against the list, so both
                    // must use asurl.
                    imageUrls.add(attachment.asurl);
                    imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Wrap-content size until AttachmentImageListener replaces these params with
                    // the computed display size on load.
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setPadding(sidePadding, topPadding, sidePadding, 0);
                    headerHolder.attachmentContainer.addView(imageView, layoutParams);
                    imageLoader.displayImage(attachment.aurl, imageView, imageOptions, new AttachmentImageListener(this, headerHolder));
                    imageView.setTag(attachment.asurl);
                    imageView.setOnClickListener(imageClickListener);
                }
                index++;
            }
        }
    }

    /**
     * Shows or hides the forum strip by showForumHeader and, when a forum is set, binds its icon,
     * name and click tag.
     */
    public void bindForumHeader(ThreadHeaderHolder headerHolder)
    {
        int visibility;
        if(showForumHeader)
            visibility = View.VISIBLE;
        else
            visibility = View.GONE;
        headerHolder.forumHeader.setVisibility(visibility);
        if(showForumHeader && forum != null)
        {
            PostTag postTag = (PostTag)headerHolder.forumHeader.getTag();
            // forumId is set only when the tag is first made; a reused tag keeps the id it already
            // has.
            if(postTag == null)
            {
                postTag = new PostTag();
                postTag.forumId = forum.fid;
            }
            headerHolder.forumHeader.setTag(postTag);
            imageLoader.displayImage(forum.icon, headerHolder.forumIcon, roundedImageOptions);
            headerHolder.forumNameView.setText(forum.forumName);
            headerHolder.forumHeader.setOnClickListener(itemClickListener);
        }
    }

    /**
     * postIndex is the index into posts. One PostTag from the avatar is shared by the avatar, name, reply
     * text and comment count, and ReplyExpandListener reads its postIndex.
     */
    public void bindPost(PostHolder postHolder, int postIndex, View view)
    {
        Post post;
        PostTag postTag;
        int commentCount;
        String commentLabel;
        String groupTitle;
        int attachmentCount;
        post = posts.get(postIndex);
        // The avatar's tag is reused, so the same PostTag object follows the row through recycling
        // and its fields are overwritten for each post.
        postTag = (PostTag)postHolder.avatar.getTag();
        if(postTag == null)
            postTag = new PostTag();
        postTag.postIndex = postIndex;
        postTag.authorId = post.author;
        postTag.authorName = post.authorName;
        if(urlList != null)
            imageLoader.displayImage(urlList.avatar + post.author, postHolder.avatar, roundedImageOptions);
        else
            postHolder.avatar.setImageResource(R.drawable.avatar_placeholder);
        postHolder.nickname.setText(ForumNotifyHandler.getInstance().fromHtmlToText(post.authorName));
        if(!TextUtils.isEmpty(post.groupTitle))
            groupTitle = "(" + post.groupTitle + ")";
        else
            groupTitle = null;
        // As bound here, the bracketed group title goes into the holder's time view and the
        // formatted date into replyCount.
        postHolder.time.setText(groupTitle);
        postHolder.replyCount.setText(TimeFormatter.format(post.dateline, thread.nowTime));
        postHolder.avatar.setTag(postTag);
        postHolder.nickname.setTag(postTag);
        postHolder.avatar.setOnClickListener(itemClickListener);
        postHolder.nickname.setOnClickListener(itemClickListener);
        // The action bar appears only on posts by the thread's author, as recorded when the header
        // was filled.
        if(threadAuthorId == post.author)
            postHolder.actionBar.setVisibility(View.VISIBLE);
        else
            postHolder.actionBar.setVisibility(View.GONE);
        postHolder.replyContent.setTag(postTag);
        // Passing the stored expand state keeps a reply expanded or collapsed across recycling;
        // ReplyExpandListener writes changes back.
        ViewHelper.setExpandableHtml(context, postHolder.replyContent, post.message, post.replyContentExpandState, replyExpandListener);
        postHolder.floorView.setText(ViewHelper.getFloorName(context, post.floor));
        if(post.commentList != null)
            commentCount = post.commentList.size();
        else
            commentCount = 0;
        // Zero comments show a fixed string from resources instead of "0".
        if(commentCount > 0)
            commentLabel = String.valueOf(commentCount);
        else
            commentLabel = context.getString(R.string.forum_thread_post_adapter_text_4);
        postHolder.content.setText(commentLabel);
        postHolder.content.setTag(postTag);
        postHolder.content.setOnClickListener(itemClickListener);
        // Order matters: the more-link tag is set, the row is reset by recycleViews, then comments
        // and image cells are added to it.
        bindCommentMoreTag(postHolder, postIndex, post);
        recycleViews(postHolder);
        bindComments(postHolder, post, commentCount, postIndex);
        if(post.attachmentList != null)
            attachmentCount = post.attachmentList.size();
        else
            attachmentCount = 0;
        if(attachmentCount > 0)
        {
            // The array holds every attachment url, so the slideshow covers all of them although
            // at most three cells are drawn. getImageCell also receives the total attachmentCount.
            String attachmentUrls[] = new String[attachmentCount];
            // Created before the array is filled; it keeps the array reference, so it sees every
            // url set in the loop.
            ImageClickListener imageClickListener = new ImageClickListener(attachmentUrls);
            for(int index = 0; index < attachmentCount; index++)
            {
                Attachment attachment = post.attachmentList.get(index);
                attachmentUrls[index] = attachment.asurl;
                // Only the first three attachments get an image cell
                if(index < 3)
                {
                    View imageCell = getImageCell(postHolder, index, attachment.aurl, attachmentCount);
                    // Tagged with asurl so the click listener can find the tapped image's
                    // slideshow index.
                    imageCell.setTag(attachment.asurl);
                    imageCell.setOnClickListener(imageClickListener);
                }
            }
        }
        // The flag is cleared after one flash so later rebinds of this post do not flash again.
        if(post.jumpAnimation)
        {
            flashBackground(postHolder.highlightView);
            post.jumpAnimation = false;
        }
        
    }

    /**
     * Gives the "more comments" view its own PostTag with post index, pid and tid, separate from
     * the avatar's tag that the rest of the row shares.
     */
    private void bindCommentMoreTag(PostHolder postHolder, int postIndex, Post post)
    {
        postHolder.commentMoreView.setOnClickListener(itemClickListener);
        PostTag postTag = (PostTag)postHolder.commentMoreView.getTag();
        if(postTag == null)
        {
            postTag = new PostTag();
            postHolder.commentMoreView.setTag(postTag);
        }
        postTag.postIndex = postIndex;
        postTag.pid = post.pid;
        postTag.tid = thread.tid;
        postHolder.commentMoreView.setTag(postTag);
    }

    /**
     * Looks up every header view once; the holder is then kept as the view's tag.
     */
    private ThreadHeaderHolder createThreadHolder(View view)
    {
        ThreadHeaderHolder headerHolder = new ThreadHeaderHolder();
        headerHolder.forumHeader = view.findViewById(R.id.forum_view_01c0);
        headerHolder.forumIcon = (ImageView)view.findViewById(R.id.forum_icon);
        headerHolder.forumNameView = (TextView)view.findViewById(R.id.forum_name_view);
        headerHolder.titleView = (TextView)view.findViewById(R.id.forum_title_view);
        headerHolder.replyCountView = (TextView)view.findViewById(R.id.forum_reply_count_view);
        headerHolder.viewCountView = (TextView)view.findViewById(R.id.forum_view_count_view);
        headerHolder.avatarView = (ImageView)view.findViewById(R.id.forum_view_01b4);
        headerHolder.authorNameView = (TextView)view.findViewById(R.id.forum_view_01b5);
        headerHolder.groupTitleView = (TextView)view.findViewById(R.id.forum_group_title_view);
        headerHolder.dateView = (TextView)view.findViewById(R.id.forum_date_view);
        headerHolder.contentView = (LinkEnabledTextView)view.findViewById(R.id.forum_content_view);
        headerHolder.attachmentContainer = (LinearLayout)view.findViewById(R.id.forum_attachment_container);
        headerHolder.infoBar = view.findViewById(R.id.forum_info_bar);
        headerHolder.loadingBar = view.findViewById(R.id.forum_loading_bar);
        headerHolder.replyButton = view.findViewById(R.id.forum_reply_button);
        return headerHolder;
    }

    /**
     * bindHolder from the base class fills the shared row fields, then the views specific to post
     * rows are added.
     */
    private PostHolder createPostHolder(View view)
    {
        PostHolder postHolder = new PostHolder();
        bindHolder(view, postHolder);
        postHolder.replyContent = ((ExpandableTextView)view.findViewById(R.id.forum_reply_content));
        postHolder.highlightView = view.findViewById(R.id.forum_highlight_view);
        postHolder.actionBar = view.findViewById(R.id.forum_post_action_bar);
        postHolder.floorView = (TextView)view.findViewById(R.id.forum_floor_view);
        postHolder.commentMoreView = (TextView)view.findViewById(R.id.forum_view_01d8);
        postHolder.commentDivider = view.findViewById(R.id.forum_comment_divider);
        return postHolder;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.forum_thread_post_adapter_layout;
    }

    // Converts full-width characters and the ideographic space to their half-width forms
    public static String toHalfWidth(String text)
    {
        char chars[] = text.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            // U+3000 becomes a plain space; U+FF01..U+FF5E are the full-width forms of '!'..'~',
            // and subtracting 0xFEE0 gives the ASCII char, so U+FF21 becomes 'A'. Other chars stay
            // unchanged, and a null text throws.
            if(chars[i] == '\u3000')
                chars[i] = ' ';
            else
            if(chars[i] > '\uFF00' && chars[i] < '\uFF5F')
                chars[i] -= 0xfee0;
        }
        return new String(chars);
    }

    /**
     * Builds one comment line as "name [badge]: message  date", or as "name [badge] <reply text>
     * target [badge]: message  date" when the comment replies to someone (toUcid > 0). It then
     * applies colour spans, badge images and emotions, and tags the view for clicks.
     */
    @Override
    protected void onBindComment(View view, Comment comment, Post post, int postIndex)
    {
        String authorName = comment.authorName;
        String toName = comment.toName;
        String dateText = TimeFormatter.format(comment.dateline, thread.nowTime);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(toHalfWidth(ForumNotifyHandler.getInstance().fromHtmlToText(authorName)));
        // nameEnd bounds the commenter's name for the highlight span set later.
        int nameEnd = builder.length();
        int authorBadgeStart = 0;
        int authorBadgeEnd = 0;
        int targetBadgeStart = 0;
        int targetBadgeEnd = 0;
        // Reserve room for the thread author badge behind the commenter's name
        if(threadAuthorId == comment.author)
        {
            builder.append(" ");
            // A badge start is at least 1 because the name and a space come first, which lets
            // applySpans treat 0 as no badge.
            authorBadgeStart = builder.length();
            builder.append(imageMarker);
            authorBadgeEnd = builder.length();
            builder.append(" ");
        }
        int dateStart;
        int dateEnd;
        // A toUcid of 0 or below means a plain comment with no reply target.
        if(comment.toUcid <= 0)
        {
            builder.append(": ").append(toHalfWidth(comment.message)).append("  ");
            dateStart = builder.length();
            builder.append(dateText);
            dateEnd = builder.length();
            // The name at 0..nameEnd takes the highlight colour.
            builder.setSpan(new ForegroundColorSpan(highlightColor), 0, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            targetBadgeEnd = 0;
        } else
        {
            builder.append(context.getString(R.string.forum_thread_post_adapter_text_2));
            // targetNameStart..targetNameEnd bounds the replied-to name so it gets the same
            // highlight as the commenter.
            int targetNameStart = builder.length();
            builder.append(toHalfWidth(ForumNotifyHandler.getInstance().fromHtmlToText(toName)));
            int targetNameEnd = builder.length();
            if(threadAuthorId == comment.toUcid)
            {
                builder.append(" ");
                targetBadgeStart = builder.length();
                builder.append(imageMarker);
                targetBadgeEnd = builder.length();
                builder.append(" ");
            }
            builder.append(": ").append(toHalfWidth(comment.message)).append("  ");
            dateStart = builder.length();
            builder.append(dateText);
            dateEnd = builder.length();
            builder.setSpan(new ForegroundColorSpan(highlightColor), 0, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(highlightColor), targetNameStart, targetNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The date range from either branch gets its own colour.
        int dateColor = context.getResources().getColor(R.color.gift_badge_background);
        builder.setSpan(new ForegroundColorSpan(dateColor), dateStart, dateEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        JellyBeanSpanFixTextView commentView = (JellyBeanSpanFixTextView)view.findViewById(R.id.forum_view_019a);
        // Badge spans are set before EmotionSpans runs over the finished text.
        applySpans(builder, authorBadgeStart, authorBadgeEnd, targetBadgeStart, targetBadgeEnd);
        EmotionSpans.applyEmotions(context, builder);
        commentView.setText(builder);
        PostTag postTag = (PostTag)commentView.getTag();
        if(postTag == null)
            postTag = new PostTag();
        postTag.pid = post.pid;
        postTag.postIndex = postIndex;
        postTag.authorId = comment.author;
        postTag.authorName = comment.authorName;
        postTag.cid = comment.cid;
        commentView.setTag(postTag);
        commentView.setOnClickListener(itemClickListener);
        View.OnLongClickListener longClickListener;
        // Long-click is offered only on the signed-in user's own comments, using loginUid as
        // refreshed by getCount; other comments get null, so a recycled view loses any older
        // listener.
        if(comment.author == loginUid)
            longClickListener = itemLongClickListener;
        else
            longClickListener = null;
        commentView.setOnLongClickListener(longClickListener);
    }

    /**
     * authorBadgeStart..authorBadgeEnd and targetBadgeStart..targetBadgeEnd are the commenter's
     * and the target's badge markers, and a start of 0 means none.
     */
    private void applySpans(SpannableStringBuilder builder, int authorBadgeStart, int authorBadgeEnd, int targetBadgeStart, int targetBadgeEnd)
    {
        boolean authorBadgeSet;
        if(authorBadgeStart > 0)
        {
            builder.setSpan(getImageSpan(), authorBadgeStart, authorBadgeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            authorBadgeSet = true;
        } else
        {
            authorBadgeSet = false;
        }
        if(targetBadgeStart > 0)
        {
            CenteredImageSpan targetBadgeSpan;
            // A span object can be attached to only one range of a Spannable, and setting the
            // shared span again would move it, so a second badge needs its own CenteredImageSpan.
            if(authorBadgeSet)
            {
                Drawable drawable = context.getResources().getDrawable(R.drawable.forum_thread_post_adapter_image_48);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                targetBadgeSpan = new CenteredImageSpan(drawable, 0);
            } else
            {
                targetBadgeSpan = getImageSpan();
            }
            builder.setSpan(targetBadgeSpan, targetBadgeStart, targetBadgeEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Builds the badge span on first use and returns the same object afterwards, across all
     * comment texts.
     */
    private CenteredImageSpan getImageSpan()
    {
        if(imageSpan == null)
        {
            Drawable drawable = context.getResources().getDrawable(R.drawable.forum_thread_post_adapter_image_48);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageSpan = new CenteredImageSpan(drawable, 0);
        }
        return imageSpan;
    }

    /**
     * State 2 shows every comment and anything else at most two. State 1 is turned back into 0 on
     * each bind.
     */
    protected void bindComments(PostHolder postHolder, Post post, int commentCount, int postIndex)
    {
        if(post.commentExpandedState == 1)
            post.commentExpandedState = 0;
        int shownCount;
        int expanded;
        int index;
        String moreText;
        Drawable drawable;
        // For example, 5 comments in state 0 bind 2 comment views, and in state 2 all 5.
        if(post.commentExpandedState == 2)
            shownCount = commentCount;
        else
            shownCount = Math.min(commentCount, 2);
        index = 0;
        while(index < shownCount) 
        {
            getCommentView(postHolder, index, post.commentList.get(index), post, postIndex);
            index++;
        }
        // The more view is hidden only when commentRemain is 0 or less and at most two comments
        // are loaded; otherwise it shows the collapse text in state 2 or the remaining count from
        // commentRemain.
        if(post.commentRemain <= 0 && commentCount <= 2)
        {
            postHolder.commentMoreView.setVisibility(View.GONE);
            return;
        }
        postHolder.commentMoreView.setVisibility(View.VISIBLE);
        if(post.commentExpandedState == 2)
            moreText = context.getString(R.string.forum_thread_post_adapter_text);
        else
            moreText = context.getString(R.string.forum_thread_post_adapter_text_3, new Object[] {
                Integer.valueOf(post.commentRemain)
            });
        postHolder.commentMoreView.setText(moreText);
        if(post.commentExpandedState == 2)
            expanded = 1;
        else
            expanded = 0;
        if(expanded != 0)
            drawable = collapseDrawable;
        else
            drawable = expandDrawable;
        // setCompoundDrawables draws each drawable at its existing bounds, so the bounds are set
        // first, using the minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        postHolder.commentMoreView.setCompoundDrawablePadding(16);
        postHolder.commentMoreView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Adds hiding the comment divider to the base reset; the cast assumes the holder is a
     * PostHolder.
     */
    @Override
    protected void recycleViews(ForumListAdapter.ViewHolder viewHolder)
    {
        super.recycleViews(viewHolder);
        ((PostHolder)viewHolder).commentDivider.setVisibility(View.GONE);
    }

    /**
     * Reads the signed-in user's ucid from the application's user info.
     */
    private int getLoginUid()
    {
        return BrivoViaClientApplication.getInstance().getUserInfo().getUcid();
    }

    /**
     * For a negative page, or a page below 2 when ascending, a blank footer
     * with no count view is inflated every time. Otherwise the count footer is kept when the
     * recycled view has one.
     */
    @Override
    public View getHeaderView(int position, View view, ViewGroup parent)
    {
        // Because && binds before ||, the pageNumber < 2 test applies only when ascending:
        // ascending with page 1 gets the blank footer, while descending with page 1 gets a count
        // footer.
        int pageNumber = (int)getPageNumber(position);
        if(pageNumber < 2 && ascending || pageNumber < 0)
        {
            FooterHolder footerHolder = new FooterHolder();
            view = inflater.inflate(R.layout.forum_thread_post_adapter_layout_6, parent, false);
            view.setTag(footerHolder);
        } else
        {
            FooterHolder countFooterHolder;
            // Casts the recycled view's tag to FooterHolder, so recycled header views must carry
            // one, as both branches set.
            if(view != null && ((FooterHolder)view.getTag()).countView != null)
                countFooterHolder = (FooterHolder)view.getTag();
            else
            {
                countFooterHolder = new FooterHolder();
                view = inflater.inflate(R.layout.forum_thread_post_adapter_layout_5, parent, false);
                countFooterHolder.countView = (TextView)view.findViewById(R.id.forum_count_view);
                view.setTag(countFooterHolder);
            }
            String countText = String.format(loadMoreFormat, new Object[] {
                Integer.valueOf(pageNumber)
            });
            countFooterHolder.countView.setText(countText);
        }
        return view;
    }

    /**
     * All pages at or below 0 share header id -1; each positive page is its own section.
     */
    @Override
    public long getHeaderId(int position)
    {
        long pageNumber = getPageNumber(position);
        if(pageNumber <= 0L)
            return -1L;
        else
            return pageNumber;
    }

    public void setPageOffset(int offset)
    {
        pageOffset = offset;
    }

    // Page number of the post at the given list position; counted from the end when descending
    private long getPageNumber(int position)
    {
        try
        {
            // Position 0 is the thread header and has no page; a null posts list throws, and the
            // catch logs it and returns -1.
            if(position > 0 && posts.size() > 0)
            {
                int headerRows;
                // A pending post adds a second row ahead of the posts, so positions shift by 2; a
                // negative result clamps to post 0.
                if(pendingPost != null)
                    headerRows = 2;
                else
                    headerRows = 1;
                int postIndex;
                if(position - headerRows > -1)
                    postIndex = position - headerRows;
                else
                    postIndex = 0;
                if(ascending)
                    return posts.get(postIndex).pageNum;
                // Descending pages count from the end: with totalPage 5, pageNum 2 gives 5 - 2 + 1
                // = 4, and pageNum 0 is treated as 1, giving 5.
                int pageNum = posts.get(postIndex).pageNum;
                int pageNumOrOne = pageNum == 0 ? 1 : pageNum;
                return pageInfo.totalPage - pageNumOrOne + 1;
            }
        }
        catch(Exception exception)
        {
            Logger.error(exception);
        }
        return -1L;
    }

    /**
     * Creates a new FloatingTopHelper for the callback; until this runs, onTouch skips gesture
     * handling.
     */
    public void setCallback(ListCallback callback)
    {
        ownerCallback = callback;
        gestureHelper = new FloatingTopHelper(context, ownerCallback);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if(gestureHelper != null)
            gestureHelper.handleTouch(event);
        // The Y of each gesture's down event is recorded.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            touchDownY = event.getY();
        // Releasing lower than the recorded point shows the tip.
        // context must be an Activity for the cast.
        if(event.getAction() == MotionEvent.ACTION_UP && touchDownY < event.getY())
            ForumNotifyHandler.getInstance().showTipAfterCount((Activity)context);
        return super.onTouch(view, event);
    }

    /**
     * Animates the view's backgroundColor from one colour to the other over 500 ms and then back
     * (repeat count 1, reversed), 1000 ms in all; ArgbEvaluator blends each channel instead of
     * treating the colour as a plain int.
     */
    public void flashBackground(View view)
    {
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "backgroundColor", new int[] {
            context.getResources().getColor(R.color.account_icon_background), context.getResources().getColor(R.color.forum_thread_post_adapter_color)
        });
        animator.setDuration(500L);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    /**
     * Set this before binding, since it changes page numbers, the loading bar and where addPost
     * inserts.
     */
    public void setAscending(boolean ascendingOrder)
    {
        ascending = ascendingOrder;
    }

    /**
     * Removes the pending post by object and clears the reference, so page numbering goes back to
     * one header row.
     */
    public void removePendingPost()
    {
        if(pendingPost != null)
        {
            posts.remove(pendingPost);
            pendingPost = null;
        }
    }

    public void addPost(Post post)
    {
        // Ascending appends at the end and descending inserts at index 0; posts must be a
        // modifiable list.
        if(ascending)
            posts.add(post);
        else
            posts.add(0, post);
        // Remembered so removePendingPost can drop it and getPageNumber counts the extra row; a
        // second addPost replaces the reference.
        pendingPost = post;
        notifyDataSetChanged();
    }



    
}
