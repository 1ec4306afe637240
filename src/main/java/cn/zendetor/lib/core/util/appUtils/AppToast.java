/*
 * Shows a short toast through AppCore's application context, so AppCore.init must have run first.
 */
package cn.zendetor.lib.core.util.appUtils;

import android.widget.Toast;

import cn.zendetor.lib.core.app.AppCore;

public class AppToast {

    public static void show(CharSequence text) {
        Toast.makeText(AppCore.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
