/*
 * A LinearLayoutManager whose vertical scrolling can be switched off with setScrollEnabled.
 */
package cn.zendetor.lib.core.ui.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose vertical scrolling can be turned off.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        this.isScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Combining the flag with super means that turning it on never makes a horizontal layout
        // scroll vertically.
        return isScrollEnabled && super.canScrollVertically();
    }
}
