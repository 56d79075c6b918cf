package au.gov.elririo.sa.ui.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One app-wide spinning wheel over the current screen. start shows it (replacing any shown
 * before), stop hides it; Back also hides it, so a load that never reports back cannot lock the
 * screen.
 */
public class LoadingWheel {

    private static Dialog dialog;

    public static void start(Context context) {
        stop();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void stop() {
        // A wheel left on a screen that has since been destroyed cannot be dismissed; it is dropped.
        if (dialog != null && dialog.isShowing()) {
            Activity owner = dialog.getOwnerActivity();
            if (owner == null || !owner.isDestroyed()) {
                dialog.dismiss();
            }
        }
        dialog = null;
    }
}
