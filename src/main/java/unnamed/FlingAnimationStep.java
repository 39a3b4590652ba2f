/*
 * Each run moves the owner's animation to startX plus elapsed milliseconds times speed, capped at
 * duration, and reposts itself to owner.handler until duration has passed.
 */
package unnamed;

class FlingAnimationStep implements Runnable {
    final ImageViewer owner;
    final float duration;
    final long startTime;
    final float startX;
    final float speed;
    final float targetScale;
    final float targetAlpha;
    FlingAnimationStep(ImageViewer title, float duration, long startTime, float startX, float speed, float targetScale, float targetAlpha) {
        owner = title;
        this.duration = duration;
        this.startTime = startTime;
        this.startX = startX;
        this.speed = speed;
        this.targetScale = targetScale;
        this.targetAlpha = targetAlpha;
    }

    public void run() {
        long now = System.currentTimeMillis();
        // The clamp makes the last frame land exactly at startX + duration*speed.
        float dt = Math.min(duration, (float)(now - startTime));
        owner.applyAnimationFrame(startX + dt * speed , targetScale, targetAlpha);
        // 动画未结束时继续投递下一帧
        if (dt < duration)
            owner.handler.post(this);
    }
}
