package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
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

/**
 * List adapter for one thread. Position 0 is the thread header and position n shows posts[n - 1].
 * With no posts, a single placeholder row follows the header.
 */
public class ThreadPostAdapter extends ForumListAdapter
    implements HeaderProvider
{
    /**
     * Tag shared by the clickable views of a row, so click handlers can tell which thread, post,
     * comment or author was hit. Each binder fills only the fields it needs, and postIndex is -1
     * for the thread author in the header.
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
     * Opens the image slideshow at the clicked image. It works either over a live list (the
     * header, copied at click time so urls added later are included) or over a fixed array (one
     * post's attachments).
     */
    public class ImageClickListener
    implements View.OnClickListener
{

        ArrayList<String> urlListTags;
        String urls[];

        @Override
        public void onClick(View view)
        {
            // Any failure while opening the slideshow is swallowed, so a tap never throws out of
            // the list.
            try
            {
                // The start index stays 0 when the clicked url is not found.
                int i = 0;
                String s = (String)view.getTag();
                if(urlListTags != null && !TextUtils.isEmpty(s))
                {
                    int j = urlListTags.size();
                    if(j > 0)
                    {
                        for(int k = 0; k < j; k++)
                        {
                            if(s.equals(urlListTags.get(k)))
                            {
                                i = k;
                                break;
                            }
                        }
                        // The copy is taken on every click, so this instance then holds the array
                        // as well. The list branch is still checked first on the next click.
                        urls = new String[j];
                        urlListTags.toArray(urls);
                        ForumNotifyHandler.getInstance().showImageSlideShow(urls, i);
                    }
                    // The stat is recorded even when the list is empty and no slideshow opens.
                    StatManager.getInstance().addStatWithAllValues("btn_picture", "tzxqy_all", "" + sourceId, "");
                } else
                if(urls != null && !TextUtils.isEmpty(s))
                {
                    int l = urls.length;
                    if(l > 0)
                    {
                        // Falls back to the first image when the clicked url is not in the list
                        for(int i1 = 0; i1 < l; i1++)
                        {
                            if(s.equals(urls[i1]))
                            {
                                i = i1;
                                break;
                            }
                        }
                        ForumNotifyHandler.getInstance().showImageSlideShow(urls, i);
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

    /**
     * Post row holder. It adds the floor label, expandable reply text, comment footer and the view
     * flashed on a jump to the base holder's fields.
     */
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


    private boolean ascending;
    private PageInfo pageInfo;
    private boolean showBottomBar;
    ArrayList<String> imageUrls;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;
    private View.OnClickListener replyClickListener;
    private CenteredImageSpan imageSpan;
    private int pageOffset;
    List<Post> posts;
    public String imageMarker;
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    private ExpandableTextView.ExpandListener replyExpandListener;
    private FloatingTopHelper gestureHelper;
    private int highlightColor;
    private ListCallback ownerCallback;
    /**
     * Post just added by addPost. While it is set, getPageNumber skips one extra position.
     */
    private Post pendingPost;
    /**
     * Refreshed on every getCount. onBindComment compares comment authors with it to allow
     * long-press only on the user's own comments.
     */
    private int loginUid;
    private String loadMoreFormat;
    private UrlList urlList;
    private PostsThread thread;
    private Forum forum;
    private boolean showForumHeader;
    private LinkEnabledTextView.LinkClickListener linkListener;
    private float touchDownY;
    private ImageLoader imageLoader;
    private int sourceId;
    private int selectedIndex;
    private View headerView;
    /**
     * Author of the thread, taken when the header is filled. Posts and comments by this id get the
     * action bar and the badge.
     */
    private int threadAuthorId;

    public ThreadPostAdapter(Context context1)
    {
        // -1 means nothing is selected.
        selectedIndex = -1;
        imageUrls = new ArrayList<String>();
        ownerCallback = null;
        pageOffset = 0;
        showBottomBar = true;
        replyExpandListener = new ReplyExpandListener(this);
        // Placeholder text inserted into comment lines. applySpans lays the author badge image
        // over exactly these characters.
        imageMarker = "imageReplacement123";
        context = context1;
        inflater = LayoutInflater.from(context1);
        imageLoader = ImageLoader.getInstance();
        expandDrawable = context1.getResources().getDrawable(R.drawable.forum_thread_post_adapter_image_46);
        collapseDrawable = context1.getResources().getDrawable(R.drawable.forum_thread_post_adapter_image_47);
        highlightColor = context1.getResources().getColor(R.color.forum_thread_post_adapter_color_2);
        loadMoreFormat = context1.getResources().getString(R.string.forum_thread_post_adapter_text_5);
    }

    
    public void setShowBottomBar(boolean flag)
    {
        showBottomBar = flag;
    }

    /**
     * Replaces all data and drops the cached header, so the next getView for position 0 rebuilds
     * it. i is the source id sent with image stats, and flag shows the forum strip.
     */
    public void setData(PostsThread poststhread, List<Post> list, PageInfo pageinfo, Forum forum1, UrlList urllist, int i, boolean flag)
    {
        thread = poststhread;
        posts = list;
        forum = forum1;
        urlList = urllist;
        showForumHeader = flag;
        sourceId = i;
        headerView = null;
        pageInfo = pageinfo;
    }

    /**
     * Only swaps the list; the cached header is kept.
     */
    public void setPosts(List<Post> list)
    {
        posts = list;
    }

    public void setItemClickListener(View.OnClickListener onclicklistener)
    {
        itemClickListener = onclicklistener;
    }

    public void setReplyClickListener(View.OnClickListener onclicklistener)
    {
        replyClickListener = onclicklistener;
    }

    public void setItemLongClickListener(View.OnLongClickListener onlongclicklistener)
    {
        itemLongClickListener = onlongclicklistener;
    }

    public void setLinkListener(LinkEnabledTextView.LinkClickListener linkclicklistener)
    {
        linkListener = linkclicklistener;
    }

    /**
     * Returns 0 until a thread is set. Otherwise it is the header plus one row per post, or 2
     * (header plus placeholder) when there are no posts. It also refreshes loginUid for comment
     * binding.
     */
    @Override
    public int getCount()
    {
        int i = 0;
        loginUid = getLoginUid();
        if(thread != null)
        {
            int j;
            if(posts != null)
                j = posts.size();
            else
                j = 0;
            if(j <= 0)
                i = 1;
            if(j > 0)
                i = 1 + j;
            else
                i++;
        }
        return i;
    }

    /**
     * -1 tells a missing list apart from an empty one (0).
     */
    public int getPostCount()
    {
        if(posts != null)
            return posts.size();
        else
            return -1;
    }

    /**
     * The index is into posts, not a list position. When out of range or with no list, it returns
     * a new empty Post and never null.
     */
    @Override
    public Object getItem(int i)
    {
        if(posts != null && i > -1 && i < posts.size())
            return posts.get(i);
        else
            return new Post();
    }

    @Override
    public long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        PostHolder postholder;
        ThreadHeaderHolder threadheaderholder;
        if(view != null)
        {
            Object obj = view.getTag();
            // The recycled holder is picked by row kind: the header holder only at position 0, and
            // the post holder only after it.
            if(i == 0 && (obj instanceof ThreadHeaderHolder))
            {
                threadheaderholder = (ThreadHeaderHolder)view.getTag();
                postholder = null;
            } else
            if(i > 0 && (obj instanceof PostHolder))
            {
                postholder = (PostHolder)view.getTag();
                // A recycled post row has its item container hidden (GONE) and its divider made
                // invisible before binding.
                postholder.itemContainer.setVisibility(View.GONE);
                postholder.divider.setVisibility(View.INVISIBLE);
                threadheaderholder = null;
            } else
            {
                postholder = null;
                threadheaderholder = null;
            }
        } else
        {
            postholder = null;
            threadheaderholder = null;
        }
        boolean flag;
        // flag marks the empty-list case. There, rows after the header are an unbound placeholder.
        if(posts == null || posts.size() == 0)
            flag = true;
        else
            flag = false;
        if(threadheaderholder == null || postholder == null)
        {
            if(i == 0)
            {
                view = inflater.inflate(R.layout.forum_thread_post_adapter_layout_3, null);
                threadheaderholder = createThreadHolder(view);
                view.setTag(threadheaderholder);
            } else
            if(flag)
                view = inflater.inflate(R.layout.forum_thread_post_adapter_layout_2, null);
            else
            {
                view = inflater.inflate(R.layout.forum_thread_post_adapter_layout_4, null);
                postholder = createPostHolder(view);
                view.setTag(postholder);
            }
        }
        if(i == 0)
        {
            // The header is filled once and cached. Later calls for position 0 return the cached
            // view whatever view was passed in.
            if(headerView == null)
            {
                fillThreadHeader(threadheaderholder);
                headerView = view;
            } else
            {
                view = headerView;
                threadheaderholder = (ThreadHeaderHolder)headerView.getTag();
            }
            // The header's loading bar shows only when the bottom bar is enabled and posts run
            // ascending.
            if(showBottomBar && ascending)
                threadheaderholder.loadingBar.setVisibility(View.VISIBLE);
            else
                threadheaderholder.loadingBar.setVisibility(View.GONE);
        } else
        if(!flag)
            bindPost(postholder, i - 1, view);
        return view;
    }

    /**
     * This must run before posts are bound, because it sets threadAuthorId, which post and comment
     * binding compare against.
     */
    private void fillThreadHeader(ThreadHeaderHolder threadheaderholder)
    {
        bindForumHeader(threadheaderholder);
        if(thread != null)
        {
            threadAuthorId = thread.author;
            try
            {
                // If HTML parsing throws, the catch shows the raw subject.
                threadheaderholder.titleView.setText(Html.fromHtml(thread.subject));
            }
            catch(Exception exception)
            {
                threadheaderholder.titleView.setText(thread.subject);
            }
            // A new list is made on each fill. fillAttachments appends image attachment urls to
            // it, and the header's image listener reads it at click time.
            imageUrls = new ArrayList<String>();
            ViewHelper.setLinkHtmlText(context, threadheaderholder.contentView, thread.message, linkListener, imageUrls);
            threadheaderholder.replyCountView.setText(String.valueOf(thread.replies));
            threadheaderholder.viewCountView.setText(String.valueOf(thread.views));
            threadheaderholder.authorNameView.setText(ForumNotifyHandler.getInstance().fromHtmlToText(thread.authorName));
            // The avatar url is urlList's avatar prefix followed by the author id.
            if(urlList != null)
                imageLoader.displayImage(urlList.avatar + thread.author, threadheaderholder.avatarView, roundedImageOptions);
            else
                threadheaderholder.avatarView.setImageResource(R.drawable.avatar_placeholder);
            PostTag posttag = (PostTag)threadheaderholder.avatarView.getTag();
            if(posttag == null)
                posttag = new PostTag();
            posttag.tid = thread.tid;
            // -1 marks the thread author rather than a post.
            posttag.postIndex = -1;
            threadheaderholder.avatarView.setOnClickListener(itemClickListener);
            threadheaderholder.authorNameView.setOnClickListener(itemClickListener);
            threadheaderholder.avatarView.setTag(posttag);
            threadheaderholder.authorNameView.setTag(posttag);
            String obj;
            // The group title shows in parentheses; null clears the view when there is none.
            if(!TextUtils.isEmpty(thread.groupTitle))
                obj = "(" + thread.groupTitle + ")";
            else
                obj = null;
            threadheaderholder.groupTitleView.setText(obj);
            threadheaderholder.dateView.setText(TimeFormatter.format(thread.dateline, thread.nowTime));
            threadheaderholder.replyButton.setOnClickListener(replyClickListener);
            threadheaderholder.infoBar.setVisibility(View.VISIBLE);
            fillAttachments(threadheaderholder);
        }
    }

    /**
     * Rebuilds the attachment views from scratch. Only attachments with isImage == 1 get a view,
     * but the container is shown whenever the list is non-empty.
     */
    private void fillAttachments(ThreadHeaderHolder threadheaderholder)
    {
        int i;
        int j;
        if(thread.attachmentList != null)
            i = thread.attachmentList.size();
        else
            i = 0;
        threadheaderholder.attachmentContainer.removeAllViews();
        if(i == 0)
        {
            threadheaderholder.attachmentContainer.setVisibility(View.GONE);
            return;
        }
        threadheaderholder.attachmentContainer.setVisibility(View.VISIBLE);
        // j is the top padding and k the side padding of each image.
        j = (int)context.getResources().getDimension(R.dimen.forum_thread_post_adapter_dimen_2);
        int k = (int)context.getResources().getDimension(R.dimen.forum_thread_post_adapter_dimen);
        if(i > 0)
        {
            // Shares imageUrls, so the slideshow index is looked up in the same list these urls
            // are appended to.
            ImageClickListener imageclicklistener = new ImageClickListener(imageUrls);
            int l = 0;
            while(l < i) 
            {
                Attachment attachment = thread.attachmentList.get(l);
                if(attachment.isImage == 1)
                {
                    ImageView imageview;
                    ViewGroup.LayoutParams layoutparams;
                    // asurl goes to the slideshow and the click tag, while aurl is the image
                    // loaded into the cell.
                    imageUrls.add(attachment.asurl);
                    imageview = new ImageView(context);
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Wrap-content until AttachmentImageListener applies the display size once the
                    // bitmap loads.
                    layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageview.setPadding(k, j, k, 0);
                    threadheaderholder.attachmentContainer.addView(imageview, layoutparams);
                    imageLoader.displayImage(attachment.aurl, imageview, imageOptions, new AttachmentImageListener(this, threadheaderholder));
                    imageview.setTag(attachment.asurl);
                    imageview.setOnClickListener(imageclicklistener);
                }
                l++;
            }
        }
    }

    /**
     * The forum strip is shown only when requested. Its tag, icon, name and click target are set
     * only when a forum is present too.
     */
    public void bindForumHeader(ThreadHeaderHolder threadheaderholder)
    {
        int i;
        if(showForumHeader)
            i = 0;
        else
            i = 8;
        threadheaderholder.forumHeader.setVisibility(i);
        if(showForumHeader && forum != null)
        {
            PostTag posttag = (PostTag)threadheaderholder.forumHeader.getTag();
            if(posttag == null)
            {
                posttag = new PostTag();
                posttag.forumId = forum.fid;
            }
            threadheaderholder.forumHeader.setTag(posttag);
            imageLoader.displayImage(forum.icon, threadheaderholder.forumIcon, roundedImageOptions);
            threadheaderholder.forumNameView.setText(forum.forumName);
            threadheaderholder.forumHeader.setOnClickListener(itemClickListener);
        }
    }

    /**
     * i is the index into posts. One PostTag from the avatar is shared by the avatar, name, reply
     * text and comment count, and ReplyExpandListener reads its postIndex.
     */
    public void bindPost(PostHolder postholder, int i, View view)
    {
        Post post;
        PostTag posttag;
        int j;
        String s1;
        String obj;
        int k;
        post = posts.get(i);
        posttag = (PostTag)postholder.avatar.getTag();
        if(posttag == null)
            posttag = new PostTag();
        posttag.postIndex = i;
        posttag.authorId = post.author;
        posttag.authorName = post.authorName;
        if(urlList != null)
            imageLoader.displayImage(urlList.avatar + post.author, postholder.avatar, roundedImageOptions);
        else
            postholder.avatar.setImageResource(R.drawable.avatar_placeholder);
        postholder.nickname.setText(ForumNotifyHandler.getInstance().fromHtmlToText(post.authorName));
        if(!TextUtils.isEmpty(post.groupTitle))
            obj = "(" + post.groupTitle + ")";
        else
            obj = null;
        postholder.time.setText(obj);
        // Formatted against thread.nowTime, so thread must be set.
        postholder.replyCount.setText(TimeFormatter.format(post.dateline, thread.nowTime));
        postholder.avatar.setTag(posttag);
        postholder.nickname.setTag(posttag);
        postholder.avatar.setOnClickListener(itemClickListener);
        postholder.nickname.setOnClickListener(itemClickListener);
        // The action bar shows only on posts by the thread author.
        if(threadAuthorId == post.author)
            postholder.actionBar.setVisibility(View.VISIBLE);
        else
            postholder.actionBar.setVisibility(View.GONE);
        postholder.replyContent.setTag(posttag);
        ViewHelper.setExpandableHtml(context, postholder.replyContent, post.message, post.replyContentExpandState, replyExpandListener);
        postholder.floorView.setText(ViewHelper.getFloorName(context, post.floor));
        if(post.commentList != null)
            j = post.commentList.size();
        else
            j = 0;
        // The comment count shows as a number, or as a fixed label when there are none.
        if(j > 0)
            s1 = String.valueOf(j);
        else
            s1 = context.getString(R.string.forum_thread_post_adapter_text_4);
        postholder.content.setText(s1);
        postholder.content.setTag(posttag);
        postholder.content.setOnClickListener(itemClickListener);
        // Order matters: the more-tag is set, then the row is reset by recycleViews, and only then
        // are this post's comments bound.
        bindCommentMoreTag(postholder, i, post);
        recycleViews(postholder);
        bindComments(postholder, post, j, i);
        if(post.attachmentList != null)
            k = post.attachmentList.size();
        else
            k = 0;
        if(k > 0)
        {
            // The array holds every attachment url, so the slideshow covers all of them although
            // at most three cells are drawn. getImageCell also receives the total k.
            String as[] = new String[k];
            ImageClickListener imageclicklistener = new ImageClickListener(as);
            for(int l = 0; l < k; l++)
            {
                Attachment attachment = post.attachmentList.get(l);
                as[l] = attachment.asurl;
                // Only the first three attachments get an image cell
                if(l < 3)
                {
                    View view1 = getImageCell(postholder, l, attachment.aurl, k);
                    view1.setTag(attachment.asurl);
                    view1.setOnClickListener(imageclicklistener);
                }
            }
        }
        // One-shot flash. The flag is cleared so that rebinding on scroll does not flash again.
        if(post.jumpAnimation)
        {
            flashBackground(postholder.highlightView);
            post.jumpAnimation = false;
        }
        
    }

    /**
     * Tags the more-comments view with post index, pid and tid for the click handler. The tag
     * object is reused across binds.
     */
    private void bindCommentMoreTag(PostHolder postholder, int i, Post post)
    {
        postholder.commentMoreView.setOnClickListener(itemClickListener);
        PostTag posttag = (PostTag)postholder.commentMoreView.getTag();
        if(posttag == null)
        {
            posttag = new PostTag();
            postholder.commentMoreView.setTag(posttag);
        }
        posttag.postIndex = i;
        posttag.pid = post.pid;
        posttag.tid = thread.tid;
        postholder.commentMoreView.setTag(posttag);
    }

    private ThreadHeaderHolder createThreadHolder(View view)
    {
        ThreadHeaderHolder threadheaderholder = new ThreadHeaderHolder();
        threadheaderholder.forumHeader = view.findViewById(R.id.forum_view_01c0);
        threadheaderholder.forumIcon = (ImageView)view.findViewById(R.id.forum_icon);
        threadheaderholder.forumNameView = (TextView)view.findViewById(R.id.forum_name_view);
        threadheaderholder.titleView = (TextView)view.findViewById(R.id.forum_title_view);
        threadheaderholder.replyCountView = (TextView)view.findViewById(R.id.forum_reply_count_view);
        threadheaderholder.viewCountView = (TextView)view.findViewById(R.id.forum_view_count_view);
        threadheaderholder.avatarView = (ImageView)view.findViewById(R.id.forum_view_01b4);
        threadheaderholder.authorNameView = (TextView)view.findViewById(R.id.forum_view_01b5);
        threadheaderholder.groupTitleView = (TextView)view.findViewById(R.id.forum_group_title_view);
        threadheaderholder.dateView = (TextView)view.findViewById(R.id.forum_date_view);
        threadheaderholder.contentView = (LinkEnabledTextView)view.findViewById(R.id.forum_content_view);
        threadheaderholder.attachmentContainer = (LinearLayout)view.findViewById(R.id.forum_attachment_container);
        threadheaderholder.infoBar = view.findViewById(R.id.forum_info_bar);
        threadheaderholder.loadingBar = view.findViewById(R.id.forum_loading_bar);
        threadheaderholder.replyButton = view.findViewById(R.id.forum_reply_button);
        return threadheaderholder;
    }

    private PostHolder createPostHolder(View view)
    {
        PostHolder postholder = new PostHolder();
        bindHolder(view, postholder);
        postholder.replyContent = ((ExpandableTextView)view.findViewById(R.id.forum_reply_content));
        postholder.highlightView = view.findViewById(R.id.forum_highlight_view);
        postholder.actionBar = view.findViewById(R.id.forum_post_action_bar);
        postholder.floorView = (TextView)view.findViewById(R.id.forum_floor_view);
        postholder.commentMoreView = (TextView)view.findViewById(R.id.forum_view_01d8);
        postholder.commentDivider = view.findViewById(R.id.forum_comment_divider);
        return postholder;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.forum_thread_post_adapter_layout;
    }

    // Converts full-width characters and the ideographic space to their half-width forms
    public static String toHalfWidth(String s)
    {
        // Example: U+FF21 (full-width A) minus 0xFEE0 gives U+0041 'A'. The open range
        // U+FF01..U+FF5E maps to U+0021..U+007E, and all other characters stay as they are.
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            if(ac[i] == '\u3000')
                ac[i] = ' ';
            else
            if(ac[i] > '\uFF00' && ac[i] < '\uFF5F')
                ac[i] -= 0xfee0;
        }
        return new String(ac);
    }

    /**
     * Builds "name[ badge ]: message  date", or for a reply "name[ badge ]", the reply label, then
     * "target[ badge ]: message  date". Offsets are recorded while appending and used for the
     * colour and badge spans.
     */
    @Override
    protected void onBindComment(View view, Comment comment, Post post, int i)
    {
        String s = comment.authorName;
        String s1 = comment.toName;
        String s2 = TimeFormatter.format(comment.dateline, thread.nowTime);
        SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
        spannablestringbuilder.append(toHalfWidth(ForumNotifyHandler.getInstance().fromHtmlToText(s)));
        int k = spannablestringbuilder.length();
        // Badge offsets stay 0 when there is no badge. A real badge always starts after the name
        // and a space, so applySpans reads 0 as none.
        int j = 0;
        int k1 = 0;
        int i1 = 0;
        int l = 0;
        // Reserve room for the thread author badge behind the commenter's name
        if(threadAuthorId == comment.author)
        {
            spannablestringbuilder.append(" ");
            j = spannablestringbuilder.length();
            spannablestringbuilder.append(imageMarker);
            k1 = spannablestringbuilder.length();
            spannablestringbuilder.append(" ");
        }
        int i2;
        int j2;
        // A toUcid of 0 or less means a plain comment rather than a reply.
        if(comment.toUcid <= 0)
        {
            spannablestringbuilder.append(": ").append(toHalfWidth(comment.message)).append("  ");
            i2 = spannablestringbuilder.length();
            spannablestringbuilder.append(s2);
            j2 = spannablestringbuilder.length();
            // 17 is SPAN_INCLUSIVE_EXCLUSIVE. The name at 0..k takes the highlight colour.
            spannablestringbuilder.setSpan(new ForegroundColorSpan(highlightColor), 0, k, 17);
            l = 0;
        } else
        {
            spannablestringbuilder.append(context.getString(R.string.forum_thread_post_adapter_text_2));
            int j1 = spannablestringbuilder.length();
            spannablestringbuilder.append(toHalfWidth(ForumNotifyHandler.getInstance().fromHtmlToText(s1)));
            int l1 = spannablestringbuilder.length();
            if(threadAuthorId == comment.toUcid)
            {
                spannablestringbuilder.append(" ");
                i1 = spannablestringbuilder.length();
                spannablestringbuilder.append(imageMarker);
                l = spannablestringbuilder.length();
                spannablestringbuilder.append(" ");
            }
            spannablestringbuilder.append(": ").append(toHalfWidth(comment.message)).append("  ");
            i2 = spannablestringbuilder.length();
            spannablestringbuilder.append(s2);
            j2 = spannablestringbuilder.length();
            spannablestringbuilder.setSpan(new ForegroundColorSpan(highlightColor), 0, k, 17);
            // The reply target's name is highlighted as well.
            spannablestringbuilder.setSpan(new ForegroundColorSpan(highlightColor), j1, l1, 17);
        }
        int k2 = context.getResources().getColor(R.color.gift_badge_background);
        // The trailing date gets its own colour.
        spannablestringbuilder.setSpan(new ForegroundColorSpan(k2), i2, j2, 17);
        JellyBeanSpanFixTextView jellybeanspanfixtextview = (JellyBeanSpanFixTextView)view.findViewById(R.id.forum_view_019a);
        applySpans(spannablestringbuilder, j, k1, i1, l);
        EmotionSpans.applyEmotions(context, spannablestringbuilder);
        jellybeanspanfixtextview.setText(spannablestringbuilder);
        PostTag posttag = (PostTag)jellybeanspanfixtextview.getTag();
        if(posttag == null)
            posttag = new PostTag();
        posttag.pid = post.pid;
        posttag.postIndex = i;
        posttag.authorId = comment.author;
        posttag.authorName = comment.authorName;
        posttag.cid = comment.cid;
        jellybeanspanfixtextview.setTag(posttag);
        jellybeanspanfixtextview.setOnClickListener(itemClickListener);
        View.OnLongClickListener onlongclicklistener;
        // Long-press is offered only on the signed-in user's own comments. Others get null, which
        // clears a listener left by a recycled view.
        if(comment.author == loginUid)
            onlongclicklistener = itemLongClickListener;
        else
            onlongclicklistener = null;
        jellybeanspanfixtextview.setOnLongClickListener(onlongclicklistener);
    }

    /**
     * i..j and k..l are the commenter's and the target's badge markers, and a start of 0 means
     * none.
     */
    private void applySpans(SpannableStringBuilder spannablestringbuilder, int i, int j, int k, int l)
    {
        boolean flag;
        if(i > 0)
        {
            spannablestringbuilder.setSpan(getImageSpan(), i, j, 17);
            flag = true;
        } else
        {
            flag = false;
        }
        if(k > 0)
        {
            CenteredImageSpan centeredimagespan;
            // A span object holds only one range in a Spannable. When both badges are present, the
            // second needs its own span, or the cached one would move off the first.
            if(flag)
            {
                Drawable drawable = context.getResources().getDrawable(R.drawable.forum_thread_post_adapter_image_48);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                centeredimagespan = new CenteredImageSpan(drawable, 0);
            } else
            {
                centeredimagespan = getImageSpan();
            }
            spannablestringbuilder.setSpan(centeredimagespan, k, l, 17);
        }
    }

    /**
     * Built lazily and shared across comments. Bounds are set because an image span draws at the
     * drawable's bounds.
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
     * i is the comment count and j the post index. State 2 shows every comment and anything else
     * at most two. State 1 is turned back into 0 on each bind.
     */
    protected void bindComments(PostHolder postholder, Post post, int i, int j)
    {
        if(post.commentExpandedState == 1)
            post.commentExpandedState = 0;
        int k;
        int l;
        int i1;
        String s;
        Drawable drawable;
        if(post.commentExpandedState == 2)
            k = i;
        else
            k = Math.min(i, 2);
        i1 = 0;
        while(i1 < k) 
        {
            getCommentView(postholder, i1, post.commentList.get(i1), post, j);
            i1++;
        }
        // The more view is hidden only when commentRemain is not positive and at most two comments
        // are loaded.
        if(post.commentRemain <= 0 && i <= 2)
        {
            postholder.commentMoreView.setVisibility(View.GONE);
            return;
        }
        postholder.commentMoreView.setVisibility(View.VISIBLE);
        if(post.commentExpandedState == 2)
            s = context.getString(R.string.forum_thread_post_adapter_text);
        else
            s = context.getString(R.string.forum_thread_post_adapter_text_3, new Object[] {
                Integer.valueOf(post.commentRemain)
            });
        postholder.commentMoreView.setText(s);
        if(post.commentExpandedState == 2)
            l = 1;
        else
            l = 0;
        if(l != 0)
            drawable = collapseDrawable;
        else
            drawable = expandDrawable;
        // setCompoundDrawables uses the drawable's current bounds, so they are set first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        postholder.commentMoreView.setCompoundDrawablePadding(16);
        postholder.commentMoreView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void recycleViews(ForumListAdapter.ViewHolder viewholder)
    {
        // Also hides the comment divider of the reused row.
        super.recycleViews(viewholder);
        ((PostHolder)viewholder).commentDivider.setVisibility(View.GONE);
    }

    private int getLoginUid()
    {
        return BrivoViaClientApplication.getInstance().getUserInfo().getUcid();
    }

    /**
     * i is a list position. For a negative page, or a page below 2 when ascending, a blank footer
     * with no count view is inflated every time. Otherwise the count footer is kept when the
     * recycled view has one.
     */
    @Override
    public View getHeaderView(int i, View view, ViewGroup viewgroup)
    {
        int j = (int)getPageNumber(i);
        if(j < 2 && ascending || j < 0)
        {
            FooterHolder footerholder = new FooterHolder();
            view = inflater.inflate(R.layout.forum_thread_post_adapter_layout_6, viewgroup, false);
            view.setTag(footerholder);
        } else
        {
            FooterHolder footerholder1;
            if(view != null && ((FooterHolder)view.getTag()).countView != null)
                footerholder1 = (FooterHolder)view.getTag();
            else
            {
                footerholder1 = new FooterHolder();
                view = inflater.inflate(R.layout.forum_thread_post_adapter_layout_5, viewgroup, false);
                footerholder1.countView = (TextView)view.findViewById(R.id.forum_count_view);
                view.setTag(footerholder1);
            }
            String obj = String.format(loadMoreFormat, new Object[] {
                Integer.valueOf(j)
            });
            footerholder1.countView.setText(obj);
        }
        return view;
    }

    /**
     * Zero and negative page numbers all map to -1.
     */
    @Override
    public long getHeaderId(int i)
    {
        long l = getPageNumber(i);
        if(l <= 0L)
            return -1L;
        else
            return l;
    }

    public void setPageOffset(int i)
    {
        pageOffset = i;
    }

    // Page number of the post at the given list position; counted from the end when descending
    private long getPageNumber(int i)
    {
        try
        {
            // Position 0 (the header) and an empty list give -1. So does any exception, such as a
            // null list, a null pageInfo or a bad index, and it is logged.
            if(i > 0 && posts.size() > 0)
            {
                int j;
                // List position to post index: subtract 1 for the header, or 2 while a pending
                // post is present, clamped to 0.
                if(pendingPost != null)
                    j = 2;
                else
                    j = 1;
                int k;
                if(i - j > -1)
                    k = i - j;
                else
                    k = 0;
                if(ascending)
                    return posts.get(k).pageNum;
                // Descending example: totalPage 5 and pageNum 2 give 5 - 2 + 1 = 4. A pageNum of 0
                // counts as 1 and gives 5.
                int l = posts.get(k).pageNum;
                int i1 = l == 0 ? 1 : l;
                return pageInfo.totalPage - i1 + 1;
            }
        }
        catch(Exception exception)
        {
            Logger.error(exception);
        }
        return -1L;
    }

    /**
     * A new gesture helper is built on each call. Before the first call, touches skip it.
     */
    public void setCallback(ListCallback listcallback)
    {
        ownerCallback = listcallback;
        gestureHelper = new FloatingTopHelper(context, ownerCallback);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        if(gestureHelper != null)
            gestureHelper.handleTouch(motionevent);
        // The Y of each gesture's down event is recorded.
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            touchDownY = motionevent.getY();
        // Releasing lower than the recorded point shows the tip.
        // context must be an Activity for the cast.
        if(motionevent.getAction() == MotionEvent.ACTION_UP && touchDownY < motionevent.getY())
            ForumNotifyHandler.getInstance().showTipAfterCount((Activity)context);
        return super.onTouch(view, motionevent);
    }

    public void flashBackground(View view)
    {
        // Tweens the background between two colours. With one repeat, the 500 ms tween runs twice.
        ObjectAnimator objectanimator = ObjectAnimator.ofInt(view, "backgroundColor", new int[] {
            context.getResources().getColor(R.color.account_icon_background), context.getResources().getColor(R.color.forum_thread_post_adapter_color)
        });
        objectanimator.setDuration(500L);
        objectanimator.setEvaluator(new ArgbEvaluator());
        objectanimator.setRepeatCount(1);
        objectanimator.setRepeatMode(2);
        objectanimator.start();
    }

    public void setAscending(boolean flag)
    {
        ascending = flag;
    }

    /**
     * Undoes addPost, and clearing the field also drops getPageNumber's extra offset. It does not
     * call notifyDataSetChanged.
     */
    public void removePendingPost()
    {
        if(pendingPost != null)
        {
            posts.remove(pendingPost);
            pendingPost = null;
        }
    }

    /**
     * Ascending lists get the post at the end and descending lists at the front. It becomes the
     * pending post, so posts must be a non-null, modifiable list.
     */
    public void addPost(Post post)
    {
        if(ascending)
            posts.add(post);
        else
            posts.add(0, post);
        pendingPost = post;
        notifyDataSetChanged();
    }



    
}
