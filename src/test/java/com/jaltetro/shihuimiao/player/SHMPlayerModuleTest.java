/*
 * Checks that the player module forwards a report map to JS as a "ReportData" event with the map's
 * contents unchanged.
 */
package com.jaltetro.shihuimiao.player;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jaltetro.shihuimiao.rnhost.JsHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SHMPlayerModuleTest {
    @Test
    public void sendReportEmitsReportDataToJs() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Attaching the host records every call made toward JS so the emitted event can be read
        // back.
        JsHost js = JsHost.attach(context);
        WritableMap data = Arguments.createMap();
        data.putString("event", "play");

        new SHMPlayerModule(context).sendReport(data);

        // The first recorded "emit" call carries the event name as argument 0 and the payload map
        // as argument 1.
        JsHost.JsCall emit = js.calls("emit").get(0);
        assertEquals("ReportData", emit.args().get(0));
        assertEquals("play", ((ReadableMap) emit.args().get(1)).getString("event"));
    }
}
