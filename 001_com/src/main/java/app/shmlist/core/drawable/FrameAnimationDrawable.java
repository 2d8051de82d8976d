package app.shmlist.core.drawable;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;

/**
 * Frame sequence for the pull-to-refresh header: every frame is shown for the given duration when
 * started, or one frame at a time through showFrame.
 */
public class FrameAnimationDrawable extends AnimationDrawable {

    public FrameAnimationDrawable(int duration, int[] frameResIds, Resources resources) {
        for (int resId : frameResIds) {
            addFrame(resources.getDrawable(resId, null), duration);
        }
        setOneShot(false);
    }

    /**
     * Stops playback and shows the frame at index; an index out of range is ignored.
     */
    public void showFrame(int index) {
        if (index < 0 || index >= getNumberOfFrames()) {
            return;
        }
        stop();
        selectDrawable(index);
    }

    /**
     * Stops playback and goes back to the first frame.
     */
    public void reset() {
        stop();
        selectDrawable(0);
    }
}
