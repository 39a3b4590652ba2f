package unnamed;

import cn.brivovia.im.biz.common.widget.SideBar;

class LetterChangedListener implements SideBar.OnTouchingLetterChangedListener {

    final AppConfig fragment;

    LetterChangedListener(AppConfig fragment) {
       this.fragment = fragment;
    }

    @Override
    public void onTouchingLetter(String s) {
        // The first side bar letter scrolls to the very top, header row included. A result of -1
        // means no friend has that letter, so nothing moves.
        if(SideBar.letters[0].equals(s)) {
            fragment.listView.smoothScrollToPosition(0);
        } else {
            int i = fragment.adapter.getPositionForSection(s.charAt(0));
            if (i != -1) {
                // 列表首行是头部视图，位置需要后移一位
                fragment.listView.setSelection(i + 1);

            }
        }
    }
}
