/*
 * Shows a consent dialog whose message contains two HTML links, to the user agreement and the
 * privacy policy, both built from the RS_HOST property. Tapping cancel or confirm dismisses the
 * dialog and then calls the matching optional listener. onBindView turns the HTML into styled,
 * clickable text, and the dialog is not cancelled by outside touches.
 */
package com.torrono.cyapp.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.ui.dialogFragment.AppCenterDialog;
import cn.zendetor.lib.core.util.properties.PropertiesManage;

import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.MsgDialogCancelListener;
import com.torrono.cyapp.listener.MsgDialogConfirmListener;

public class AgreementDialog extends AppCenterDialog {

    /**
     * Filled in by AgreementDialog_ViewBinding, so it is only non-null between bind and unbind.
     */
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    /**
     * Both listeners are optional; a null listener means the button only dismisses the dialog.
     */
    MsgDialogConfirmListener confirmListener;
    MsgDialogCancelListener dialogCancelListener;

    /**
     * Both buttons share this handler, which dismisses first and then runs the callback, so a
     * callback that opens another dialog is not stacked under this one.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel: {
                dismiss();
                if (dialogCancelListener != null)
                    dialogCancelListener.cancel();
            }
            break;
            case R.id.tv_confirm: {
                dismiss();
                if (confirmListener != null)
                    confirmListener.confirm();
            }
            break;
        }
    }

    /**
     * Supplies the layout resource id; the return type is Object because of the overridden base
     * method.
     */
    @Override
    public Object setLayout() {
        return R.layout.dialog_agreement;
    }

    public void setConfirmListener(MsgDialogConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(MsgDialogCancelListener cancelListener) {
        this.dialogCancelListener = cancelListener;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull Dialog dialog) {

        // A zero mask stops the TextView from running its own link detection over the text, so
        // only the anchors built below carry links.
        tvMsg.setAutoLinkMask(0);

        // The outer format has two %s slots for the anchor markup. The body text is grey and the
        // links are blue, and each href is the RS_HOST value with "/page4.html" or "/page6.html"
        // appended as is.
        String content = String.format(
                "<font color='#7D7E80'>欢迎使用梨日记APP。我们非常重视您的个人信息和隐私保护，在您使用“梨日记”服务之前，请您务必审慎阅读</font>" +
                "%s" +
                "<font color='#7D7E80'> 和 </font>" +
                "%s" +
                "，<font color='#7D7E80'>并充分理解协议条款内容。我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。</font>",
                String.format("<font color='#449DFC'><a href='%s'>《用户协议》</a></font>", PropertiesManage.getInstance().getValue("RS_HOST") + "/page4.html"),
                String.format("<font color='#449DFC'><a href='%s'>《隐私政策》</a></font>", PropertiesManage.getInstance().getValue("RS_HOST") + "/page6.html"));

        tvMsg.setText(getClickableHtml(content));
        // An opaque white press highlight keeps a tapped link from showing the default highlight
        // color.
        tvMsg.setHighlightColor(Color.parseColor("#ffffffff"));
        // Without LinkMovementMethod the TextView does not pass taps to its spans, and the links
        // would not respond.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Lays a ClickableSpan over the exact range of one URLSpan, using the same flags, and leaves
     * the URLSpan in place. updateDrawState removes the underline and paints the link text the
     * same blue as its font tag.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                urlSpan.getURL();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#449DFC"));//设置:连接内容颜色
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Html.fromHtml returns an immutable Spanned, so it is copied into a SpannableStringBuilder
     * that can take new spans. If the HTML has no anchors, the span array is empty and the copy is
     * returned unchanged.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // The length of spannedHtml equals the length of the builder because the builder is a
        // copy, so every URLSpan is found.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);

        for (URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Always uses the fixed tag "dialog" with the given FragmentManager.
     */
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "dialog");
    }

    /**
     * Answers false to the base class's outside-touch setting, so an outside tap does not close
     * this dialog.
     */
    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }
}
