/*
 * A circular pulse drawn by PulseView. The constructor sets an anti-aliased fill paint, and a
 * one-shot layout listener then sets the radius to half the measured width. onDraw fills a circle
 * of that radius with its centre at (radius, radius), so the circle fits the view's left and top
 * edges.
 */
package com.melremex.ko.ui.searchtools.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class PulseView extends View {

	private final Paint paint = new Paint();
	private float radius;

	public PulseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint.setColor(Color.parseColor("#22CD5C5C"));
		this.paint.setAntiAlias(true);

		observeLayout();
	}

	private void observeLayout() {
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				PulseView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Integer division happens before the value is stored, so an odd width such as 101
				// gives a radius of 50. Until the first layout the radius stays 0 and nothing
				// visible is drawn.
				PulseView.this.radius = PulseView.this.getMeasuredWidth() / 2;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(this.radius, this.radius, this.radius, this.paint);
	}
}
