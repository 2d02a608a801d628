package com.pelrevex.plugin.ocr_express.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MyImageView extends ImageView {
   /**
    * The image the last touch dimmed: taken again at each touch, so an image set later is the one
    * dimmed.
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
        // Without a drawable there is nothing to dim and the event goes straight to super.
        drawable = getDrawable();
        if (drawable==null){
            return super.onTouchEvent(event);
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
        // Re-applies the current drawable on every event, so the alpha change shows.
        setImageDrawable(drawable);
        return super.onTouchEvent(event);
    }
}
