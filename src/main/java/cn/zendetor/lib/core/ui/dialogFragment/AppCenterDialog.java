/*
 * A DialogFragment centred on the screen, sized from its root view's own layout params.
 * onCreateDialog removes the title. onCreateView inflates the content, binds ButterKnife and keeps
 * the root's params. onActivityCreated then places and sizes the window and calls onBindView.
 * onDestroyView releases the ButterKnife bindings.
 */
package cn.zendetor.lib.core.ui.dialogFragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A dialog in the middle of the screen: inflates setLayout() (a layout id or a View), binds its
 * ButterKnife fields, then onBindView. The window takes the root's size, with no frame of its own.
 */
public abstract class AppCenterDialog extends DialogFragment {

    /**
     * The binding is released in onDestroyView, after the view is gone.
     */
    private Unbinder mUnbinder;
    /**
     * This is null when setLayout returns a View that has no layout params, and the window then
     * keeps its default size and background.
     */
    private ViewGroup.LayoutParams mRootParams;

    public abstract Object setLayout();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull Dialog dialog);

    /**
     * Overriding this to return false keeps the dialog open when the user taps outside it.
     */
    protected boolean canceledOnTouchOutside() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object layout = setLayout();
        // Inflated against a parent, so that the root keeps its layout_width and layout_height
        View root = layout instanceof View ? (View) layout : inflater.inflate((Integer) layout, new FrameLayout(inflater.getContext()), false);
        // The params are read here but applied in onActivityCreated, once the dialog's window
        // exists.
        mRootParams = root.getLayoutParams();
        mUnbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            if (mRootParams != null) {
                // A ColorDrawable made with no color is transparent, so only the root's own
                // background shows.
                window.setBackgroundDrawable(new ColorDrawable());
                // Each value is either a MATCH_PARENT or WRAP_CONTENT constant or a pixel size;
                // for example, layout_width="280dp" at density 2 gives 560.
                window.setLayout(mRootParams.width, mRootParams.height);
            }
        }
        // This is set before onBindView runs, so a subclass can still change it there.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside());
        onBindView(savedInstanceState, dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before content is set, and onCreateDialog runs
        // before the fragment's view is put into the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
