/*
 * Slides the browser fragment's header and pull-to-refresh layout by scroll deltas, keeping both
 * at the same offset.
 */
package unnamed;

class DragListener implements ListCallback {

    final BrowserFragment owner;


        DragListener(BrowserFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onScroll(int dx, int dy) {
            // With a 144 px header, offset 0 and dy 50 give -50; a further dy 200 clamps it to
            // -144; dy -300 then brings it back to 0.
            owner.headerOffset -= dy;
            if (owner.headerOffset > 0) {
                owner.headerOffset = 0;
            }
            if (owner.headerOffset < -owner.headerView.getHeight()) {
                owner.headerOffset = -owner.headerView.getHeight();
            }

            ViewOffsetHelper.setOffset(owner.headerView, owner.headerOffset);
            ViewOffsetHelper.setOffset(owner.pullRefreshLayout, owner.headerOffset);
        }
    }
