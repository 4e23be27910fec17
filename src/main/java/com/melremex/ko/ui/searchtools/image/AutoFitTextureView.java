package com.melremex.ko.ui.searchtools.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that shrinks one side of its measured size so the view keeps the ratio set by
 * setAspectRatio.
 */
public class AutoFitTextureView extends TextureView {

	private int ratioWidth = 0;
	private int ratioHeight = 0;

	public AutoFitTextureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio calculated from the parameters. Note that the actual
	 * sizes of parameters don't matter, that is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
	 * 
	 * @param width Relative horizontal size
	 * @param height Relative vertical size
	 */
	public void setAspectRatio(int width, int height) {
		if(width < 0 || height < 0) {
			throw new IllegalArgumentException("Size cannot be negative.");
		}
		// Skips requestLayout when the ratio is unchanged, so repeated calls with the same size
		// cost no relayout.
		if(this.ratioWidth == width && this.ratioHeight == height) {
			return;
		}
		this.ratioWidth = width;
		this.ratioHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// A zero in either part (the initial state) means no ratio, so the full available size is
		// used.
		if(this.ratioWidth == 0 || this.ratioHeight == 0) {
			setMeasuredDimension(width, height);
		} else {
			// The narrower side limits the view. With 1080x1920 available and ratio 4:3, 1920*4/3
			// = 2560 > 1080, so the height becomes 1080*3/4 = 810. Integer division truncates.
			if(width < height * this.ratioWidth / this.ratioHeight) {
				setMeasuredDimension(width, width * this.ratioHeight / this.ratioWidth);
			} else {
				setMeasuredDimension(height * this.ratioWidth / this.ratioHeight, height);
			}
		}
	}

}
