package com.brivovan.phonenumer.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brivovan.phonenumer.utils.Tools;

/**
 * Drawn over the preview: the scan frame, with the area around it dimmed, and the hint text
 * that setScanText gives under the frame.
 */
public class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect frame = new Rect();
	private String scanText;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(Tools.dip2px(context, 14));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(Tools.dip2px(context, 2));
	}

	public void setScanText(String scanText) {
		this.scanText = scanText;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The frame is three quarters of the width, a third as high as wide, in the upper third.
		int frameWidth = width * 3 / 4;
		int frameHeight = frameWidth / 3;
		frame.set((width - frameWidth) / 2, height / 3 - frameHeight / 2, (width + frameWidth) / 2, height / 3 + frameHeight / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x80000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GREEN);
		canvas.drawRect(frame, paint);

		if (scanText != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawText(scanText, width / 2f, frame.bottom + paint.getTextSize() * 2, paint);
		}
	}
}
