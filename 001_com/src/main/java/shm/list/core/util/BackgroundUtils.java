package shm.list.core.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.util.List;

/**
 * Applies a template background colour to a view of either list version.
 */
public class BackgroundUtils {

    /**
     * A list colour goes through DensityUtil.parseColor and a "#..." string through
     * Color.parseColor; any other value (a data key, null) leaves the background as it is. A shaped
     * background (GradientDrawable) keeps its shape and takes the colour. The template is the
     * caller's; its style was already applied when the view was built.
     */
    public static void applyBackground(View view, Object color, Object templet) {
        int value;
        if (color instanceof List) {
            value = DensityUtil.parseColor((List) color);
        } else if (color instanceof String && ((String) color).startsWith("#")) {
            value = Color.parseColor((String) color);
        } else {
            return;
        }
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(value);
        } else {
            view.setBackgroundColor(value);
        }
    }
}
