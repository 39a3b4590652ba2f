package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;

/**
 * An animation step over android.animation: one property animator or a set of steps.
 */
public abstract class Task {
    public interface Listener {
        void onStart(Task task);

        void onFinish(Task task);

        void onCancel(Task task);
    }

    public interface TaskListener {
        void onTaskStart(Task task);

        void onTaskEnd(Task task);

        void onTaskCancel(Task task);
    }

    final Animator animator;

    Task(Animator animator) {
        this.animator = animator;
    }

    public Task setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setStartDelay(long delay) {
        animator.setStartDelay(delay);
    }

    public void start() {
        animator.start();
    }

    public void addListener(final Listener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart(Task.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFinish(Task.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onCancel(Task.this);
            }
        });
    }

    public void addListener(final TaskListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onTaskStart(Task.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onTaskEnd(Task.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onTaskCancel(Task.this);
            }
        });
    }
}
