package app.base.core.activity;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that is ready for the app's work (told by SHMAppPolicyReadyModule once the user has
 * agreed to the privacy policy).
 */
public class ActivityHelper {
    private static final ActivityHelper INSTANCE = new ActivityHelper();

    private volatile WeakReference<Activity> readyActivity = new WeakReference<>(null);

    public static ActivityHelper getInstance() {
        return INSTANCE;
    }

    /** The activity is ready (the privacy policy was agreed to in it). */
    public void onActivityReady(@Nullable Activity activity) {
        readyActivity = new WeakReference<>(activity);
    }

    /** The activity last told ready, or null (none yet, or it is gone). */
    @Nullable
    public Activity getReadyActivity() {
        return readyActivity.get();
    }
}
