package app.navigation.map.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/** Opens navigation to a point in the map app that handles geo: links. */
public class NavigationHelper {
    private static final String TAG = "NavigationHelper";

    private final Context context;

    public NavigationHelper(Context context) {
        this.context = context;
    }

    /**
     * Opens navigation to the point.
     *
     * @param lat latitude
     * @param lng longitude
     */
    public void navigate(String lat, String lng) {
        String point = lat + "," + lng;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no map app to navigate to " + point, e);
        }
    }
}
