package shm.list.core.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Density, screen and template-value helpers shared by both list versions.
 */
public class DensityUtil {
    private static final Gson GSON = new Gson();
    private static final Pattern KEY = Pattern.compile("\\$\\{(.*?)\\}");

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp to px without rounding.
     */
    public static float dp2pxFloat(Context context, double dp) {
        return (float) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * The data key of a template value: "${price}" and "Price ${price}" give "price"; a value
     * without a placeholder gives "".
     */
    public static String extractKey(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        Matcher matcher = KEY.matcher(value);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * A colour given as a list: [r, g, b] or [r, g, b, a] with channels 0-255 and alpha 0-1 (or
     * 0-255), or a list whose first entry is a colour string such as "#FF0000".
     */
    public static int parseColor(List list) {
        if (list == null || list.isEmpty()) {
            return Color.TRANSPARENT;
        }
        if (!(list.get(0) instanceof Number)) {
            return Color.parseColor(String.valueOf(list.get(0)));
        }
        int r = channel(list, 0), g = channel(list, 1), b = channel(list, 2);
        int a = 255;
        if (list.size() > 3) {
            double alpha = ((Number) list.get(3)).doubleValue();
            a = (int) Math.round(alpha <= 1 ? alpha * 255 : alpha);
        }
        return Color.argb(Math.max(0, Math.min(255, a)), r, g, b);
    }

    private static int channel(List list, int index) {
        if (list.size() <= index) {
            return 0;
        }
        return Math.max(0, Math.min(255, ((Number) list.get(index)).intValue()));
    }
}
