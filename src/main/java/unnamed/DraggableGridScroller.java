/*
 * Runnable that reposts itself every 25 ms to animate DraggableGridView's scroll. While an item is
 * dragged, it scrolls 20 px toward whichever edge the finger is within three child sizes of.
 * Otherwise, once the finger is up, it applies the last fling delta and shrinks it by 10% each
 * tick.
 */
package unnamed;

import android.annotation.SuppressLint;

import app.velritia.cn.biz.homepage.widget.DraggableGridView;

public class DraggableGridScroller implements Runnable {

    final DraggableGridView view;

    public DraggableGridScroller( DraggableGridView view ) {
        this.view = view;
    }

    // while dragging, scroll near the edges; otherwise let the fling decay
    @Override
    @SuppressLint({"WrongCall"})
    public void run() {
        if (this.view.draggedIndex != -1) {
            // Upward edge scrolling only starts above zero, and downward only below getMaxScroll;
            // clampScroll trims any overshoot.
            if (this.view.lastY < this.view.childSize * 3 && this.view.scroll > 0) {
                this.view.scroll = this.view.scroll - 20;
            } else if (this.view.lastY > (this.view.getBottom() - this.view.getTop()) - this.view.childSize * 3
                    && this.view.scroll < this.view.getMaxScroll()) {
                this.view.scroll = this.view.scroll + 20;
            }
        } else if (this.view.lastDelta != 0.0F && !this.view.touching) {
            this.view.scroll = (int) (this.view.scroll + this.view.lastDelta);
            this.view.lastDelta = (float) ((double) this.view.lastDelta * 0.90000000000000002D);
            // The fling stops below a quarter pixel. Example: a delta of 10 drops under 0.25 after
            // 36 ticks, about 0.9 seconds.
            if (Math.abs(this.view.lastDelta) < 0.25D) {
                this.view.lastDelta = 0.0F;
            }
        }
        // Clamping and relayout run on every tick, even when nothing moved, so the layout matches
        // the clamped scroll.
        this.view.clampScroll();
        this.view.onLayout(true, this.view.getLeft(), this.view.getTop(), this.view.getRight(), this.view.getBottom());
        // Reposting unconditionally keeps the loop going until something removes this runnable
        // from the handler.
        this.view.handler.postDelayed(this, 25L);
    }
}
