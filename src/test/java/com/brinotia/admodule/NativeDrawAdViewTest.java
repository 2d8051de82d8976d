/*
 * Drives the draw-ad view that NativeDrawAdViewManager creates through the manager's props and
 * commands, and checks what the view shows and which events it sends to JS. Each test starts from
 * AdTestBase's running app with the module's draw-ad cache emptied, so no slot counts as preloaded
 * unless the test preloads it. Load results come in only as the main looper runs, so each test
 * idles it, or advances it by a set time, before it checks anything. Events are read back from the
 * recorded receiveEvent calls, whose arguments are the view tag, the event name and a payload map.
 */
package com.brinotia.admodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import com.brinotia.admodule.drawvideo.DrawAdView;
import com.brinotia.admodule.drawvideo.NativeDrawAdUtil;
import com.brinotia.admodule.drawvideo.NativeDrawAdViewManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jaltetro.shihuimiao.rnhost.JsHost;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeDrawAdViewTest extends AdTestBase {
    private NativeDrawAdViewManager manager;
    private ThemedReactContext themed;
    private DrawAdView view;

    @Before
    public void createView() {
        // Empties the static draw-ad cache, so a slot preloaded by an earlier test is not shown at
        // once; the last test relies on this when it counts children before idling.
        module.removeDrawAdCache();
        // get(0) takes the first view manager the package returns and casts it to
        // NativeDrawAdViewManager.
        manager = (NativeDrawAdViewManager) new AdReactPackage().createViewManagers(ctx).get(0);
        themed = new ThemedReactContext(ctx, ctx);
        // Tag 7 becomes the first argument of every receiveEvent call from this view, as the first
        // test asserts.
        view = newView(7);
    }

    private DrawAdView newView(int tag) {
        DrawAdView v = manager.createView(tag, themed, null, null, null);
        // The view is put in the activity's window because the tests rely on it leaving and
        // rejoining that window: the play test pauses it this way, and the reload test counts the
        // old ad's state change when it leaves.
        activity.setContentView(v);
        return v;
    }

    private void load(DrawAdView v, String content, int index, int timeout) {
        // A null content leaves out the ad id, which the error test uses; width and height are
        // always 300 by 400.
        JavaOnlyMap source = content == null ? JavaOnlyMap.of("width", 300.0, "height", 400.0)
                : JavaOnlyMap.of("content", content, "width", 300.0, "height", 400.0);
        // The timeout goes in its own update before source and index, so the view already has it
        // when the next update brings the source and index together.
        manager.updateProperties(v, new ReactStylesDiffMap(JavaOnlyMap.of("timeout", timeout)));
        manager.updateProperties(v, new ReactStylesDiffMap(JavaOnlyMap.of("source", source, "index", index)));
    }

    /** The events the view sent to JS, as "name" or "name payload". */
    private List<String> events() {
        List<String> out = new ArrayList<>();
        for (JsHost.JsCall call : js.calls("receiveEvent")) {
            // An empty payload gives only the name; otherwise the map is added after a space, so a
            // state change becomes "onStateChange {state=0.0}". Numbers arrive as doubles.
            out.add(call.args().get(1) + (((ReadableMap) call.args().get(2)).toHashMap().isEmpty() ? "" : " " + ((ReadableMap) call.args().get(2)).toHashMap()));
        }
        return out;
    }

    @Test
    public void propsLoadTheAdAndItsVideoSendsItsEvents() {
        // Ad id "701" in slot 0, with a timeout of 5 seconds.
        load(view, "701", 0, 5);
        idle();
        View ad = view.getChildAt(0);
        assertEquals(List.of("onLoad"), events());
        assertEquals(7, js.calls("receiveEvent").get(0).args().get(0));

        // Two seconds of looper time give the two progress events for seconds 1 and 2 of a
        // 15-second video.
        idleFor(2000);
        activity.setContentView(new FrameLayout(activity)); // off screen: paused
        activity.setContentView(view);                      // back: plays on
        ad.performClick();
        // Fifteen more seconds run the video past its end. Only the first six events are compared
        // because further progress events follow, and the last event is onEnd.
        idleFor(15000);
        assertEquals(List.of("onLoad", "onProgressData {duration=15.0, current=1.0}", "onProgressData {duration=15.0, current=2.0}",
                "onStateChange {state=0.0}", "onStateChange {state=1.0}", "onAdClick"), events().subList(0, 6));
        assertEquals("onEnd", events().get(events().size() - 1));
    }

    @Test
    public void reloadCommandReplacesTheAd() {
        load(view, "701", 0, 5);
        idle();
        View first = view.getChildAt(0);
        // The reload command is looked up by name in the commands map and takes no arguments.
        manager.receiveCommand(view, manager.getCommandsMap().get("reload"), JavaOnlyArray.of());
        idle();
        // Only one child remains after the reload, so the old ad view is removed, not kept next to
        // the new one.
        assertEquals(1, view.getChildCount());
        assertNotSame(first, view.getChildAt(0));
        assertEquals(List.of("onLoad", "onStateChange {state=0.0}", "onLoad"), events()); // the old ad leaves the window
    }

    @Test
    public void aPreloadRetryRenderedLaterOnlyFillsTheCache() {
        load(view, "701", 0, 5);
        idle();
        View shown = view.getChildAt(0);
        // the ad SDK renders the retry of a failed preload of slot 2 (reload and preload both set)
        NativeDrawAdUtil.getInstance().new HandleExpressAdInteraction(true, true, 2).onRenderSuccess(new View(activity), 300, 400);
        // The retry's rendered view goes only to the cache, and the view keeps showing its first
        // ad.
        assertEquals(1, view.getChildCount());
        assertSame(shown, view.getChildAt(0));
    }

    @Test
    public void loadErrorAndTimeoutAreSent() throws InterruptedException {
        load(view, null, 0, 5); // no ad id
        idle();
        // A source without an ad id gives onError, with the code SHM_PARAM_ERROR turned into a
        // double and the message string exactly as sent.
        assertEquals(List.of("onError {msg=广告资源加载失败, code=" + (double) ADCodeErrorUtils.SHM_PARAM_ERROR + "}"), events());

        load(view, "701", 0, 1);
        Thread.sleep(1500); // the main looper does not run: no answer within the 1 s timeout
        // Index 1, because the onError from the first load is still at index 0.
        assertEquals("onTimeout", events().get(1));
    }

    @Test
    public void preloadDrawAdShowsThePreloadedSlotAtOnceUntilTheCacheIsRemoved() {
        // Preloads slot 0 with id a0 and slot 2 with id a2 through the module, as JS would send
        // them.
        module.preloadDrawAd(Arguments.makeNativeMap(Map.of("source", List.of(
                Map.of("index", 0.0, "source", Map.of("content", "a0")),
                Map.of("index", 2.0, "source", Map.of("content", "a2"))))));
        idle();
        load(view, "a0", 0, 5);
        assertEquals(1, view.getChildCount()); // slot 0 was preloaded; slot 2 preloads now
        idle();
        DrawAdView second = newView(8);
        load(second, "a2", 2, 5);
        // The second view, with tag 8, shows its slot 2 ad before any idle, because the preload of
        // slot 2 finished during the idle above.
        assertEquals(1, second.getChildCount());

        module.removeDrawAdCache();
        DrawAdView third = newView(9);
        load(third, "a0", 0, 5);
        // With the cache removed, slot 0 is no longer shown at once; it appears only after the
        // looper runs the new load.
        assertEquals(0, third.getChildCount());
        idle();
        assertEquals(1, third.getChildCount());
    }
}
