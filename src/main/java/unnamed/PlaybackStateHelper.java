/*
 * Static helpers that let callers hold a platform PlaybackState as a plain Object. They can read
 * its fields and build new instances without naming the type.
 */
package unnamed;

import android.media.session.PlaybackState;

public class PlaybackStateHelper {
    /**
     * Each getter casts its argument, so passing anything other than a PlaybackState throws
     * ClassCastException.
     */
    public static int getState2(Object playbackState) {
        return ((PlaybackState)playbackState).getState();
    }

    public static long getPosition2(Object playbackState) {
        return ((PlaybackState)playbackState).getPosition();
    }

    public static long getBufferedPosition2(Object playbackState) {
        return ((PlaybackState)playbackState).getBufferedPosition();
    }

    public static float getPlaybackSpeed2(Object playbackState) {
        return ((PlaybackState)playbackState).getPlaybackSpeed();
    }

    public static long getActions2(Object playbackState) {
        return ((PlaybackState)playbackState).getActions();
    }

    public static CharSequence getErrorMessage2(Object playbackState) {
        return ((PlaybackState)playbackState).getErrorMessage();
    }

    public static long getLastPositionUpdateTime2(Object playbackState) {
        return ((PlaybackState)playbackState).getLastPositionUpdateTime();
    }

    /**
     * Returns the built state as Object. The update time is stored together with position and
     * speed in one setState call.
     */
    public static Object createPlaybackState(int state, long position, long bufferedPosition, float playbackSpeed, long actions, CharSequence errorMessage, long updateTime) {
        PlaybackState.Builder builder = new PlaybackState.Builder();
        builder.setState(state, position, playbackSpeed, updateTime);
        builder.setBufferedPosition(bufferedPosition);
        // Actions is a bit mask of the supported transport controls.
        builder.setActions(actions);
        builder.setErrorMessage(errorMessage);
        return builder.build();
    }
}
