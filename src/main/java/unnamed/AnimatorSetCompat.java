package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * Runs several animation steps together or one after another.
 */
public class AnimatorSetCompat extends Task {
    public AnimatorSetCompat() {
        super(new AnimatorSet());
    }

    public void playTogether(Task... tasks) {
        ((AnimatorSet) animator).playTogether(animators(tasks));
    }

    public void playSequentially(Task... tasks) {
        ((AnimatorSet) animator).playSequentially(animators(tasks));
    }

    private static Animator[] animators(Task[] tasks) {
        Animator[] animators = new Animator[tasks.length];
        for (int i = 0; i < tasks.length; i++) {
            animators[i] = tasks[i].animator;
        }
        return animators;
    }
}
