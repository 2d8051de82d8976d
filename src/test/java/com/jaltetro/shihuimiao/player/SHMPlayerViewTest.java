/*
 * Tests the React video player view end to end on a fake main-thread clock: props and commands go
 * through the view manager, and the test advances time to let playback run. Events to JS are read
 * back from a recording host and filtered by the view's tag 7, while the player's own state is
 * read from the view's SDK report. The tests cover VOD and live sources, props set before a
 * source, the poster, seeking, looping, teardown with the screen-on flag, and how error codes are
 * sorted into restarts or reports to JS.
 */
package com.jaltetro.shihuimiao.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jaltetro.shihuimiao.rnhost.JsHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import vendor.app.core.media.video.player.VideoPlayerManager;

@RunWith(RobolectricTestRunner.class)
public class SHMPlayerViewTest {
    private static final String VOD = "https://example.com/v/a.mp4";
    private JsHost js;
    private Activity activity;
    private SHMPlayerViewManager manager;
    private SHMPlayerView view;

    @Before
    public void setUp() {
        // Fresco is initialized before any view is created, so poster URLs can be set without a
        // failure.
        Fresco.initialize(RuntimeEnvironment.getApplication(), null, null, false);
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        js = JsHost.attach(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is set up and resumed on the context, so keepsScreenOn can read the flag
        // from the same window the view acts on.
        app.onHostResume(activity);
        manager = new SHMPlayerViewManager();
        // Tag 7 is the id that the events helper filters on.
        view = manager.createView(7, new ThemedReactContext(app, app), null, null, null);
    }

    /**
     * Arguments alternate key and value, and each call sends only those props as one update.
     */
    private void props(Object... keysAndValues) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues)));
    }

    private void command(String name, Object... args) {
        // The command name is resolved to its id through the manager's command map, just as a call
        // from JS would be.
        manager.receiveCommand(view, manager.getCommandsMap().get(name), JavaOnlyArray.of(args));
    }

    private static void idle(long ms) {
        // Advances the paused main looper by this many milliseconds, running the timers that fall
        // due, such as the progress ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<ReadableMap> events(String name) {
        // Argument 0 of each receiveEvent call is the view tag, argument 1 the event name and
        // argument 2 the payload.
        return js.calls("receiveEvent").stream()
                .filter(c -> c.args().get(0).equals(7) && c.args().get(1).equals(name))
                .map(c -> (ReadableMap) c.args().get(2)).collect(Collectors.toList());
    }

    private boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void vodSourcePlaysWithLoadProgressReportsAndScreenOn() throws Exception {
        // The player is already marked in use right after the view is created, before any source
        // is set.
        assertTrue(VideoPlayerManager.playerInUse);
        props("source", JavaOnlyMap.of("uri", VOD, "playMode", "vod"));
        // With ticks every 500 ms, 1100 ms yields progress at 500 and 1000 for the 10000 ms clip,
        // which the load event reports as its duration.
        idle(1100);

        assertEquals(10000.0, events("onLoad").get(0).getDouble("duration"), 0);
        assertEquals(List.of(500.0, 1000.0), events("onProgress").stream()
                .map(e -> e.getDouble("currentTime")).collect(Collectors.toList()));
        assertEquals(List.of("start", "prepared", "first_frame"), events("onReportData").stream()
                .map(e -> e.getString("event")).collect(Collectors.toList()));
        assertEquals("PLAYER_MODE_MP4", view.QkmGetSdkReport().getString("mode"));
        assertTrue(keepsScreenOn());
    }

    @Test
    public void liveSourceHasNoDurationNorEndAndIgnoresRepeat() throws Exception {
        props("repeat", true, "source", JavaOnlyMap.of("uri", "https://example.com/live/a.flv", "playMode", "live"));
        // Twenty seconds of live playback yield 39 progress events, a duration of 0, no onEnd even
        // with repeat set, and loop false in the report.
        idle(20000);

        assertEquals(0.0, events("onLoad").get(0).getDouble("duration"), 0);
        assertEquals(39, events("onProgress").size());
        assertTrue(events("onEnd").isEmpty());
        JSONObject report = view.QkmGetSdkReport();
        assertEquals("PLAYER_MODE_LIVE_FLV", report.getString("mode"));
        assertFalse(report.getBoolean("loop"));
    }

    @Test
    public void propsSetBeforeSourceAreReplayedWhenItStarts() throws Exception {
        props("paused", true, "muted", true, "repeat", true, "resizeMode", "cover");
        idle(100);
        // With no source there is no player yet, so the report is null.
        assertEquals(null, view.QkmGetSdkReport());

        props("source", JavaOnlyMap.of("uri", VOD));
        idle(2000);
        JSONObject report = view.QkmGetSdkReport();
        assertTrue(report.getBoolean("muted"));
        assertTrue(report.getBoolean("loop"));
        // The props stored earlier are applied once the source starts: muted, loop, and "cover"
        // mapped to fill-parent.
        assertEquals("AR_ASPECT_FILL_PARENT", report.getString("aspectRatio"));
        assertEquals(1, events("onLoad").size());
        // Paused playback still loads but sends no progress; un-pausing gives one tick in the next
        // 500 ms.
        assertTrue(events("onProgress").isEmpty());

        props("paused", false);
        idle(500);
        assertEquals(1, events("onProgress").size());
    }

    @Test
    public void posterShowsUntilTheFirstFrame() {
        props("poster", "https://example.com/p.png", "paused", true, "source", JavaOnlyMap.of("uri", VOD));
        idle(1000);
        assertEquals(view, view.posterView.getParent());

        props("paused", false);
        // The poster is detached as soon as playback resumes, with no time advanced after the
        // update.
        assertEquals(null, view.posterView.getParent());
    }

    @Test
    public void posterSetAgainAndAPausedVideoBackFromTheBackgroundStayAsTheyAre() {
        props("poster", "https://example.com/p.png", "paused", true, "source", JavaOnlyMap.of("uri", VOD));
        // Setting a second poster URL before playback leaves the poster attached.
        props("poster", "https://example.com/p2.png");
        idle(1000);
        assertEquals(view, view.posterView.getParent());

        view.onHostPause();
        view.onHostResume();
        idle(1000);
        // A paused video brought back from the background stays paused, so no progress follows.
        assertTrue(events("onProgress").isEmpty());
    }

    @Test
    public void seekCommandTakesSeconds() throws Exception {
        props("source", JavaOnlyMap.of("uri", VOD));
        idle(600);
        // The argument is in seconds: 2.5 becomes position 2500 in milliseconds, so the next tick,
        // 500 ms later, reports 3000.
        command("seek", 2.5);
        assertEquals(2500, view.QkmGetSdkReport().getLong("position"));
        idle(500);
        assertEquals(3000.0, events("onProgress").get(1).getDouble("currentTime"), 0);
    }

    @Test
    public void onEndIsSentForEachLoopedPassOnly() {
        props("repeat", true, "source", JavaOnlyMap.of("uri", VOD));
        // With a 10 s clip, 20200 ms covers two full passes, each sending onEnd.
        idle(20200);
        assertEquals(2, events("onEnd").size());

        props("repeat", false);
        idle(10000);
        // With repeat off, the third pass ends without onEnd but still reports "complete", giving
        // three such reports in all.
        assertEquals(2, events("onEnd").size());
        assertEquals(3, events("onReportData").stream().filter(e -> e.getString("event").equals("complete")).count());
    }

    @Test
    public void destoryStopsPlaybackAndClearsScreenOn() {
        props("source", JavaOnlyMap.of("uri", VOD));
        idle(600);
        // After "destory" the screen-on flag is cleared, the player is no longer in use, and no
        // further JS calls arrive over five seconds.
        command("destory");

        assertFalse(keepsScreenOn());
        assertFalse(VideoPlayerManager.playerInUse);
        int calls = js.calls.size();
        idle(5000);
        assertEquals(calls, js.calls.size());
    }

    @Test
    public void recoverableErrorCodesRestartInTheSameModeOthersReachJs() throws Exception {
        props("source", JavaOnlyMap.of("uri", "https://example.com/live/a.flv", "playMode", "live"));
        idle(600);
        // Each of these codes reloads the source in live mode, which adds one onLoad per code and
        // sends no onError.
        int[] recoverable = {-5, -103, -213, -214};
        for (int code : recoverable) {
            view.mErrorListener.onError(code);
            idle(200);
        }
        assertTrue(events("onError").isEmpty());
        assertEquals(1 + recoverable.length, events("onLoad").size());
        assertEquals("PLAYER_MODE_LIVE_FLV", view.QkmGetSdkReport().getString("mode"));

        // Any other code reaches JS with the code and a JSON message holding the source URL.
        view.mErrorListener.onError(-1);
        ReadableMap error = events("onError").get(0).getMap("error");
        assertEquals(-1, error.getInt("code"));
        assertEquals("https://example.com/live/a.flv", new JSONObject(error.getString("msg")).getString("url"));
    }

    @Test
    public void unopenableSourceFailsToJsWithItsCode() {
        // A path that cannot be opened fails with code -2 before any load event.
        props("source", JavaOnlyMap.of("uri", "/no/such/clip.mp4"));
        idle(200);
        assertEquals(-2, events("onError").get(0).getMap("error").getInt("code"));
        assertTrue(events("onLoad").isEmpty());
    }
}
