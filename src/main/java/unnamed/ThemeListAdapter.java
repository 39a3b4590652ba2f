/*
 * Adapter that turns forum themes into ListView rows and also tracks touches and scroll states on
 * that list. Themes are loaded with replaceThemes or appendThemes and edited by the insert, add
 * and remove methods, each of which ends in notifyDataSetChanged. getView hides every part of a
 * recycled row, then shows either a one-line pinned layout or the full theme layout. Touches set
 * scrollDirection; when scrolling stops with the header partly or fully shown, a posted task snaps
 * the list, and a delayed task clears loadingInProgress. Clicks are routed by view id to
 * ThemeActionListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.JellyBeanSpanFixTextView;
import app.velritia.cn.model.parcel.forum.Image;
import app.velritia.cn.model.parcel.forum.Post;
import app.velritia.cn.model.parcel.forum.Theme;
import app.velritia.cn.model.parcel.forum.UrlList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ThemeListAdapter extends ForumListAdapter implements View.OnClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, HeaderProvider {
	/**
	 * Row action callbacks; the adapter calls them only while a listener is set.
	 */
	public interface ThemeActionListener {

		/**
		 * 图片点击某个图片的回调
		 */
		void onImageClick(String[] imgs, int position);

		void onPostClick(Theme theme, int postId);

		void onReplyClick(Theme post);

		void onShareClick(Theme theme);

		void onFavoriteClick(Theme theme);

		void onThemeClick(Theme theme);

		/**
		 * 加载下一页
		 */
		void onLoadMore();

		/**
		 * 某人的点击回调
		 */
		void onAuthorClick(int avatarId);
	}

	/**
	 * Receives the scroll state together with scrollDirection, the first visible position, the
	 * header's bottom edge, and direction changes detected during a drag.
	 */
	public interface ScrollListener {
		void onScrollStateChanged2(int scrollState, int direction);

		void onScrolled(int bottom);

		public void onFirstItemChanged(int firstVisiblePosition);

		public void onDirectionChanged(int dir);
	}

	/**
	 * Result of computeState, chosen by where the header's bottom edge sits between
	 * collapseThreshold and headerHeight minus 5.
	 */
	public enum PullState {
		complete,
		partial,
		none,
		undefined
	}

	/**
	 * Number of list rows placed before the themes; it is added to theme indexes to form list
	 * positions and subtracted in onItemClick.
	 */
	private int headerCount = 0;
	protected View headerView = null;
	protected ListView listView = null;
	/**
	 * Set from space_50dp in setupListView; computeState uses this value minus 5 as the limit for
	 * a fully shown header.
	 */
	protected int headerHeight = 0;
    protected int collapseThreshold = 0;
	/**
	 * True from the start of an idle snap until LoadingResetTask runs 300 ms later, which blocks a
	 * second snap in that window.
	 */
	protected boolean loadingInProgress = false;
	/**
	 * Padding for pinned rows, read from resources on first use; 0 means it has not been read yet.
	 */
	private int paddingStart = 0;
	/**
	 * Y of the last ACTION_DOWN; if a release ends below it, the forum tip is shown.
	 */
	private float touchStartY2;
	// -2147483648f marks that no drag start has been recorded yet
	private float dragStartY = -2147483648f;
	private ScrollListener scrollListener = null;
	ThemeActionListener itemListener = null;
	private List<Theme> themes = new LinkedList();
	private UrlList urlList = null;
	/**
	 * Created in setEventSource; when present, it receives every touch before direction tracking
	 * runs.
	 */
	private FloatingTopHelper touchHandler;
	private ListCallback eventSource = null;
    private String pageTitleFormat;

    /**
     * setupListView must run after listView and context are assigned, because it uses both.
     */
    public ThemeListAdapter(Context context, ListView listView,
			int collapseHeight) {
		this.context = context;
		this.listView = listView;
		this.collapseThreshold = collapseHeight;
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));
        this.pageTitleFormat = context.getResources().getString(R.string.page_title);
		setupListView();
	}

	/**
	 * Replaces all rows. The urlList stored here supplies the avatar URL prefix that getView uses
	 * for full rows, so it must be set before such rows are drawn.
	 */
	public void replaceThemes(List<Theme> themes, UrlList urlList) {
		if (this.themes == null)
			this.themes = new LinkedList();
		else
			this.themes.clear();
		this.themes.addAll(themes);
		this.urlList = urlList;
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of themes and keeps the current urlList.
	 */
	public void appendThemes(List<Theme> themes) {
		if (this.themes == null) {
			this.themes = new LinkedList();
		}
		this.themes.addAll(themes);
		notifyDataSetChanged();
	}

	/**
	 * Inserts before the first theme whose displayOrder is below 1, so the new theme lands after
	 * the leading pinned ones, and returns its list position. Example: displayOrders [2, 1, 0]
	 * with headerCount 1 give index 2 and a return of 3. With no such theme, the new one goes to
	 * the end.
	 */
	public int insertTheme(Theme theme) {

		for (int i = 0; i < this.themes.size(); ++i) {
			Theme item = this.themes.get(i);
			if (item.displayOrder < 1) {
				this.themes.add(i, theme);
				notifyDataSetChanged();
				return this.headerCount + i;
			}
		}
		this.themes.add(theme);
		notifyDataSetChanged();
		return this.headerCount + this.themes.size() - 1;
	}

	/**
	 * Prepends the post to the recent posts of the theme with post.tid and counts one more reply.
	 * Returns that row's list position, or headerCount when no theme matches.
	 */
	public int addPost(Post post) {
		Theme theme;
		for (int i = 0; i < themes.size(); ++i) {
			theme = themes.get(i);
			if (theme.tid != post.tid) {
				continue;
			}
			if (theme.lastPostList == null)
				theme.lastPostList = new ArrayList(1);
			theme.lastPostList.add(0,post);
			++theme.replies;
			notifyDataSetChanged();
			return this.headerCount + i;
		}

		notifyDataSetChanged();
		return this.headerCount;
	}

	public void removeTheme(int tid) {
		for (Theme theme : themes) {
			if (theme.tid == tid) {
				// The break right after remove is required; continuing the for-each over the
				// modified LinkedList can throw ConcurrentModificationException.
				themes.remove(theme);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Only the first theme with tid is searched, and only its first post with postId is removed.
	 */
	public void removePost(int tid, int postId) {
		for (Theme theme : themes) {
			if (theme.tid == tid) {
				ArrayList<Post> posts = theme.lastPostList;
				if (posts == null || posts.size() == 0)
					break;
				Iterator iter = posts.iterator();
				while (iter.hasNext()) {
					Post post = (Post) iter.next();
					if (post.pid == postId) {
						// Breaking right after remove keeps the iterator from being used on the
						// changed list.
						posts.remove(post);
						break;
					}
				}
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Registering this adapter as the list's touch listener is what lets onTouch see every list
	 * touch.
	 */
	protected void setupListView() {
		this.listView.setOnTouchListener(this);
		this.headerHeight = (int) this.context.getResources().getDimension(
				R.dimen.space_50dp);
	}

	@Override
	public int getCount() {
		return ((themes.size()));
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ForumListAdapter.ViewHolder holder = null;
		// New rows are inflated from forum_list_row and wired for clicks once; recycled rows reuse
		// the holder from their tag and keep those listeners.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.forum_list_row, null);
			holder = new ForumListAdapter.ViewHolder();
			bindHolder(convertView, holder);
			bindClickListeners(convertView, holder);
		} else {
			holder = (ForumListAdapter.ViewHolder) convertView.getTag();
		}

		// Every part is hidden first, so a recycled row keeps nothing from the theme it showed
		// before; the branches below turn on only what they need.
		applyHiddenItemLayout(holder);
		setItemTags(position, convertView, holder);
		Theme theme = (Theme) getItem(position);
		// A theme with displayOrder above 0 gets a one-line row: the subject with the pinned mark
		// image, indented by paddingStart.
		if (theme.displayOrder > 0) {
			applyHeaderItemLayout(holder, position);
			holder.score.setClickable(false);
			holder.score.setText(buildTitleSpan(decodeContent(theme.subject), "顶"));
            if (paddingStart == 0)
                paddingStart = context.getResources().getDimensionPixelOffset(R.dimen.forum_theme_text_padding_start);
            holder.score.setPadding(paddingStart, 0, 0, 0);
		} else {
			obtainRow(holder, position);
			holder.title.setClickable(false);
			holder.score.setText(buildTitleSpan(decodeContent(theme.subject), theme.tag));
            holder.score.setPadding(0, 0, 0, 0);
			holder.nickname.setText(ForumNotifyHandler.getInstance().fromHtmlToText(theme.authorName));
			if (!TextUtils.isEmpty(theme.authorTitle))
				holder.time.setText(StringBuilderUtil.obtain().append("(")
						.append(theme.authorTitle).append(")").toString());
			else {
				holder.time.setText("");
			}
			// Shows lastPostTime formatted relative to theme.nowTime.
			holder.replyCount.setText(TimeFormatter.formatTime(Long.valueOf(theme.lastPostTime).longValue(), theme.nowTime));
			// Spaces are stripped from the summary before buildEmotionText runs.
			holder.title.setText(this.buildEmotionText(decodeContent(theme.summary).replaceAll(" ", "")));
			holder.content.setText(theme.replies > 0 ? String.valueOf(theme.replies)
							: "回复");
			holder.likeCount
					.setText(theme.praises > 0 ? String
							.valueOf(theme.praises) : "赞");
			holder.likeCount.setSelected(theme.praised);
			// Image cells and recent posts are filled only above API 10.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				bindThemeDetails(holder, theme);
			}
			ViewGroup.LayoutParams layoutParams = holder.avatar
					.getLayoutParams();
			int roundRadius = (int) this.context.getResources().getDimension(
					R.dimen.space_7dp);
			// The avatar URL is urlList.avatar followed by authorId, so urlList must be non-null
			// here; the image size comes from the avatar's layout params.
			ImageLoader.loadRoundImage(holder.avatar, urlList.avatar
							+ theme.authorId, layoutParams.width,
					layoutParams.height, roundRadius,
					R.drawable.headportrait_default);
		}
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Stores the list position on each clickable part; onClick reads it back to find the theme.
	 */
	private void setItemTags(int position, View view, ForumListAdapter.ViewHolder holder) {
		holder.avatar.setTag(Integer.valueOf(position));
		holder.score.setTag(Integer.valueOf(position));
		holder.title.setTag(Integer.valueOf(position));
		holder.content.setTag(Integer.valueOf(position));
		holder.footer.setTag(Integer.valueOf(position));
	}

	private void bindClickListeners(View view, ForumListAdapter.ViewHolder holder) {
		holder.avatar.setOnClickListener(this);
		holder.score.setOnClickListener(this);
		holder.title.setOnClickListener(this);
		holder.content.setOnClickListener(this);
		holder.footer.setOnClickListener(this);
	}

	/**
	 * Needs non-null imageList; a null lastPostList shows no posts.
	 */
	private void bindThemeDetails(ForumListAdapter.ViewHolder holder, Theme theme) {
		recycleViews(holder);
		// All URLs go into imgs, but only the first three images get a cell. Example: 5 images
		// fill a 5-entry array and cells 0 to 2; a click on cell 1 reports index 1 with all five
		// URLs. Every listener shares the array, which is complete once the loop ends.
		int imgSize = theme.imageList.size();
        String[] imgs = new String[imgSize];
		for (int i = 0; i < imgSize; ++i) {
			Image img = (Image) theme.imageList.get(i);
            imgs[i] = img.asurl;
			if (i < 3) {
				View imgc = getImageCell(holder, i, img.aurl, imgSize);
				imgc.setTag(Integer.valueOf(i));
				imgc.setOnClickListener(new ImageClickListener(this, imgs));
			}
		}

		// At most two recent posts are shown; each cell is tagged with its post id for
		// ThemePostClickListener.
		for (int j = 0; (theme.lastPostList != null) && (j < theme.lastPostList.size()) && (j < 2); ++j) {
			Post post = (Post) theme.lastPostList.get(j);
			View cell = getPostView(holder, j, post);
			cell.setTag(Integer.valueOf(post.pid));
			cell.setOnClickListener(new ThemePostClickListener(this, theme));
		}
	}

	/**
	 * Builds a footer of space_39dp height whose touch listener consumes all touches on it.
	 */
	public View createFooterView() {
		LinearLayout v = (LinearLayout) this.inflater.inflate(
				R.layout.footer_progress_bar, null);
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) this.context
				.getResources().getDimension(R.dimen.space_39dp)));
		v.setOnTouchListener(new ConsumeTouchListener(this));
		return v;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The snap check runs before the listener is told, so the listener receives
		// scrollDirection as onScrollIdle saw it.
		onScrollIdle(scrollState);
		if (this.scrollListener != null)
			this.scrollListener.onScrollStateChanged2(scrollState, scrollDirection);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			                 int visibleItemCount, int totalItemCount) {
		if (this.scrollListener != null)
			this.scrollListener.onFirstItemChanged(firstVisibleItem);
		// onFirstItemChanged needs only a listener; onScrolled also needs a header view.
		if ((this.headerView == null) || (this.scrollListener == null))
			return;
		this.scrollListener.onScrolled(this.headerView.getBottom());
	}

	/**
	 * Reads headerView's bottom, so headerView must be non-null. Example with collapseThreshold 30
	 * and headerHeight 150 (limit 145): a bottom of 20 gives none, 100 gives partial and 146 gives
	 * complete.
	 */
	public PullState computeState() {
		PullState newState = PullState.undefined;

		int top = headerView.getBottom();
		int minHeight = headerHeight - 5;
		if (top <= collapseThreshold)
			newState = PullState.none;
		else if (top > minHeight) {
			newState = PullState.complete;
		} else if ((top <= minHeight) && (top > collapseThreshold)) {
			newState = PullState.partial;
		}
		return newState;
	}

	/**
	 * Snaps only at SCROLL_STATE_IDLE (0), with a header view, while no snap is running, and when
	 * the header is partly or fully shown. Direction 1 (finger ended lower) scrolls to the top and
	 * 2 (finger ended higher) scrolls to the header. Any other value starts no scroll but still
	 * holds the flag for 300 ms.
	 */
	private void onScrollIdle(int scrollState) {
		if ((headerView == null) || (loadingInProgress))
			return;
		if (scrollState != 0) {
			return;
		}

		PullState newState = computeState();
		if ((PullState.none == newState)
				|| (PullState.undefined == newState)) {
			return;
		}

		loadingInProgress = true;

		if (scrollDirection == 1) {
			scrollToTop();
		} else if (scrollDirection == 2) {
			scrollToHeader();
		}

		TaskExecutor.postDelayed(300L, new LoadingResetTask(this));
	}

	/**
	 * Posting to the list defers the scroll to its message queue, after the current callback
	 * returns.
	 */
	public void scrollToTop() {
		this.listView.post(new ScrollToTopTask(this));
	}

	public void scrollToHeader() {
		this.listView.post(new ScrollToHeaderTask(this));
	}

	/**
	 * Full theme layout: the spacer above the row is 0 for position 0 and space_4dp otherwise;
	 * floor and likeCount stay hidden.
	 */
	private void obtainRow(ForumListAdapter.ViewHolder holder, int postion) {

		if (postion == 0)
			holder.header.getLayoutParams().height = 0;
		else {
			holder.header.getLayoutParams().height = (int) this.context
					.getResources().getDimension(R.dimen.space_4dp);
		}
		holder.floor.setVisibility(View.GONE);
		holder.avatar.setVisibility(View.VISIBLE);
		holder.nickname.setVisibility(View.VISIBLE);
		holder.time.setVisibility(View.VISIBLE);
		holder.replyCount.setVisibility(View.VISIBLE);
		holder.score.setVisibility(View.VISIBLE);
		holder.title.setVisibility(View.VISIBLE);
		holder.content.setVisibility(View.VISIBLE);
		holder.likeCount.setVisibility(View.GONE);
	}

	/**
	 * Pinned layout: only the subject view shows; the spacer is 0 for the first row and 1 px for
	 * the others.
	 */
	private void applyHeaderItemLayout(ForumListAdapter.ViewHolder holder, int position) {
		if (position == 0)
			holder.header.getLayoutParams().height = 0;
		else {
			holder.header.getLayoutParams().height = 1;
		}
		holder.avatar.setVisibility(View.GONE);
		holder.nickname.setVisibility(View.GONE);
		holder.time.setVisibility(View.GONE);
		holder.floor.setVisibility(View.GONE);
		holder.replyCount.setVisibility(View.GONE);
		holder.score.setVisibility(View.VISIBLE);
		holder.title.setVisibility(View.GONE);
		holder.imageGrid.setVisibility(View.GONE);
		holder.imageCount.setVisibility(View.GONE);
		holder.content.setVisibility(View.GONE);
		holder.likeCount.setVisibility(View.GONE);
		holder.divider.setVisibility(View.GONE);
		holder.itemContainer.setVisibility(View.GONE);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setItemListener(ThemeActionListener listener) {
		this.itemListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (touchHandler != null) {
			touchHandler.handleTouch(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchStartY2 = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// dragStartY is set only by the first ACTION_MOVE, so a tap without movement
				// leaves scrollDirection as it was. The whole drag gives 2 when the finger ended
				// higher (smaller y), 1 when lower and 0 when level; example: from y 400 to y 300
				// gives 2.
				if (dragStartY != -2147483648f) {
					float dist = dragStartY - event.getY();
					if (dist > 0.0F)
						scrollDirection = 2;
					else if (dist < 0.0F) {
						scrollDirection = 1;
					}
					else {
						scrollDirection = 0;
					}
					// Both marks return to the sentinel so the next drag records a fresh start.
					touchStartY = -2147483648f;
					dragStartY = touchStartY;
					// context must be an Activity here; the tip shows when the finger ended below
					// its ACTION_DOWN point.
					if (touchStartY2 < event.getY()) {
						ForumNotifyHandler.getInstance().showTipAfterCount((Activity) context);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The first move of a drag records the start, and later moves compare with the
				// previous move's y. A step of more than 5 px up sets 12 and more than 5 px down
				// sets 11, both reported to the listener; smaller steps set 10 silently.
				if (touchStartY == -2147483648f) {
					touchStartY = event.getY();
					dragStartY = touchStartY;
				} else {
					float dy = touchStartY - event.getY();
					if (dy > 5.0f) {
						scrollDirection = 12;
						if (scrollListener != null) {
							scrollListener.onDirectionChanged(scrollDirection);
						}
					} else if (dy < -5.0f) {
						scrollDirection = 11;
						if (scrollListener != null) {
							scrollListener.onDirectionChanged(scrollDirection);
						}
					} else {
						scrollDirection = 10;
					}
					touchStartY = event.getY();
				}
				break;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		if (itemListener == null) {
			return;
		}

		// The position comes from the Integer tag set in setItemTags; the view id picks the
		// callback, and unlisted ids do nothing.
		int position = ((Integer) view.getTag()).intValue();
		Theme theme = (Theme) getItem(position);
		switch (view.getId()) {
			case R.id.forum_view_01ca: {
				itemListener.onAuthorClick(theme.authorId);
				break;
			}
			case R.id.forum_view_01d3: {
				itemListener.onLoadMore();
				break;
			}
			case R.id.forum_view_01d4: {
				itemListener.onFavoriteClick(theme);
				break;
			}
			case R.id.forum_view_01d9: {
				itemListener.onReplyClick(theme);
				break;
			}
			case R.id.forum_view_01db: {
				itemListener.onAuthorClick(theme.authorId);
				break;
			}
			case R.id.forum_view_01dd: {
				itemListener.onShareClick(theme);
				break;
			}
			case R.id.forum_view_01de: {
				itemListener.onThemeClick(theme);
				break;
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.forum_recommend_post_item;
	}

	@Override
	protected void onBindPost(View cell, Post post) {
		// Builds "author: message", with the author part in the app_theme color and the rest in
		// white.
		JellyBeanSpanFixTextView content = (JellyBeanSpanFixTextView) cell.findViewById(R.id.tv_content);
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(buildEmotionText(ForumNotifyHandler.getInstance().fromHtmlToText(post.authorName)));
		int namelength = sb.length();
		sb.append(": ");
		sb.append(buildEmotionText(decodeContent(post.message)));
		// When the message adds no text (length is the name plus the two separator characters),
		// placeholder text is appended and its last five characters are drawn as the pic_reply
		// image, aligned to the bottom (0).
		if (sb.length() == namelength + 2) {
			sb.append("图片回复 小图片标识");
			Drawable d = context.getResources().getDrawable(R.drawable.pic_reply);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			sb.setSpan(new ImageSpan(d, 0), sb.length() - 5, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_theme)), 0, namelength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white_color)), namelength, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setText(sb);
	}

	protected void applyHiddenItemLayout(ForumListAdapter.ViewHolder holder) {
		holder.header.getLayoutParams().height = 1;
		holder.floor.setVisibility(View.GONE);
		holder.avatar.setVisibility(View.GONE);
		holder.nickname.setVisibility(View.GONE);
		holder.time.setVisibility(View.GONE);
		holder.replyCount.setVisibility(View.GONE);
		holder.score.setVisibility(View.GONE);
		holder.title.setVisibility(View.GONE);
		holder.imageGrid.setVisibility(View.GONE);
		holder.imageCount.setVisibility(View.GONE);
		holder.content.setVisibility(View.GONE);
		holder.likeCount.setVisibility(View.GONE);
		// The divider is INVISIBLE rather than GONE, so it still takes space in the hidden layout.
		holder.divider.setVisibility(View.INVISIBLE);
		holder.itemContainer.setVisibility(View.GONE);
	}

	private SpannableString buildTitleSpan(String subject,String tag) {
		// Each known tag string selects a mark drawable; any other tag, including null, selects
		// none.
		Drawable d = null;
		if ("顶".equals(tag))
			d = context.getResources()
					.getDrawable(R.drawable.forum_post_mark_top);
		else if ("精".equals(tag))
			d = context.getResources()
					.getDrawable(R.drawable.forum_post_mark_fine);
		else if ("荐".equals(tag))
			d = context.getResources()
					.getDrawable(R.drawable.forum_post_mark_selection);
		else if ("火".equals(tag))
			d = context.getResources()
					.getDrawable(R.drawable.forum_post_mark_fire);
		else if ("锁".equals(tag))
			d = context.getResources()
					.getDrawable(R.drawable.forum_post_mark_lock);
		else if ("投".equals(tag))
			d = context.getResources()
					.getDrawable(R.drawable.forum_post_mark_vote);
		else if ("赏".equals(tag))
			d = context.getResources()
					.getDrawable(R.drawable.forum_post_mark_reward);
		else if ("抢".equals(tag)) {
			d = context.getResources()
					.getDrawable(R.drawable.forum_post_mark_grab);
		}

		try{
			// If HTML parsing throws, the subject stays unchanged.
			subject = Html.fromHtml(subject).toString();
		} catch (Exception e){
		}

		SpannableString ss;
		if (d != null) {
			int edge = (int) this.context.getResources().getDimension(
					R.dimen.space_14dp);
			d.setBounds(0, 0, edge, edge);
			// The image replaces the word "tag" (characters 0 to 3) with a 14dp square mark
			// aligned to the baseline (1); the following space keeps it apart from the subject.
			ss = new SpannableString("tag " + subject);
			ss.setSpan(new ImageSpan(d, 1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ss = new SpannableString(subject);
		}

		return ss;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (itemListener == null)
			return;
		// Converts a list position to a theme index; header rows give a negative index and are
		// ignored.
		position = position - this.headerCount;
		if (position >= 0) {
			Theme theme = (Theme) getItem(position);
			itemListener.onThemeClick(theme);
		}
	}

	public void setEventSource(ListCallback eventSource) {
		this.eventSource = eventSource;
		// Creates a new touch helper on each call; onTouch passes it every event.
		this.touchHandler = new FloatingTopHelper(this.context, this.eventSource);
	}

	public void setHeaderCount(int headerCount) {
		this.headerCount = headerCount;
	}

	@Override
	public View getHeaderView(int position, View convertView,
	                              ViewGroup parent) {
        PageHeaderHolder holder;
        // Rows of page 1 or with no page get a new blank view every time. Later pages reuse
        // convertView only when its holder has pageText, so a blank view is never reused as a
        // separator. The text is page_title formatted with the page number.
        int pageNum = (int) getPageNumber(position);
        if(pageNum < 2){
            holder = new PageHeaderHolder();
            convertView = this.inflater.inflate(R.layout.forum_blank_view_layout, parent, false);
            convertView.setTag(holder);
        } else {
            if (convertView == null || ((holder = (PageHeaderHolder) convertView.getTag()).pageText == null)) {
                holder = new PageHeaderHolder();
                convertView = this.inflater.inflate(R.layout.forum_list_separator, parent, false);
                holder.pageText = (TextView) convertView.findViewById(R.id.tv_page_number);
                convertView.setTag(holder);
            }
            String content = String.format(pageTitleFormat, Integer.valueOf(pageNum));
            holder.pageText.setText(content);
        }
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
        // Uses the row's page number as the header id, or -1 when there is none.
        long pageNum = getPageNumber(position);
        if(pageNum <= 0)
            return -1;
		return pageNum;
	}

    /**
     * Position 0 and an empty list give -1; otherwise the theme's pageNum is used, with position
     * taken as a theme index that is not offset by headerCount.
     */
    private long getPageNumber(int position){
        return (position <=0 || themes.size() <= 0) ?
                -1 : themes.get(position).pageNum;
    }

    class PageHeaderHolder {
        public TextView pageText;
    }
}
