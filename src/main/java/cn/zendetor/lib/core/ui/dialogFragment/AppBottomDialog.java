/*
 * A plain Dialog pinned to the bottom edge of the screen, as wide as the screen and as tall as its
 * content. Subclasses supply the content through setLayout and fill it in through onBindView,
 * which runs after the window has been placed and sized.
 */
package cn.zendetor.lib.core.ui.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog at the bottom of the screen, as wide as it: inflates setLayout() (a layout id or a
 * View), then onBindView.
 */
public abstract class AppBottomDialog extends Dialog {

    public AppBottomDialog(Context context) {
        super(context);
    }

    /**
     * The value must be a View or an Integer layout id; any other type fails the cast in onCreate.
     */
    public abstract Object setLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because Android throws if
        // it is requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Object layout = setLayout();
        // Inflating with a null parent drops the root's layout_width and layout_height;
        // window.setLayout below sets the size instead.
        View root = layout instanceof View ? (View) layout : LayoutInflater.from(getContext()).inflate((Integer) layout, null);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        onBindView(savedInstanceState, root);
    }
}
