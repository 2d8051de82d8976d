/*
 * Checks that the view manager registered under "RNSVisiableHookView" by the app package builds a
 * hook view that keeps children added through the manager as its own direct children.
 */
package com.jaltetro.shihuimiao.list;

import static org.junit.Assert.assertSame;

import android.view.View;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.jaltetro.shihuimiao.AppReactPackage;
import com.jaltetro.shihuimiao.list.RNVisiableHookView.VisiableHookView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNSVisiableHookViewTest {
    @Test
    @SuppressWarnings("unchecked")
    public void appPackageCreatesHookViewHoldingItsChildren() {
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ViewGroupManager<VisiableHookView> manager = null;
        // The loop keeps the last manager whose name matches; if none matches, manager stays null
        // and the createView call below throws.
        for (ViewManager m : new AppReactPackage().createViewManagers(ctx)) {
            if (m.getName().equals("RNSVisiableHookView")) manager = (ViewGroupManager<VisiableHookView>) m;
        }
        // Tag 1 and a themed context wrapping the same application context are enough to build the
        // view; the remaining arguments are passed as null.
        VisiableHookView hook = manager.createView(1, new ThemedReactContext(ctx, ctx), null, null, null);
        View child = new View(ctx);
        manager.addView(hook, child, 0);
        // The child must sit at index 0 of the hook view itself, not inside a nested layout.
        assertSame(child, hook.getChildAt(0));
    }
}
