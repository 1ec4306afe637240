/*
 * Connects OriginalDialog's annotated fields and click handler to views found in a source view,
 * and undoes this in unbind. The constructor looks up each view by id and casts it to the field's
 * type. For the confirm button, the checkbox row and the cancel button, it installs a debounced
 * listener that forwards to the dialog's onClick. It keeps those three views so unbind can detach
 * their listeners.
 */
package com.torrono.cyapp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zendetor.lib.core.ui.x5.X5WebView;

import com.torrono.cyapp.R;

public class OriginalDialog_ViewBinding implements Unbinder {
  private OriginalDialog target;

  private View cancelView;

  private View confirmView;

  private View originalView;

  @UiThread
  public OriginalDialog_ViewBinding(final OriginalDialog target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is missing or the view has another type, and the
    // description string names the field or method in that error.
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.originalIv = Utils.findRequiredViewAsType(source, R.id.original_iv, "field 'originalIv'", ImageView.class);
    // The view is found once as a plain View, so the same reference serves both the field cast and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    confirmView = view;
    // The debouncing listener drops clicks that arrive in quick succession after one it has
    // handled, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", X5WebView.class);
    view = Utils.findRequiredView(source, R.id.lay_original, "field 'layOriginal' and method 'onClick'");
    target.layOriginal = Utils.castView(view, R.id.lay_original, "field 'layOriginal'", LinearLayout.class);
    originalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Cancel has no field, only the click handler, so its view is kept just so unbind can detach
    // the listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginalDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMsg = null;
    target.tvTips = null;
    target.originalIv = null;
    target.tvConfirm = null;
    target.mWebView = null;
    target.layOriginal = null;

    // Detaching the listeners removes the anonymous listeners, which hold the dialog, from the
    // views that outlive this binding.
    confirmView.setOnClickListener(null);
    confirmView = null;
    originalView.setOnClickListener(null);
    originalView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
