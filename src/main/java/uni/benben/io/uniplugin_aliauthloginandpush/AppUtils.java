/*
 * Converts between dp and pixels using the display density, and reads the display's width and
 * height in pixels.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class AppUtils {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 2.75 is
        // 41.25, plus 0.5 gives 41.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int getPhoneWidthPixels(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
