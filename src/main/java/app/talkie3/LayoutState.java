/*
 * Holds the screen, icon, record and overlay sizes and one LayoutParams object for each floating
 * window (bubble, toolbar, record, overlay and drag). Views and the service change these objects
 * in place to move their windows. createParams builds each one with the window type the running
 * API level allows.
 */
package app.talkie3;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

/** Sizes and window parameters of the service's floating windows. */
public final class LayoutState {
    public int screenWidth;
    public int screenHeight;
    public int iconWidth;
    public int iconHeight;
    public int recordWidth;
    public int recordHeight;
    public int overlayWidth;
    public int overlayHeight;
    public WindowManager.LayoutParams bubbleParams;
    public WindowManager.LayoutParams toolbarParams;
    public WindowManager.LayoutParams recordParams;
    public WindowManager.LayoutParams overlayParams;
    public WindowManager.LayoutParams dragParams;

    /** A translucent overlay window: an application overlay from API 26, else a system alert. */
    public static WindowManager.LayoutParams createParams(int x, int y, int gravity, int width, int height, int flags) {
        // TYPE_SYSTEM_ALERT cannot be used for app overlays from API 26, so newer systems need
        // TYPE_APPLICATION_OVERLAY. Either type requires the draw-over-other-apps permission.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                flags, PixelFormat.TRANSLUCENT);
        // x and y are offsets from the edge that gravity selects, so with right gravity a larger x
        // means further left.
        params.gravity = gravity;
        params.x = x;
        params.y = y;
        return params;
    }
}
