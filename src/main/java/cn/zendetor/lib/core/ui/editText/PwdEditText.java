/*
 * An EditText that takes only digits, masked as a password and capped at four characters by a
 * length filter. A TextWatcher calls the listener each time the text reaches exactly four
 * characters.
 */
package cn.zendetor.lib.core.ui.editText;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * A box for a 4-digit PIN that reports the PIN once all its digits are typed.
 */
public class PwdEditText extends AppCompatEditText {

    /**
     * Both the length filter and the completion check read this value, so changing it here changes
     * both.
     */
    private static final int LENGTH = 4;

    public interface OnInputFinishListener {
        void onInputFinish(String password);
    }

    private OnInputFinishListener mListener;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Together these flags bring up a numeric keyboard and mask the digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Typing past four characters is ignored, and longer pasted text is cut to four.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener fires every time the length becomes four; deleting one digit and
                // typing it again fires it again, and so does setText with four characters.
                if (s.length() == LENGTH && mListener != null) {
                    mListener.onInputFinish(s.toString());
                }
            }
        });
    }

    /**
     * Passing null stops the notifications.
     */
    public void setOnInputFinishListener(OnInputFinishListener listener) {
        this.mListener = listener;
    }
}
