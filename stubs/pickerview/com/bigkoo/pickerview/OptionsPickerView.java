// Stand-in for the Android-PickerView library's OptionsPickerView: a one-column option picker
// (a NumberPicker in a dialog) that reports the chosen index.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final NumberPicker wheel;
    private final Builder builder;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        wheel = new NumberPicker(context);
        wheel.setId(android.R.id.list);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        initViews(wheel, builder.cancelText, builder.submitText, builder.cancelColor, builder.submitColor,
                builder.titleBgColor, builder.bgColor, true);
    }

    /**
     * Fills the wheel and turns it to the preselected entry.
     */
    public void setPicker(List<?> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            // Each item shows its String.valueOf text, whereas the library shows
            // getPickerViewText() for items that implement its IPickerViewData.
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        wheel.setDisplayedValues(names.length > 0 ? names : null);
        wheel.setValue(Math.min(builder.selectOption, wheel.getMaxValue()));
    }

    @Override
    protected void returnData(View v) {
        if (builder.listener != null) {
            builder.listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }

    /**
     * Divider, centre colour, label, text size, mask and decor view only style the original's
     * wheel; the dialog here keeps its own look.
     */
    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String cancelText = "取消";
        private String submitText = "确定";
        private int cancelColor = 0xFF057dff;
        private int submitColor = 0xFF057dff;
        private int titleBgColor = 0xFFf5f5f5;
        private int bgColor = Color.WHITE;
        private int selectOption;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelText(String text) { cancelText = text; return this; }

        public Builder setSubmitText(String text) { submitText = text; return this; }

        public Builder setCancelColor(int color) { cancelColor = color; return this; }

        public Builder setSubmitColor(int color) { submitColor = color; return this; }

        public Builder setTitleBgColor(int color) { titleBgColor = color; return this; }

        public Builder setBgColor(int color) { bgColor = color; return this; }

        public Builder setSelectOptions(int option) { selectOption = option; return this; }

        public Builder setContentTextSize(int size) { return this; }

        public Builder setDividerColor(int color) { return this; }

        public Builder setTextColorCenter(int color) { return this; }

        /**
         * The argument is ignored, so the picker opens in its own Dialog whatever is passed; the
         * library lays it over the bottom of the activity's decor view unless isDialog(true) is
         * set.
         */
        public Builder isDialog(boolean isDialog) { return this; }

        public Builder isCenterLabel(boolean centerLabel) { return this; }

        public Builder setBackgroundId(int backgroundId) { return this; }

        public Builder setDecorView(ViewGroup decorView) { return this; }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
