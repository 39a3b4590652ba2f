/*
 * Snaps the tab strip to the nearest item boundary from the idle scroll position.
 */
package unnamed;

class SnapScrollRunnable implements Runnable {

    final int scrollX;
    final MemberManageFragment owner;

    SnapScrollRunnable(MemberManageFragment fragment, int scrollX) {
        this.owner = fragment;
        this.scrollX = scrollX;
    }

    @Override
    public void run() {
        // Rounds up only past half an item. Example: itemWidth 300 and scrollX 470 leave 170 >
        // 150, so 600; scrollX 400 leaves 100, so 300.
        if (scrollX % MemberManageFragment.itemWidth > (MemberManageFragment.itemWidth >> 1)) {
            owner.tabList.scrollTo((scrollX / MemberManageFragment.itemWidth + 1) * MemberManageFragment.itemWidth);
        } else {
            owner.tabList.scrollTo((scrollX / MemberManageFragment.itemWidth) * MemberManageFragment.itemWidth);
        }
    }
}
