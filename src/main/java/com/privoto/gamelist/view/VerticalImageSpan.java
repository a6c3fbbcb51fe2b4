/*
 * Centres an image span on the text line: getSize widens the line metrics so the image fits, and
 * draw offsets the image from the baseline by the same amount.
 */
package com.privoto.gamelist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan drawn centred on the text line instead of sitting on the baseline.
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, int drawableRes) {
		super(context, drawableRes);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Rect rect = getDrawable().getBounds();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			// Offset of the image top from the baseline: with ascent -30, descent 8 and an image
			// 40 tall, it is (-22 - 40) / 2 = -31.
			int top = (pfm.ascent + pfm.descent - rect.height()) / 2;
			fm.ascent = fm.top = Math.min(pfm.ascent, top);
			// The line grows only where the image sticks out past the text; in that example,
			// ascent becomes -31 and descent 9.
			fm.descent = fm.bottom = Math.max(pfm.descent, top + rect.height());
		}
		// The width is the right edge of the bounds, which assumes the bounds start at x 0.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		canvas.save();
		// The same offset as in getSize, counted from the baseline y, so the drawing lands in the
		// space that was reserved.
		canvas.translate(x, y + (fm.ascent + fm.descent - d.getBounds().height()) / 2);
		d.draw(canvas);
		canvas.restore();
	}
}
