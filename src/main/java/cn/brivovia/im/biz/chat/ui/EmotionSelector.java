/*
 * Emoji picker panel made of a ViewPager of grid pages, each filled from the chat emotion set with
 * a delete key in its last cell, plus a dot indicator for the current page and an icon strip.
 * setupViewPager must run before any paging, because it builds the pages and the adapter that
 * updatePageIndicator reads. A tap on a cell reaches onItemClick through the grid's listener. An
 * optional OnEmotionSelectListener can consume the tap; otherwise the emotion name is inserted
 * into the bound EditText, or for the delete key the trailing emotion or character is removed.
 * bindEditText also attaches a watcher that passes each edited range to EmotionSpanner.
 */
package cn.brivovia.im.biz.chat.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import app.velritia.cn.biz.base.ui.PageIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.Emotion;
import unnamed.EmotionIndicatorListener;
import unnamed.EmotionPageListener;
import unnamed.EmotionRegistry;
import unnamed.EmotionSpanner;
import unnamed.EmotionType;
import unnamed.InputUtil;
import unnamed.PageMapper;

public class EmotionSelector extends FrameLayout implements AdapterView.OnItemClickListener {
    /**
     * Lets the host take over a tap. The delete cell has no type, so it never reaches this
     * listener.
     */
    public static interface OnEmotionSelectListener {
        /**
         * 处理表情点击;
         * 
         * @param note 选中表情所表示的文字;
         * @return true 表示处理了表情点击; false 继续执行默认的操作(在EditText里插入表情文字)
         */
        boolean onEmotionSelect(EmotionType type, String note);
    }

    private ViewPager viewPager;

    private PageIndicator pageIndicator;

    private IconPageIndicator iconPageIndicator;

    public final int defaultRows = 4;

    public final int defaultColumns = 2;

    public final int styleNormal = 1;

    public final int styleSmall = 2;
    
    /**
     * Read from the styleable at index 1, with 1 as the default. A value of 2 picks the small page
     * style in buildEmotionPages; any other value picks the normal one.
     */
    private final int emotionStyle;

    public EmotionSelector(Context context) {
        this(context, null);
    }

    public EmotionSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.im_biz_chat_emotion_layout, this);
        viewPager = (ViewPager) findViewById(R.id.im_biz_chat_emotion_pager);
        pageIndicator = (PageIndicator) findViewById(R.id.im_biz_chat_emotion_indicator);
        iconPageIndicator = (IconPageIndicator) findViewById(R.id.im_biz_chat_emotion_widget_indicator);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.EmotionSelector);
        // Each attribute is applied only when present; otherwise the height from the inflated
        // layout stays.
        if (t.hasValue(R.styleable.EmotionSelector_emoHeight)) {
            int layoutHeight = t.getDimensionPixelSize(R.styleable.EmotionSelector_emoHeight,
                    InputUtil.dipToPx(context, 160f));
            viewPager.getLayoutParams().height = layoutHeight;
        }

        if (t.hasValue(R.styleable.EmotionSelector_emoIndicatorHeight)) {
            int indicatorHeight = t.getDimensionPixelSize(R.styleable.EmotionSelector_emoIndicatorHeight,
                    InputUtil.dipToPx(context, 60f));
            iconPageIndicator.getLayoutParams().height = indicatorHeight;
        }

        if (t.hasValue(R.styleable.EmotionSelector_emoIndicatorSkin)) {
            Drawable background = t.getDrawable(R.styleable.EmotionSelector_emoIndicatorSkin);
            // setBackground exists from API 16 on, so older versions fall back to the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                iconPageIndicator.setBackground(background);
            } else {
                iconPageIndicator.setBackgroundDrawable(background);
            }
        }
        emotionStyle = t.getInt(1, 1);
        t.recycle();
    }

    /**
     * Uses the indicator's current height, which is 0 until it has been laid out. For example, 400
     * measured with a 60 px indicator leaves 340 for the pager.
     */
    public void setEmotionLayoutHeight(int measuredHeight) {
        viewPager.getLayoutParams().height = measuredHeight - iconPageIndicator.getHeight();
    }

    /**
     * Order matters here. The adapter gets this view as its grid tap listener before any page view
     * is created, and updatePageIndicator(0) needs pagerAdapter to be set already.
     */
    public void setupViewPager(Context context) {
        List<EmotionPage> pages = loadEmotionPages(context);
        pagerAdapter = new EmotionPagerAdapter(context, pages);
        pagerAdapter.setItemClickListener(this);
        viewPager.setAdapter(pagerAdapter);

        iconPageIndicator.setViewPager(viewPager);
        iconPageIndicator.setOnPageChangeListener(new EmotionPageListener(this));
        iconPageIndicator.setOnItemClickListener(new EmotionIndicatorListener(this));
        updatePageIndicator(0);
    }

    /**
     * These static accessors let the page and indicator listeners in another package reach the
     * adapter, the icon strip and the dot update.
     */
    public static EmotionPagerAdapter getEmotionAdapter(EmotionSelector selector) {
        return selector.pagerAdapter;
    }

    public static IconPageIndicator getIconPageIndicator(EmotionSelector selector) {
        return selector.iconPageIndicator;
    }

    public static void refreshPageIndicator(EmotionSelector selector, int position) {
        selector.updatePageIndicator(position);
    }

    /**
     * The dots show the page count and page index stored on the page at the given pager position,
     * rather than the adapter's total count.
     */
    private void updatePageIndicator(int position) {
        pageIndicator.setItemCount(pagerAdapter.getPageCount(position));
        pageIndicator.setCurrentItem(pagerAdapter.getPageIndex(position));
    }

    private EmotionPagerAdapter pagerAdapter;

    /**
     * attachEmotionPages runs only while the icon strip is visible, so hideIndicator affects this
     * step only if it is called before setupViewPager.
     */
    private List<EmotionPage> loadEmotionPages(Context context) {
        List<EmotionPage> emotionPages = buildEmotionPages(context);

        if (iconPageIndicator.getVisibility() == View.VISIBLE) {
            attachEmotionPages(context, emotionPages);
        }
        return emotionPages;
    }

    private void attachEmotionPages(Context context, List<EmotionPage> emotionPages) {
    }

    private List<EmotionPage> buildEmotionPages(Context context) {

        EmotionPageStyle emotionPageStyle;
        if (emotionStyle == 2) {
            emotionPageStyle = EmotionPageStyle.PAGE_SMALL_WITH_SMALL_EMOTION;
        } else {
            emotionPageStyle = EmotionPageStyle.PAGE_NORMAL_WITH_SMALL_EMOTION;
        }

        Emotion[] emotions = EmotionRegistry.getInstance().loadEmotionSet(context, EmotionType.ChatEmotion).emotions;
        int emotionCount = emotions.length;

        // Both styles used here have 5 columns, so each page has 4 x 5 = 20 cells: 19 for emotions
        // and one for delete. With 40 emotions, 40 / 19 + 1 = 3 pages; with none, there is a
        // single page holding only the delete key.
        int itemsPerPage = 4 * emotionPageStyle.columnCount;
        int pageCount = emotionCount / (itemsPerPage - 1) + 1;
        List<EmotionPage> emotionPages = new ArrayList<>(pageCount);

        int emotionIndex = 0;
        // emotionIndex is carried from one page to the next, so each emotion is placed once, in
        // registry order.
        for (int i = 0; i < pageCount; i++) {
            EmotionPage emotionPage = new EmotionPage("Default", i, pageCount, itemsPerPage, emotionPageStyle);
            emotionIndex = fillPageItems(context, emotions, emotionIndex, emotionPage);
            emotionPages.add(emotionPage);
        }
        return emotionPages;
    }

    /**
     * Fills exactly itemsPerPage cells and returns the index of the next unused emotion. Once the
     * emotions run out, the remaining cells are items with no bitmap and no text, which the grid
     * shows as invisible.
     */
    private int fillPageItems(Context context, Emotion[] emotions, int emotionIndex,
                              EmotionPage page) {
        int emotionCount = emotions.length;
        int itemsPerPage = page.itemsPerPage;
        for (int position = 0; position < itemsPerPage; ++position) {
            EmotionItem item = new EmotionItem();

            if (position < itemsPerPage - 1) {

                if (emotionIndex < emotionCount) {
                    Emotion emotion = emotions[emotionIndex];

                    item.type = EmotionType.fromEmotion(emotion);
                    item.text = emotion.name;
                    item.imageName = emotion.assetPath;
                    item.bitmap = emotion.loadBitmap(context);
                    emotionIndex++;
                }
            } else {
                // 每页最后一格为删除键
                item.text = DEL_TAG;
            }

            page.items.add(item);
        }
        return emotionIndex;
    }

    /**
     * Pager adapter whose pages are grids of emotion cells. Through PageMapper it also groups
     * consecutive pages that share a group name, for use by the icon indicator.
     */
    public class EmotionPagerAdapter extends PagerAdapter implements PageMapper {
        private SparseArray<View> viewCache = new SparseArray<View>();

        /**
         * Maps a group index to the pager position of that group's first page.
         */
        private SparseIntArray groupStartPositions = new SparseIntArray();

        private List<EmotionPage> pages;

        private int groupCount = 0;

        private AdapterView.OnItemClickListener itemClickListener;

        private Context context;

        EmotionPagerAdapter(Context context, List<EmotionPage> pages) {
            this.context = context;
            this.pages = pages;

            String pageSet = null;

            int index = 0;
            // Group 0 starts at page 0 even when the list is empty, and each change of group name
            // starts a new group. buildEmotionPages names every page Default, so there is one
            // group starting at 0.
            groupStartPositions.put(index, 0);

            for (int i = 0, n = pages.size(); i < n; i++) {
                EmotionPage page = pages.get(i);
                if (!page.groupName.equals(pageSet)) {
                    pageSet = page.groupName;
                    groupStartPositions.put(index, i);
                    index++;
                }
            }

            groupCount = index;
        }

        public void setItemClickListener(AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public int mapPosition(int position) {
            // Every position maps to the same line-dot drawable.
            return R.drawable.im_biz_chat_emotion_linedot;
        }

        @Override
        public int getGroupCount() {
            return groupCount;
        }

        public int getGroupStartPosition(int index) {
            // SparseIntArray returns 0 for an index it does not hold.
            return groupStartPositions.get(index);
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        public int getPageIndex(int position) {
            // A position outside the page list throws from List.get; a null page list gives 0.
            return pages == null ? 0 : pages.get(position).pageIndex;
        }

        public int getPageCount(int position) {
            return pages == null ? 0 : pages.get(position).pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views removed in destroyItem are kept by position and added back here instead of
            // building a new grid.
            View v = viewCache.get(position);
            if (v == null) {
                v = createPageView(pages.get(position));
            }

            container.addView(v);
            return v;
        }

        private View createPageView(EmotionPage page) {
            // The vertical spacing resource sizes each square cell through EmotionPageAdapter. The
            // grid's own spacing and its top and bottom padding all use the horizontal spacing
            // value.
            int columnWidth = context.getResources().getDimensionPixelOffset(page.style.itemWidthRes);
            int horizontalSpacing = context.getResources().getDimensionPixelOffset(page.style.horizontalSpacingRes);
            int verticalSpacing = context.getResources().getDimensionPixelOffset(page.style.verticalSpacingRes);
            GridView v = new GridView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(layoutParams);
            v.setGravity(Gravity.CENTER);
            v.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            v.setNumColumns(page.style.columnCount);
            v.setColumnWidth(columnWidth);
            v.setHorizontalSpacing(horizontalSpacing);
            v.setVerticalSpacing(horizontalSpacing);
            v.setPadding(0, horizontalSpacing, 0, horizontalSpacing);
            v.setSelector(R.drawable.im_biz_chat_emotion_selector_transition);
            // The grid passes taps to the selector's onItemClick, which reads the item from the
            // cell's tag.
            v.setOnItemClickListener(itemClickListener);
            EmotionPageAdapter itemAdapter = new EmotionPageAdapter(context, page.items, verticalSpacing);
            v.setAdapter(itemAdapter);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
            // The view stays cached after removal, so each page visited keeps its grid for the
            // adapter's lifetime.
            viewCache.put(position, v);
        }
    }

    /**
     * Grid adapter for one page, in which every cell is a square ImageView of itemSize pixels.
     */
    class EmotionPageAdapter extends BaseAdapter {
        Context context;

        List<EmotionItem> items;

        final int itemSize;

        EmotionPageAdapter(Context context, List<EmotionItem> items, int itemSize) {
            this.context = context;
            this.items = items;
            this.itemSize = itemSize;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = createItemView();
            }
            // A recycled cell may still hold a previous item's image, so each branch sets
            // visibility explicitly.
            ImageView imageView = (ImageView) v;
            EmotionItem item = (EmotionItem) getItem(position);
            if (item.bitmap != null) {
                imageView.setImageBitmap(item.bitmap);
                imageView.setVisibility(View.VISIBLE);
            } else {
                // The delete icon appears only in the last cell and only when that cell carries
                // DEL_TAG. Empty cells are hidden but still take up their space.
                if (position == getCount() - 1 && DEL_TAG.equals(item.text)) {
                    imageView.setImageResource(R.drawable.im_biz_chat_emotion_delete_emoji_state);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }

            // onItemClick reads this tag to learn which item was tapped.
            imageView.setTag(item);
            return v;
        }

        private ImageView createItemView() {
            ImageView v = new ImageView(context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
            v.setLayoutParams(layoutParams);
            v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return v;
        }
    }

    /**
     * One page of cells, carrying its own index and the total page count that the dot indicator
     * shows.
     */
    class EmotionPage {
        int pageIndex;

        int pageCount;

        int itemsPerPage;

        String groupName;

        EmotionPageStyle style;

        List<EmotionItem> items;

        EmotionPage(String packageName, int pageIndex, int pageCount, int itemCount,
                    EmotionPageStyle style) {
            this.pageIndex = pageIndex;
            this.pageCount = pageCount;
            this.itemsPerPage = itemCount;
            this.groupName = packageName;
            this.style = style;
            this.items = new ArrayList<EmotionItem>(itemCount);
        }
    }

    /**
     * Dimension resources and column count for each page layout. buildEmotionPages uses only the
     * two five-column small-emotion styles.
     */
    public enum EmotionPageStyle {
        PAGE_SMALL_WITH_SMALL_EMOTION(R.dimen.column_width_for_page_with_small_emotion, R.dimen.horizontal_spacing_for_page_with_small_emotion, R.dimen.vertical_spacing_for_page_with_small_emotion, 5), PAGE_NORMAL_WITH_SMALL_EMOTION(
                R.dimen.column_width_for_page_with_normal_emotion, R.dimen.horizontal_spacing_for_page_with_normal_emotion, R.dimen.vertical_spacing_for_page_with_normal_emotion, 5),

        PAGE_SMALL_WITH_LARGE_EMOTION(R.dimen.column_width_for_page_with_half_emotion, R.dimen.horizontal_spacing_for_page_with_half_emotion, R.dimen.vertical_spacing_for_page_with_half_emotion, 3), PAGE_NORMAL_WITH_LARGE_EMOTION(
                R.dimen.column_width_for_page_with_full_emotion, R.dimen.horizontal_spacing_for_page_with_full_emotion, R.dimen.vertical_spacing_for_page_with_full_emotion, 3);

        private int itemWidthRes;

        private int horizontalSpacingRes;

        private int verticalSpacingRes;

        private int columnCount;

        EmotionPageStyle(int columnWidth, int horizontalSpacing, int verticalSpacing,
                         int maxColumnCount) {
            this.itemWidthRes = columnWidth;
            this.horizontalSpacingRes = horizontalSpacing;
            this.verticalSpacingRes = verticalSpacing;
            this.columnCount = maxColumnCount;
        }
    }

    /**
     * Data for one cell. All fields stay null for an empty cell, and only text is set for the
     * delete cell.
     */
    class EmotionItem {
        EmotionType type;

        String text;

        String imageName;

        Bitmap bitmap;
    }

    /**
     * Text of the delete cell, compared both when drawing its icon and when handling a tap.
     */
    public final String DEL_TAG = "[delete]";

    private EditText editText;

    private OnEmotionSelectListener emotionSelectListener;

    /**
     * onTextChanged records the changed range from start to start + count, and afterTextChanged
     * passes that range to EmotionSpanner. Pasting 5 characters at offset 3 gives the range 3 to
     * 8.
     */
    class EmotionTextWatcher implements TextWatcher {
        int changeStart;

        int changeEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // implement of TextWatcher
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeEnd = start + count;
        }

        // implement of TextWatcher
        @Override
        public void afterTextChanged(Editable s) {
            EmotionSpanner.replaceEmotions(getContext(), EmotionType.ChatEmotion, s, null, changeStart, changeEnd);
        }
    }

    private EmotionTextWatcher textWatcher;

    /**
     * A single watcher instance is reused across calls.
     */
    public void bindEditText(EditText editText) {
        this.editText = editText;
        if (textWatcher == null) {
            textWatcher = new EmotionTextWatcher();
        }
        this.editText.addTextChangedListener(textWatcher);
    }

    public void setOnEmotionSelectListener(OnEmotionSelectListener listener) {
        emotionSelectListener = listener;
    }

    public void hideIndicator() {
        iconPageIndicator.setVisibility(GONE);
    }

    /**
     * Cells without a tag are ignored. The listener is asked only about items that have a type,
     * and a true return stops the default insert or delete.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmotionItem item = (EmotionItem) view.getTag();
        if (item == null) {
            return;
        }

        boolean isDefaultOperation = true;
        if (item.type != null && emotionSelectListener != null) {
            isDefaultOperation = !emotionSelectListener.onEmotionSelect(item.type, item.text);
        }

        if (isDefaultOperation && editText != null) {
            String note = item.text;
            Editable editable = editText.getText();
            if (DEL_TAG.equals(note)) {
                if (editable != null && editable.length() > 0) {
                    deleteEmotionText(editable);
                }
            } else {
                if (editable != null) {
                    // Inserts at the selection start, so with text selected the name is added
                    // before the selection rather than replacing it.
                    editable.insert(editText.getSelectionStart(), item.text);
                } else {
                    editText.setText(item.text);
                }
            }
        }
    }

    /**
     * Removes the last unit of text. If the final character is ']', it deletes back to the last
     * '[', or just that one character when there is no '['. For ab[xy], which has length 6, start
     * becomes 2 and ab remains. Otherwise it deletes the first registered emotion name the text
     * ends with, or else a single character.
     */
    private void deleteEmotionText(Editable editable) {
        int end = editable.length();
        int start = end - 1;

        String content = editable.toString();
        // lastIndexOf("]") equals start exactly when the final character is ']'.
        if (content.lastIndexOf("]") != start) {
            Emotion[] emotions = EmotionRegistry.getInstance().loadEmotionSet(getContext(), EmotionType.ChatEmotion).emotions;
            for (int i = 0; i < emotions.length; ++i) {
                String embodiment = emotions[i].name;
                if (content.endsWith(emotions[i].name)) {
                    start = content.length() - embodiment.length();
                    break;
                }
            }
        } else {
            start = content.lastIndexOf("[");
            if (start <= -1) {
                start = end - 1;
            }
        }

        editable.delete(start, end);
    }
}
