/*
 * Layout, centered gravity and cancel rules come from the hooks that BaseDialog reads in onCreate.
 * The text watcher mirrors the field into daofuPrice, so every callback sees the latest text.
 */
package com.pelrevex.plugin.weiciscanner.pop;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.pelrevex.plugin.weiciscanner.R;

/**
 * Collect-on-delivery dialog; the typed amount goes to the listener on a close-button click or an
 * outside touch.
 */
public class DaoFuPop extends BaseDialog implements View.OnClickListener {


    /**
     * Assigned in initView, so it is null until the dialog has been shown once.
     */
    EditText tvRemark;
    String daofuPrice;

    private OnClickListener clickListener;

    public DaoFuPop(Context context) {
        super(context);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.pop_daofu2;
    }

    @Override
    protected boolean isBackCancelable() {
        return true;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected int setGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int setAnimationStyle() {
        return R.style.app_dialog_animation;
    }

    @Override
    protected void initView() {
        // view exists here because BaseDialog inflates it before calling initView.
        view.findViewById(R.id.pop_diss).setOnClickListener(this);
        tvRemark = view.findViewById(R.id.tv_remark);
        tvRemark.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The amount stays null until the first edit.
                daofuPrice = s.toString();
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, which creates tvRemark, so the keyboard
        // request has to come after it.
        super.show();
        popupInputMethodWindow(mContext, tvRemark);
    }

    @Override
    public void onTouchOutside() {
        // Only notifies the listener. BaseDialog's onTouchEvent does the closing, cancelling the
        // dialog because touch-outside cancelling is on.
        if (clickListener != null) {
            clickListener.OnComplet(daofuPrice);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses first and then hands over the amount, which is null if the field was never
        // edited.
        dismiss();
        if (clickListener != null) {
            clickListener.OnComplet(daofuPrice);
        }
    }

    public interface OnClickListener {
        void OnComplet(String daofuPrice);
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void addTextChangedClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void clearInfo() {
        // Null before the first show; setText also fires the watcher, so daofuPrice follows.
        if (tvRemark != null) {
            tvRemark.setText("");
        }
    }

}
