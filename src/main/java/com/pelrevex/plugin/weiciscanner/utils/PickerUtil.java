/*
 * Opens wheel pickers from the bigkoo pickerview library with shared colours and Chinese cancel
 * and confirm labels. The option pickers preselect the entry that matches a TextView's text and
 * pass the choice to the caller's listener. The first two date pickers read and write that
 * TextView themselves as year-month-day text, while the last one leaves the columns, range, start
 * value and result handling to the caller. The ViewGroup overloads attach the picker to the given
 * view through setDecorView instead of the default one.
 */
package com.pelrevex.plugin.weiciscanner.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.pelrevex.plugin.weiciscanner.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerUtil {
    public static void showOptionssPickerView(Context context, List<String> optionsItems, final TextView textView, OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {

        // Index shown first. It stays 0 when the text is empty, the list is empty or no item
        // equals the text. Only the first match counts: for items A, B, B with text B, index 1 is
        // selected.
        int select = 0;
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            if (optionsItems.size() > 0) {
                for (int i = 0; i < optionsItems.size(); i++) {
                    if (optionsItems.get(i).equals(textView.getText().toString())) {
                        select = i;
                        break;
                    }
                }
            }
        }

        // The TextView is only read here. The chosen index goes to onOptionsSelectListener, which
        // has to update the text if that is wanted.
        OptionsPickerView pickerView = new OptionsPickerView.Builder(context, onOptionsSelectListener).setCancelText("取消").setSubmitText("确定").setContentTextSize(18).setDividerColor(
                context.getResources().getColor(R.color.line)).setSelectOptions(select).setBgColor(Color.WHITE).setTitleBgColor(context.getResources().getColor(R.color.colorPrimary)).setCancelColor(Color.WHITE).setSubmitColor(Color.WHITE).setTextColorCenter(Color.BLACK)
                .isDialog(false).isCenterLabel(false).setBackgroundId(0x66000000).build();//设置外部遮罩颜色
        // A single list gives one wheel of strings.
        pickerView.setPicker(optionsItems);
        pickerView.show();
    }

    public static void showOptionssPickerView(Context context, ViewGroup viewGroup, List<String> optionsItems, final TextView textView, OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {

        // Same preselection as in the overload above.
        int select = 0;
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            if (optionsItems.size() > 0) {
                for (int i = 0; i < optionsItems.size(); i++) {
                    if (optionsItems.get(i).equals(textView.getText().toString())) {
                        select = i;
                        break;
                    }
                }
            }
        }

        // Differs from the other overload only in setDecorView(viewGroup), which places the picker
        // inside that view.
        OptionsPickerView pickerView = new OptionsPickerView.Builder(context, onOptionsSelectListener).setCancelText("取消").setSubmitText("确定").setContentTextSize(18).setDividerColor(
                context.getResources().getColor(R.color.line)).setSelectOptions(select).setBgColor(Color.WHITE).setTitleBgColor(context.getResources().getColor(R.color.colorPrimary)).setCancelColor(Color.WHITE).setSubmitColor(Color.WHITE).setTextColorCenter(Color.BLACK)
                .isDialog(false).setDecorView(viewGroup).isCenterLabel(false).setBackgroundId(0x66000000).build();//设置外部遮罩颜色
        pickerView.setPicker(optionsItems);
        pickerView.show();
    }

    public static void showTimePickerView(Context context, final TextView textView) {
        // Starts at the current date and time; Calendar.set below changes only the year, month and
        // day.
        Calendar selectedDate = Calendar.getInstance();
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            // Expects three numeric parts separated by '-'. Other text throws
            // NumberFormatException or ArrayIndexOutOfBoundsException, and neither is caught here.
            String[] split = textView.getText().toString().split("-");
            // Calendar months start at 0, so a month written as 03 becomes index 2.
            selectedDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        }

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Months are 0-based here too, with 0 for January and 11 for December, so the range runs
        // from the first day of the start year to the last day of the end year.
        startDate.set(2013, 0, 1);
        endDate.set(2020, 11, 31);

        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            // Called on confirm with the chosen day. The setType flags below show only the year,
            // month and day wheels and hide hour, minute and second.
            @Override
            public void onTimeSelect(Date date, View v) {
                // The same pattern the parser above reads, so reopening the picker starts at the
                // chosen day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                textView.setText(sdf.format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setCancelText("取消").setSubmitText("确定").setContentSize(18).setTitleSize(20).setOutSideCancelable(true).isCyclic(false).setTitleColor(Color.WHITE)//标题文字颜色
                .setSubmitColor(Color.WHITE)//确定按钮文字颜色
                .setCancelColor(Color.WHITE)//取消按钮文字颜色
                .setTitleBgColor(context.getResources().getColor(R.color.colorPrimary))//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    public static void showTimePickerView(Context context, ViewGroup viewGroup, final TextView textView) {
        // Same parsing, fixed range and output as the overload above; only setDecorView(viewGroup)
        // differs.
        Calendar selectedDate = Calendar.getInstance();
        if (!TextUtils.isEmpty(textView.getText().toString())) {
            String[] split = textView.getText().toString().split("-");
            selectedDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        }

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2013, 0, 1);
        endDate.set(2020, 11, 31);

        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                textView.setText(sdf.format(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setCancelText("取消").setSubmitText("确定").setContentSize(18).setTitleSize(20).setOutSideCancelable(true).isCyclic(false).setTitleColor(Color.WHITE)//标题文字颜色
                .setSubmitColor(Color.WHITE)//确定按钮文字颜色
                .setCancelColor(Color.WHITE)//取消按钮文字颜色
                .setTitleBgColor(context.getResources().getColor(R.color.colorPrimary))//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .setDecorView(viewGroup)
                .build();
        pvTime.show();
    }

    /**
     * y, M and d choose which of the year, month and day wheels appear, and hour, minute and
     * second are always off. Content text is size 20 here, against 18 in the other overloads.
     */
    public static void showTimePickerView(Context context, boolean y, boolean M, boolean d, Calendar startDate, Calendar endDate, Calendar selectedDate, TimePickerView.OnTimeSelectListener onTimeSelectListener) {
        // The caller's listener receives the chosen Date, and nothing here writes it to a view.
        TimePickerView pvTime = new TimePickerView.Builder(context, onTimeSelectListener)
                .setType(new boolean[]{y, M, d, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentSize(20)
                .setTitleSize(20)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(Color.WHITE)//标题文字颜色
                .setSubmitColor(Color.WHITE)//确定按钮文字颜色
                .setCancelColor(Color.WHITE)//取消按钮文字颜色
                .setTitleBgColor(context.getResources().getColor(R.color.colorPrimary))//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }
}
