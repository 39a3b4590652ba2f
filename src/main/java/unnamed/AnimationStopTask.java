/*
 * Stops the play button's icon animation when it is running, then has VoicePlayButton redraw the
 * icon.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import cn.brivovia.im.biz.common.voice.ui.VoicePlayButton;

public class AnimationStopTask implements Runnable{
	final VoicePlayButton button;
	public AnimationStopTask(VoicePlayButton button){
		this.button=button;
	}
	@Override
	public void run() {
		Drawable[] drawables = button.getCompoundDrawables();
		int drawableIndex=VoicePlayButton.getDrawableIndex(button);
		// Resolving is skipped when the button's icon index lies past the compound drawables,
		// though the refresh still runs.
		if(drawables.length>drawableIndex){
			Drawable ad=VoicePlayButton.resolveIconDrawable(button,drawables);
			if(ad instanceof AnimationDrawable){
				((AnimationDrawable)ad).stop();
			}
		}
		VoicePlayButton.refreshIcon(button);
	}
}
