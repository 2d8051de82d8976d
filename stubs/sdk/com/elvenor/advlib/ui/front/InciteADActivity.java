// Stand-in for the CPC ad SDK's task page (com.elvenor.advlib.ui.front.InciteADActivity, served by no registry),
// which its aiclkdp:// link opens (ADBrowser). Plain stand-in: shows nothing, counts the task as done after
// TASK_MILLIS, reports it with the SDK's special_task broadcast carrying the link's slot id, and closes.
package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class InciteADActivity extends Activity {
    public static final long TASK_MILLIS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the link's last path segment is the slot id in Base64
        String slotId = new String(Base64.decode(getIntent().getData().getLastPathSegment(), Base64.DEFAULT));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent("com.elvenor.advlib.special_task").putExtra("adslotid", slotId));
            finish();
        }, TASK_MILLIS);
    }
}
