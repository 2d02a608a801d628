package com.pelrevex.plugin.ocr_express.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MyImageView extends ImageView {
   /**
    * Captured after the super constructor, so it is the XML source image. Drawables set later are
    * not tracked here.
    */
   Drawable drawable =getDrawable();

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable the event is consumed and super is skipped, so no click is delivered.
        if (drawable==null){
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                drawable.mutate().setAlpha(125);
                break;
            }
            case MotionEvent.ACTION_UP:{
                drawable.mutate().setAlpha(255);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                drawable.mutate().setAlpha(255);
                break;
            }
        }
        // Re-applies the captured drawable on every event, so touching restores the XML image.
        setImageDrawable(drawable);
        return super.onTouchEvent(event);
    }
}
