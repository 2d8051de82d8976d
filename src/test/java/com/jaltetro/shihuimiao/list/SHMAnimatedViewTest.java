/*
 * Drives a collapsing header with nested-scroll callbacks and checks that its children animate in
 * step with the scroll and that JS hears when the header reaches or leaves its maximum. The
 * header's props set the scroll range, and each child's props set how it changes across that
 * range. The second test checks that children added, counted, looked up and removed through the
 * manager live in the header's inner layout rather than in the header itself.
 */
package com.jaltetro.shihuimiao.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import androidx.core.view.ViewCompat;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMAnimatedChildView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMAnimatedChildViewManager;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMAnimatedView;
import com.jaltetro.shihuimiao.list.SHMList.refresh.SHMAnimatedViewManager;
import com.jaltetro.shihuimiao.rnhost.JsHost;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SHMAnimatedViewTest {
    @Test
    public void nestedScrollDrivesChildrenAndReportsScrollToMax() {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The host is attached before any view exists so every event sent to JS is recorded and
        // can be read back by name.
        JsHost js = JsHost.attach(app);
        ThemedReactContext ctx = new ThemedReactContext(app, app);
        SHMAnimatedViewManager manager = new SHMAnimatedViewManager();
        // Tag 5 is the view id that the scroll events carry as their first argument.
        SHMAnimatedView header = manager.createView(5, ctx, null, null, null);
        // maxY of 100 is the scroll range; the first step below moves half of it, so every child
        // is expected at its halfway value.
        manager.updateProperties(header, new ReactStylesDiffMap(JavaOnlyMap.of(
                "maxHeight", 300.0, "scrollSize", JavaOnlyMap.of("maxX", 0.0, "maxY", 100.0))));
        SHMAnimatedChildViewManager childManager = new SHMAnimatedChildViewManager();
        SHMAnimatedChildView fading = childManager.createView(6, ctx, null, null, null);
        // At half the range alpha goes from 1 to 0.5, scaleX from 1 to 1.5 and rotation from 0 to
        // 45.
        childManager.updateProperties(fading, new ReactStylesDiffMap(JavaOnlyMap.of(
                "alphaData", JavaOnlyMap.of("from", 1.0, "to", 0.0), "scaleX", 2.0, "rotation", 90.0)));
        SHMAnimatedChildView moving = childManager.createView(7, ctx, null, null, null);
        // At 50 px of scroll the test expects this child's translationY to be 30, that is 50 minus
        // 20, half of the configured 40.
        childManager.updateProperties(moving, new ReactStylesDiffMap(JavaOnlyMap.of(
                "translationY", 40.0)));
        manager.addView(header, fading, 0);
        manager.addView(header, moving, 1);
        // The same array is reused for each pre-scroll; index 1 holds the vertical distance the
        // header consumed.
        int[] consumed = new int[2];
        View target = new View(ctx);

        // Up by half the range (density 1: 100 dp = 100 px): all of it moves the header.
        header.onNestedPreScroll(target, 0, 50, consumed, ViewCompat.TYPE_TOUCH);
        // The full 50 px is consumed because it stays within the 100 px range.
        assertEquals(50, consumed[1]);
        assertEquals(0.5f, fading.getAlpha(), 0.001f);
        assertEquals(50f - 20f, moving.getTranslationY(), 0.001f);
        assertEquals(1.5f, fading.getScaleX(), 0.001f);
        assertEquals(45f, fading.getRotation(), 0.001f);
        // No event fires before the maximum is reached.
        assertEquals(0, js.calls("receiveEvent").size());

        // Past the max: only what reaches it is consumed, and JS hears onScrollToMax once.
        header.onNestedPreScroll(target, 0, 80, consumed, ViewCompat.TYPE_TOUCH);
        assertEquals(50, consumed[1]);
        assertEquals(0f, fading.getAlpha(), 0.001f);
        // A further scroll while already at the maximum adds no second onScrollToMax event, as the
        // count of two below shows.
        header.onNestedPreScroll(target, 0, 10, consumed, ViewCompat.TYPE_TOUCH);
        // Back down beyond the top: clamped at 0, children at rest, onScrollToMax false.
        header.onNestedScroll(target, 0, 0, 0, -150, ViewCompat.TYPE_TOUCH);
        assertEquals(1f, fading.getAlpha(), 0.001f);
        assertEquals(0f, moving.getTranslationY(), 0.001f);

        List<JsHost.JsCall> events = js.calls("receiveEvent");
        // Exactly two events: true on reaching the maximum, then false on leaving it.
        assertEquals(2, events.size());
        assertEquals(5, events.get(0).args().get(0));
        assertEquals("onScrollToMax", events.get(0).args().get(1));
        assertEquals(true, ((ReadableMap) events.get(0).args().get(2)).getBoolean("isScrollToMax"));
        assertEquals(false, ((ReadableMap) events.get(1).args().get(2)).getBoolean("isScrollToMax"));
    }

    @Test
    public void reactChildrenAreCountedLookedUpAndRemovedInTheInnerLayout() {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ThemedReactContext ctx = new ThemedReactContext(app, app);
        SHMAnimatedViewManager manager = new SHMAnimatedViewManager();
        SHMAnimatedView header = manager.createView(5, ctx, null, null, null);
        View first = new View(ctx);
        View second = new View(ctx);
        manager.addView(header, first, 0);
        manager.addView(header, second, 1);
        // The manager counts and indexes only the React children inside the inner layout, so the
        // count is 2 even though the header holds one direct child.
        assertEquals(2, manager.getChildCount(header));
        assertSame(second, manager.getChildAt(header, 1));
        manager.removeViewAt(header, 0);
        // After removal the inner layout is still the header's first direct child, and only the
        // second view remains inside it.
        assertSame(header.getInnerLayout(), header.getChildAt(0));
        assertEquals(1, header.getInnerLayout().getChildCount());
        assertSame(second, header.getInnerLayout().getChildAt(0));
    }
}
