/*
 * Builds a date-and-time picker from wheel views whose ranges narrow at the ends of the allowed
 * range, and returns the chosen time to the listener. Here the view is added straight into the
 * activity's content view and removed on close, with no slide animation, and dismiss is private,
 * while the library's picker slides in from the bottom and offers a public dismiss.
 */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torrono.cyapp.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, 3.x): a date/time picker
 * shown at the bottom of the activity, one wheel per field that setType turns on (year, month,
 * day, hour, minute, second), kept inside the range set by setRangDate. Submit hands the picked
 * time to the listener; cancel or a tap outside closes it. Every row carries its unit (isCenterLabel
 * is accepted; the platform NumberPicker has no single centre label). Only the members the app calls.
 */
public class TimePickerView {

    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] IDS = {R.id.pickerview_year, R.id.pickerview_month, R.id.pickerview_day,
            R.id.pickerview_hour, R.id.pickerview_min, R.id.pickerview_second};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder mBuilder;
    private final ViewGroup mParent;
    private final View mRootView;
    private final NumberPicker[] mWheels = new NumberPicker[6];

    private TimePickerView(final Builder builder) {
        mBuilder = builder;
        mParent = ((Activity) builder.context).findViewById(android.R.id.content);
        mRootView = LayoutInflater.from(builder.context).inflate(R.layout.pickerview_time, mParent, false);
        TextView cancel = mRootView.findViewById(R.id.pickerview_btnCancel);
        TextView submit = mRootView.findViewById(R.id.pickerview_btnSubmit);
        TextView title = mRootView.findViewById(R.id.pickerview_tvTitle);
        if (builder.textContentCancel != null) cancel.setText(builder.textContentCancel);
        if (builder.textContentConfirm != null) submit.setText(builder.textContentConfirm);
        title.setText(builder.textContentTitle);
        cancel.setTextColor(builder.textColorCancel);
        submit.setTextColor(builder.textColorConfirm);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        cancel.setOnClickListener(close);
        mRootView.setOnClickListener(close);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
                dismiss();
                builder.timeSelectListener.onTimeSelect(c.getTime(), null);
            }
        });

        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        if (date.before(builder.startDate)) date = builder.startDate;
        if (date.after(builder.endDate)) date = builder.endDate;
        int[] start = fields(date);
        for (int i = 0; i < 6; i++) {
            mWheels[i] = mRootView.findViewById(IDS[i]);
            mWheels[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            mWheels[i].setWrapSelectorWheel(false);
            final int field = i;
            mWheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateRanges(field + 1, null);
                }
            });
        }
        updateRanges(0, start);
    }

    private int value(int field) {
        return mWheels[field].getValue();
    }

    private static int[] fields(Calendar c) {
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    /**
     * Sets each wheel from field {@code from} on to the values allowed by the wheels before it
     * (months of a boundary year, days of the month, ...), keeping the chosen value (or {@code
     * start}) where it still fits.
     */
    private void updateRanges(int from, int[] start) {
        int[] lo = fields(mBuilder.startDate);
        int[] hi = fields(mBuilder.endDate);
        boolean atLo = true, atHi = true;
        for (int i = 0; i < 6; i++) {
            int min = i == 0 ? lo[0] : i == 1 || i == 2 ? 1 : 0;
            int max = i == 0 ? hi[0] : i == 1 ? 12 : i == 3 ? 23 : i >= 4 ? 59 : daysIn(value(0), value(1));
            if (i < 3 && atLo) min = lo[i];
            if (i < 3 && atHi) max = hi[i];
            if (i >= from) {
                int current = start != null ? start[i] : value(i);
                setRange(mWheels[i], min, max, Math.max(min, Math.min(max, current)), LABELS[i]);
            }
            atLo = atLo && value(i) == lo[i];
            atHi = atHi && value(i) == hi[i];
        }
    }

    private static int daysIn(int year, int month) {
        return calendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    private static void setRange(NumberPicker wheel, int min, int max, int value, String label) {
        String[] shown = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            shown[v - min] = (v < 10 && !"年".equals(label) ? "0" + v : String.valueOf(v)) + label;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(shown);
        wheel.setValue(value);
    }

    public void show() {
        if (mRootView.getParent() == null) {
            mParent.addView(mRootView);
        }
    }

    private void dismiss() {
        mParent.removeView(mRootView);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = {true, true, true, true, true, true};
        private String textContentCancel;
        private String textContentConfirm;
        private String textContentTitle = "";
        private int textColorConfirm = 0xFF057DFF;
        private int textColorCancel = 0xFF057DFF;
        private Calendar date;
        private Calendar startDate = calendar(1900, 0, 1);
        private Calendar endDate = calendar(2100, 11, 31);

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String textContentCancel) {
            this.textContentCancel = textContentCancel;
            return this;
        }

        public Builder setSubmitText(String textContentConfirm) {
            this.textContentConfirm = textContentConfirm;
            return this;
        }

        public Builder setTitleText(String textContentTitle) {
            this.textContentTitle = textContentTitle;
            return this;
        }

        public Builder setSubmitColor(int textColorConfirm) {
            this.textColorConfirm = textColorConfirm;
            return this;
        }

        public Builder setCancelColor(int textColorCancel) {
            this.textColorCancel = textColorCancel;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
