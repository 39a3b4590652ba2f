/*
 * Animates a scroll position over time in one of two ways. startScroll moves a fixed delta over a
 * given duration, eased by the supplied interpolator or by the built-in viscous-fluid curve. fling
 * derives both duration and travel distance from a starting velocity and follows a precomputed
 * spline table. Neither call moves anything itself: the caller polls computeScrollOffset each
 * frame and then reads the current position. The mode set by the last start call picks the path
 * computeScrollOffset takes, and finished tells the caller when polling can stop.
 */
package unnamed;

import android.content.Context;
import android.util.FloatMath;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller
{

    /**
     * Fling position sampled at 101 evenly spaced time fractions, where index i holds time i/100.
     * The static block fills it once, and mode 1 of computeScrollOffset reads it.
     */
    private static final float[] splinePositions = new float[101];
    private static float splineScale = 8f;
    private static float splineNormalization = 1.0f;

    private static float inflexion = 0.4f;
    private static float inflexionComplement = 1.0f - inflexion;

    /**
     * For each time sample, bisects the curve parameter until the curve's time component lies
     * within 0.00001 of the target, then stores the matching position component. p_end carries
     * over between samples, so each search starts from the previous sample's lower bound.
     */
    static
    {
        float p_end = 0.0f;
        for (int i = 0; i <= 100; ++i)
        {
            float time = (float) i / (float) 100;
            float p_max = 1.0f;

            // bisect for the curve parameter whose value matches this time
            while (true)
            {
                float p_cur = p_end + (p_max - p_end) / 2.0f;
                float coeff = 3.0f * p_cur * (1.0f - p_cur);
                float value = coeff * ((1.0f - p_cur) * inflexion + p_cur * inflexionComplement) + p_cur * p_cur * p_cur;
                if (Math.abs(value - time) < 0.00001)
                {
                    splinePositions[i] = coeff + p_cur * p_cur * p_cur;
                    break;
                }
                else
                {
                    if (value > time)
                        p_max = p_cur;
                    else
                        p_end = p_cur;
                }
            }
        }
        // The last sample is forced to exactly 1 so that a fling interpolated up to its end covers
        // its full distance.
        splinePositions[100] = 1.0f;
        // Runs while splineNormalization is still 1, so viscousFluid(1) returns the raw end value;
        // the reciprocal then rescales every later call so that input 1 maps to exactly 1.
        splineNormalization = 1.0f / viscousFluid(1.0f);
    }

    /**
     * Easing for startScroll when no interpolator is given. The 0..1 time fraction is scaled by
     * splineScale (8), and the result takes one of two exponential branches split at a scaled
     * value of 1 before normalization is applied.
     */
    static float viscousFluid(final float v)
    {
        float value = splineScale * v;

        if (value < 1f)
        {
            value = (value - (1.0f - (float) Math.exp(-value)));
        }
        else
        {
            value = (1.0f - (float) Math.exp(1.0f - value));
            value = 0.36787945f + (1.0f - 0.36787945f) * value;
        }
        return value * splineNormalization;
    }

    /**
     * With log 0.75 / log 0.9 this is about 2.73, so the flingRatio - 1 that fling divides by is
     * about 1.73.
     */
    private static float flingRatio = (float) (Math.log(0.75) / Math.log(0.9));
    private static float velocityThreshold = 800;

    private boolean flywheel;
    private Interpolator interpolator;
    private int mode;

    private int startX;
    private int startY;
    private int finalX;
    private int finalY;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private int currX;
    private int currY;
    private long startTime;
    private int duration;
    private float deltaX;
    private float deltaY;
    private float durationReciprocal;
    private boolean finished;

    private float deceleration;

    private float velocity;

    /**
     * Proportional to display density and read once in the constructor, so denser screens get a
     * larger deceleration.
     */
    private final float physicalCoeff;

    private float computeDeceleration(float friction)
    {
        return 386.0878f * physicalCoeff * friction;
    }

    public FlingScroller(Context context, Interpolator interpolator)
    {
        this(context, interpolator, true);
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel)
    {
        this.finished = true;
        this.interpolator = interpolator;
        // Must be set before computeDeceleration runs on the next line, because deceleration is
        // derived from it.
        this.physicalCoeff = 160.0f * context.getResources().getDisplayMetrics().density;
        this.deceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;
    }

    public final boolean isFinished()
    {
        return finished;
    }

    public final void setFinished(boolean finished)
    {
        this.finished = finished;
    }

    public final int getCurrY()
    {
        return currY;
    }

    /**
     * Falls linearly with elapsed milliseconds: the division by 2000 amounts to deceleration * t /
     * 2 with t in seconds. velocity is only set by fling.
     */
    public float getCurrVelocity()
    {
        return velocity - deceleration * getTimePassed() / 2000.0f;
    }

    public final int getStartY()
    {
        return startY;
    }

    public final int getFinalY()
    {
        return finalY;
    }

    /**
     * Returns false only when finished was already set before this call. The call that reaches the
     * end still returns true, so the caller draws the final position once more.
     */
    public boolean computeScrollOffset()
    {
        if (finished)
        {
            return false;
        }

        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

        // Once the duration has passed, both axes snap to the final position whatever the mode.
        if (timePassed < duration)
        {
            switch (mode)
            {
                case 0:
                    // durationReciprocal was precomputed by startScroll, so each frame multiplies
                    // instead of dividing.
                    float timeFraction = timePassed * durationReciprocal;
                    float scrollFraction;

                    if (interpolator == null)
                        scrollFraction = viscousFluid(timeFraction);
                    else
                        scrollFraction = interpolator
                                .getInterpolation(timeFraction);

                    currX = startX + Math.round(deltaX * scrollFraction);
                    currY = (startY + Math.round(scrollFraction * deltaY));
                    break;
                case 1:
                    // Interpolates linearly in the spline table. For example, flingFraction 0.256
                    // gives index 25 and the position splinePositions[25] plus 0.6 of the step to
                    // splinePositions[26]. Because timePassed < duration here, index is at most
                    // 99, so index + 1 stays inside the table.
                    float flingFraction = (float) timePassed / duration;
                    int index = (int) (100.0f * flingFraction);
                    float sampleStart = index / 100.0f;
                    float sampleEnd = (index + 1) / 100.0f;

                    float positionStart = splinePositions[index];
                    float velocityCoef = (splinePositions[(index + 1)] - positionStart)
                            / (sampleEnd - sampleStart);
                    float distanceCoef = positionStart + velocityCoef * (flingFraction - sampleStart);

                    // Clamped to the bounds stored by fling. When both axes already sit on their
                    // final values, the fling ends before its duration runs out.
                    currX = (startX + Math.round(distanceCoef * (finalX - startX)));
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);

                    currY = (startY + Math.round(distanceCoef * (finalY - startY)));
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);

                    if ((currX == finalX) && (currY == finalY))
                    {
                        finished = true;
                    }

                    break;

                default:
                    break;
            }
        }
        else
        {
            currX = finalX;
            currY = finalY;
            finished = true;
        }
        return true;
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        this.mode = 0;
        this.finished = false;
        this.duration = duration;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        this.finalX = (startX + dx);
        this.finalY = (startY + dy);
        this.deltaX = dx;
        this.deltaY = dy;
        this.durationReciprocal = (1.0F / this.duration);
    }
    
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
    {
        // With flywheel on and a fling still running, the remaining speed is split along the old
        // direction. It is added to the new velocity only when both axes keep their sign;
        // otherwise the new fling uses its own velocity alone.
        if ((this.flywheel) && (!this.finished))
        {
            float oldVelocity = getCurrVelocity();
            float oldDeltaX = this.finalX - this.startX;
            float oldDeltaY = this.finalY - this.startY;
            float oldDistance = FloatMath.sqrt(oldDeltaX * oldDeltaX + oldDeltaY * oldDeltaY);
            float oldVelocityX = oldDeltaX / oldDistance * oldVelocity;
            float oldVelocityY = oldDeltaY / oldDistance * oldVelocity;

            if ((Math.signum(velocityX) == Math.signum(oldVelocityX)) && (Math.signum(velocityY) == Math.signum(oldVelocityY)))
            {
                velocityX = (int) (velocityX + oldVelocityX);
                velocityY = (int) (velocityY + oldVelocityY);
            }
        }
        this.mode = 1;
        this.finished = false;
        float speed = FloatMath.sqrt(velocityX * velocityX + velocityY * velocityY);
        this.velocity = speed;
        // Duration is 1000 * exp(logSpeedRatio / (flingRatio - 1)) ms. For example, speed 2000
        // gives ln(0.4 * 2000 / 800) = ln 1 = 0, so the duration is exactly 1000 ms.
        double logSpeedRatio = Math.log(inflexion * speed / velocityThreshold);
        this.duration = ((int) (1000.0D * Math.exp(logSpeedRatio / (flingRatio - 1.0D))));
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;



        // Unit direction per axis. For speed 0 both components become 1, which keeps the division
        // from happening.
        float coeffX = speed == 0 ? 1 : velocityX / speed;
        float coeffY = speed == 0 ? 1 : velocityY / speed;

        // Distance is 800 * exp(flingRatio / (flingRatio - 1) * logSpeedRatio). With speed 2000
        // the log is 0, so the fling travels 800 px along the direction.
        double exponent = flingRatio / (flingRatio - 1.0D);
        double distanceScale = Math.exp(exponent * logSpeedRatio);
        int distance = (int) (velocityThreshold * distanceScale);

        // Stored so that computeScrollOffset clamps every frame against the same bounds as the
        // final position.
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        this.finalX = (startX + Math.round(coeffX * distance));
        this.finalX = Math.min(this.finalX, this.maxX);
        this.finalX = Math.max(this.finalX, this.minX);

        this.finalY = (startY + Math.round(coeffY * distance));
        this.finalY = Math.min(this.finalY, this.maxY);
        this.finalY = Math.max(this.finalY, this.minY);
    }

    public int getTimePassed()
    {
        return (int)(AnimationUtils.currentAnimationTimeMillis() - startTime);
    }

}
