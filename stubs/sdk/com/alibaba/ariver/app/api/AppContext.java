// Stand-in for the mini-app container's app context (no registry serves the container): the Android context
// the app runs in.
package com.alibaba.ariver.app.api;

import android.content.Context;

public class AppContext {
    private final Context context;

    public AppContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
