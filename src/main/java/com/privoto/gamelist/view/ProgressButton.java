/*
 * Draws a grey track and a blue fill in proportion to progress behind the button's own text, and
 * forwards clicks to one listener interface.
 */
package com.privoto.gamelist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button whose background fills from the left with the download progress (0..100).
 */
public class ProgressButton extends Button {
	private final Paint paint = new Paint();
	private int progress;
	private OnProgressButtonClickListener listener;

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered here, so a later setOnClickListener on this view would replace the
		// forwarding.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click before any listener is set is ignored.
				if (listener != null)
					listener.onClickListener();
			}
		});
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setOnProgressButtonClickListener(OnProgressButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xFFE0E0E0);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(0xFF4285F4);
		// At width 200 and progress 30 the fill ends at 60 pixels; values outside 0..100 are drawn
		// as given.
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
		// Called last so the text is painted over both bars.
		super.onDraw(canvas);
	}

	public interface OnProgressButtonClickListener {
		void onClickListener();
	}
}
