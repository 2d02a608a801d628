// Stand-in for the Android-PickerView library's TimePickerView: a year-month-day picker (a
// DatePicker in a dialog, limited to the given range) that reports the chosen date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private final DatePicker wheel;
    private final OnTimeSelectListener listener;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        wheel = new DatePicker(context);
        // A range is used only when both ends are given, whereas the library also accepts a start
        // alone or an end alone.
        if (builder.startDate != null && builder.endDate != null) {
            wheel.setMinDate(builder.startDate.getTimeInMillis());
            wheel.setMaxDate(builder.endDate.getTimeInMillis());
        }
        if (builder.date != null) {
            wheel.updateDate(builder.date.get(Calendar.YEAR), builder.date.get(Calendar.MONTH),
                    builder.date.get(Calendar.DAY_OF_MONTH));
        }
        initViews(wheel, builder.cancelText, builder.submitText, builder.cancelColor, builder.submitColor,
                builder.titleBgColor, builder.bgColor, builder.outSideCancelable);
    }

    @Override
    protected void returnData(View v) {
        if (listener != null) {
            Calendar picked = Calendar.getInstance();
            // Only year, month and day are set on a Calendar of the current moment, so the Date
            // carries the time of day at submit. The library instead gives the hours, minutes and
            // seconds its hidden wheels kept from setDate.
            picked.set(wheel.getYear(), wheel.getMonth(), wheel.getDayOfMonth());
            listener.onTimeSelect(picked.getTime(), v);
        }
    }

    /**
     * Only year, month and day are picked (the callers hide the time columns); column choice,
     * labels, sizes, title colour, cycling and decor view only style the original's wheels.
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String cancelText = "取消";
        private String submitText = "确定";
        private int cancelColor = 0xFF057dff;
        private int submitColor = 0xFF057dff;
        private int titleBgColor = 0xFFf5f5f5;
        private int bgColor = Color.WHITE;
        private boolean outSideCancelable = true;
        private Calendar date, startDate, endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelText(String text) { cancelText = text; return this; }

        public Builder setSubmitText(String text) { submitText = text; return this; }

        public Builder setCancelColor(int color) { cancelColor = color; return this; }

        public Builder setSubmitColor(int color) { submitColor = color; return this; }

        public Builder setTitleBgColor(int color) { titleBgColor = color; return this; }

        public Builder setBgColor(int color) { bgColor = color; return this; }

        public Builder setOutSideCancelable(boolean cancelable) { outSideCancelable = cancelable; return this; }

        public Builder setDate(Calendar date) { this.date = date; return this; }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setType(boolean[] type) { return this; }

        public Builder setContentSize(int size) { return this; }

        public Builder setTitleSize(int size) { return this; }

        public Builder setTitleColor(int color) { return this; }

        public Builder isCyclic(boolean cyclic) { return this; }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) { return this; }

        public Builder isCenterLabel(boolean centerLabel) { return this; }

        public Builder isDialog(boolean isDialog) { return this; }

        public Builder setDecorView(ViewGroup decorView) { return this; }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
