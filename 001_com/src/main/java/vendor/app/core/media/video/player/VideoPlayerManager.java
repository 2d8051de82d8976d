package vendor.app.core.media.video.player;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * The app's one video player manager, shared by the SHMPlayer view and the lists' inline videos. The player view
 * marks it in use while it holds the player, and has the shared core initialised, given its options and configured
 * before it plays anything.
 */
public class VideoPlayerManager {
    /** True from an SHMPlayer view's construction until its destory. */
    public static volatile boolean playerInUse = false;

    private static VideoPlayerManager instance;

    public static synchronized VideoPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public void initCore() {
    }

    public void initOptions() {
    }

    public void applyConfig() {
    }

    /** The list row whose inline video plays: its surface view and its item data (with its "video"); null when none. */
    protected View inlineView;
    protected Map<String, Object> inlineData;

    /** A list shows an item's video in its surface view; any other inline video stops first. */
    public synchronized void attach(View surfaceView, Map<String, Object> data) {
        stop();
        if (surfaceView == null) {
            return;
        }
        inlineView = surfaceView;
        inlineData = data;
    }

    /** Stops the list's inline video. */
    public synchronized void stop() {
        inlineView = null;
        inlineData = null;
    }
}
