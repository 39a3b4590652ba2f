/*
 * Dropdown popup that lists guild member sort options and marks the active one. The constructor
 * inflates the sort layout, sends every header click to the caller's listener, and sizes the popup
 * to a fixed dimension width. sortBy first clears all headers and arrows, then selects the header
 * for the given key. It shows the arrow only for contribution, level and joinTime, and the arrow's
 * enabled state encodes ascending versus descending. getSortKey returns the last key passed to
 * sortBy, and "default" before any call.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class SortPopupWindow {

    private PopupWindow popupWindow;
    private Context context;
    private View notActivatedHeader;// 待激活
    private View contributionHeader;// 帮会贡献
    private View levelHeader;// 等级
    private View joinTimeHeader;// 加入时间
    private View notActivatedArrow;// 待激活
    private View contributionArrow;// 帮会贡献
    private View levelArrow;// 等级
    private View joinTimeArrow;// 加入时间
    private String sortKey = "default";
    private View defaultHeader;
    private View defaultArrow;

    public SortPopupWindow(Context context, View.OnClickListener clickListener) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View contentView = inflater.inflate(R.layout.guild_member_list_sort, null);
        contributionHeader = contentView.findViewById(R.id.contribution_header);
        levelHeader = contentView.findViewById(R.id.level_header);
        joinTimeHeader = contentView.findViewById(R.id.join_time_header);
        notActivatedHeader = contentView.findViewById(R.id.not_activated_header);
        defaultHeader = contentView.findViewById(R.id.default_header);

        contributionArrow = contentView.findViewById(R.id.contribution_arrow);
        levelArrow = contentView.findViewById(R.id.level_arrow);
        joinTimeArrow = contentView.findViewById(R.id.join_time_arrow);
        notActivatedArrow = contentView.findViewById(R.id.not_activated_arrow);
        defaultArrow = contentView.findViewById(R.id.default_arrow);

        contributionHeader.setOnClickListener(clickListener);
        levelHeader.setOnClickListener(clickListener);
        joinTimeHeader.setOnClickListener(clickListener);
        notActivatedHeader.setOnClickListener(clickListener);
        defaultHeader.setOnClickListener(clickListener);

        popupWindow = new PopupWindow(contentView,
                context.getResources().getDimensionPixelOffset(R.dimen.guild_activity_bg_width),
                LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable, so that taps
        // outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public void showBelow(View anchor) {
        // The popup opens below the anchor, shifted down by the anchor's bottom padding.
        popupWindow.showAsDropDown(anchor, 0, anchor.getPaddingBottom());
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void sortBy(String sortBy, String sort) {
        // Clearing first ensures that only one header is selected and no stale arrow stays
        // visible.
        resetSortState();

        // The key is stored as given, even when unrecognised. For example, sortBy("name", "asc")
        // selects the default header, while getSortKey returns "name".
        this.sortKey = sortBy;

        View title;
        View sortArrow;
        if ("contribution".equals(sortBy)) {
            title = contributionHeader;
            sortArrow = contributionArrow;
        } else if ("level".equals(sortBy)) {
            title = levelHeader;
            sortArrow = levelArrow;
        } else if ("joinTime".equals(sortBy)) {
            title = joinTimeHeader;
            sortArrow = joinTimeArrow;
        } else if ("notActivated".equals(sortBy)) {
            title = notActivatedHeader;
            sortArrow = notActivatedArrow;
        } else {
            title = defaultHeader;
            sortArrow = defaultArrow;
        }
        title.setSelected(true);
        // The arrows for notActivated and default stay hidden from the reset, but the enabled
        // state below is still applied to them.
        if (!"notActivated".equals(sortBy) && !"default".equals(sortBy)) {
            sortArrow.setVisibility(View.VISIBLE);
        }

        // Any value other than "asc", including null, marks the arrow as descending by disabling
        // it.
        if ("asc".equals(sort)) {
            sortArrow.setEnabled(true);
        } else {
            sortArrow.setEnabled(false);
        }
    }

    private void resetSortState() {
        contributionHeader.setSelected(false);
        levelHeader.setSelected(false);
        joinTimeHeader.setSelected(false);
        notActivatedHeader.setSelected(false);
        defaultHeader.setSelected(false);

        contributionArrow.setVisibility(View.GONE);
        levelArrow.setVisibility(View.GONE);
        joinTimeArrow.setVisibility(View.GONE);
        notActivatedArrow.setVisibility(View.GONE);
        defaultArrow.setVisibility(View.GONE);
    }

    public String getSortKey() {
        return sortKey;
    }

}
