/*
 * Scrolls the side-bar list as the finger moves over letters: the bar's first entry scrolls
 * smoothly to the top, and any other letter jumps to the first row of its section.
 */
package unnamed;

import cn.brivovia.im.biz.common.widget.SideBar;

class LetterChangedListener implements SideBar.OnTouchingLetterChangedListener {

    final AppConfig fragment;

    LetterChangedListener(AppConfig fragment) {
       this.fragment = fragment;
    }

    @Override
    public void onTouchingLetter(String letter) {
        if(SideBar.letters[0].equals(letter)) {
            fragment.listView.smoothScrollToPosition(0);
        } else {
            // Only the first character is used as the section key; -1 means no such section, so
            // the list stays where it is.
            int position = fragment.adapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                // 列表首行是头部视图，位置需要后移一位
                fragment.listView.setSelection(position + 1);

            }
        }
    }
}
