/*
 * A text button whose compound icon, placed on the left or right by attributes, is animated while
 * a voice clip plays. startPlaying sets the playing flag and starts the icon if it is an
 * AnimationDrawable, looking inside a RotateDrawable wrapper when one is present. stopPlaying
 * clears the flag and posts an AnimationStopTask to the view's message queue.
 */
package cn.brivovia.im.biz.common.voice.ui;

import app.velritia.cn.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.AnimationStopTask;

public class VoicePlayButton extends TextView {
    
    /**
     * Slot in getCompoundDrawables(): 0 for left and 2 for right, kept in step with iconPosition
     * by applyIcon.
     */
    private int drawableIndex = 0;
    /**
     * 1 places the icon on the left; any other value places it on the right.
     */
    private int iconPosition = 1;
    private boolean playing;
    private int iconResId = 0;
    
    /**
     * Without attributes no icon is applied.
     */
    public VoicePlayButton(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public VoicePlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public VoicePlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }
    
    private void readAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoicePlayButton);
            if(a != null) {
                // The icon position defaults to left (1). An icon resource of 0 means no icon.
                iconPosition = a.getInt(R.styleable.VoicePlayButton_vpbIconPosition, 1);
                iconResId = a.getResourceId(R.styleable.VoicePlayButton_vpbIconResource, 0);
                a.recycle();
                applyIcon();
            }
        }
    }
    
    private void applyIcon() {
        // All four compound drawables are replaced, so an icon on the other side is cleared; an
        // iconResId of 0 leaves the chosen side empty as well.
        if(iconPosition == 1) {
            setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            drawableIndex = 0;
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);
            drawableIndex = 2;
        }
    }
    
    private void resetCompoundDrawables() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        applyIcon();
    }
    
    public boolean isPlaying() {
        return playing;
    }
    
    public void startPlaying() {
        playing = true;
        Drawable[] drawables = getCompoundDrawables();
        if(drawables.length > drawableIndex) {
            Drawable d = findIconDrawable(drawables);
            if(d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).start();
            }
        }
    }

    private Drawable findIconDrawable(Drawable[] drawables) {
        // A RotateDrawable is unwrapped so the animation inside it, not the wrapper, is the one
        // that gets started.
        return drawables[drawableIndex] instanceof RotateDrawable
                ? ((RotateDrawable) drawables[drawableIndex]).getDrawable()
                : drawables[drawableIndex];
    }
    
    /**
     * These static accessors let AnimationStopTask, in another package, stop the icon's
     * animation and put the still icon back.
     */
    public static int getDrawableIndex(VoicePlayButton button) {
        return button.drawableIndex;
    }

    public static Drawable resolveIconDrawable(VoicePlayButton button, Drawable[] drawables) {
        return button.findIconDrawable(drawables);
    }

    public static void refreshIcon(VoicePlayButton button) {
        button.applyIcon();
    }

    public void stopPlaying() {
        playing = false;
        post(new AnimationStopTask(this));
    }
}
