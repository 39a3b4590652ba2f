package unnamed;

import android.animation.ObjectAnimator;

/**
 * Animates one property of a target object.
 */
public class ObjectAnimatorCompat extends Task {
    ObjectAnimatorCompat(ObjectAnimator animator) {
        super(animator);
    }

    public static ObjectAnimatorCompat ofFloat(Object target, String property, float... values) {
        return new ObjectAnimatorCompat(ObjectAnimator.ofFloat(target, property, values));
    }

    public static ObjectAnimatorCompat ofInt(Object target, String property, int... values) {
        return new ObjectAnimatorCompat(ObjectAnimator.ofInt(target, property, values));
    }
}
