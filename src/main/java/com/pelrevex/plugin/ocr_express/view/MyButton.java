/*
 * Button that dims its background to alpha 125 while pressed and restores 255 on release or
 * cancel. setTouch switches both the enabled state and this dimming.
 */
package com.pelrevex.plugin.ocr_express.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 自定义按钮，按压时改变背景透明度
 */
public class MyButton extends Button {
    /**
     * Field initializers run after the Button constructor, so this holds the background applied
     * from the XML attributes.
     */
    Drawable drawable = getBackground();
    // 是否可触摸
    private boolean isTouch = true;

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Amounts to setEnabled(touch). It also sets the flag that turns dimming on or off.
     */
    public void setTouch(boolean touch) {
        if (!touch){
            setEnabled(false);
        }else {
            setEnabled(true);
        }
        isTouch = touch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is off, or there is no background, events still reach super but the
        // background is left unchanged.
        if(isTouch && drawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // mutate keeps the alpha change off other views that share this drawable's
                    // state.
                    drawable.mutate().setAlpha(125);
                    setBackground(drawable);
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    drawable.mutate().setAlpha(255);
                    setBackground(drawable);
                    break;
                }
            }
        }
        // Always passes the event on, so click handling works as for a plain Button.
        return super.onTouchEvent(event);
    }

}
