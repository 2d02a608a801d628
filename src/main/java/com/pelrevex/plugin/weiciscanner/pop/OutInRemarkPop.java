/*
 * Centered dialog for typing a remark, built on BaseDialog the same way as the amount dialog. The
 * watcher copies each edit into beizhu, and show raises the keyboard. The close button and an
 * outside touch both pass beizhu to the listener.
 */
package com.pelrevex.plugin.weiciscanner.pop;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.pelrevex.plugin.weiciscanner.R;

public class OutInRemarkPop extends BaseDialog implements View.OnClickListener {


    EditText tvRemark;
    /**
     * Holds the last text seen by the watcher. It is null until the first edit, and "" after
     * clearInfo on a dialog that has been shown.
     */
    String beizhu;

    private OnClickListener clickListener;

    public OutInRemarkPop(Context context) {
        super(context);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.pop_out_in_remark2;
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
        view.findViewById(R.id.pop_diss).setOnClickListener(this);
        tvRemark = view.findViewById(R.id.tv_remark);
        tvRemark.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                beizhu = s.toString();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so onCreate has already created tvRemark.
        popupInputMethodWindow(mContext, tvRemark);
    }

    @Override
    public void onTouchOutside() {
        // BaseDialog's touch handling closes the dialog; this method only reports the remark.
        if (clickListener != null) {
            clickListener.OnComplet(beizhu);
        }
    }

    @Override
    public void onClick(View v) {
        // The dismiss comes before the callback.
        dismiss();
        if (clickListener != null) {
            clickListener.OnComplet(beizhu);
        }
    }

    public interface OnClickListener {
        void OnComplet(String remark);
    }

    public void addTextChangedClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void clearInfo() {
        // tvRemark is null until the dialog has been shown once. setText fires the watcher, which
        // resets beizhu.
        if (tvRemark != null) {
            tvRemark.setText("");
        }
    }

}
