/*
 * Each showLoading call shows a progress dialog that the user cannot cancel and adds it to a
 * static list. One stopLoading call closes every dialog in that list.
 */
package cn.zendetor.lib.core.ui.loader;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A modal loading dialog.
 */
public class AppLoader {

    private static final List<Dialog> LOADERS = new ArrayList<>();

    public static void showLoading(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // The back key and taps outside the dialog cannot close it; only stopLoading can.
        dialog.setCancelable(false);
        LOADERS.add(dialog);
        dialog.show();
    }

    public static void stopLoading() {
        // Only dialogs that are still showing are cancelled, but the list is cleared in every
        // case, which releases the contexts the dialogs hold.
        for (Dialog dialog : LOADERS) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
        LOADERS.clear();
    }
}
