/*
 * Draws a solid colour clipped to a rectangle anchored at the view's top-left corner, and animates
 * that rectangle's width. animateCrop runs an ObjectAnimator on the "imageCrop" property, which
 * reaches setImageCrop by name and sweeps progress from 1.0 down to 0.0, so the coloured area
 * grows from nothing to full width. Each call rebuilds cropRect from the current view size and
 * invalidates. onDraw then fills cropRect with cropSpec's colour, or draws nothing while the
 * rectangle is empty.
 */
package com.melremex.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import app.model.Marking;

public class CropView extends View {

    private final Rect cropRect = new Rect();

    public Marking cropSpec;
    public CropState drawState;

    public enum CropState {
        NEW_DRAWN,
        STORED
    }

    public CropView(Context context, Marking cropSpec, CropState drawState) {
        super(context);

        this.cropSpec = cropSpec;
        this.drawState = drawState;
    }

    public void animateCrop(long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "imageCrop", 1.0f, 0.0f);
        animator.setDuration(duration);
        animator.start();
    }

    public void resetCrop() {
        cropRect.set(0, 0, cropSpec.width, cropSpec.height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropRect.isEmpty())
            return ;

        canvas.clipRect(cropRect);
        if (cropSpec != null) {
            canvas.drawColor(cropSpec.color);
        }
    }

    /*
     * The visible area shrinks from the right as progress approaches 1.0
     */
    public void setImageCrop(float progress) {
        int width = this.getWidth();
        if (width < 0) return ;

        int height = this.getHeight();
        // Example: with width 200, progress 0.25 gives a right edge of 200 - 50 = 150; progress
        // 1.0 gives an empty rectangle, which onDraw skips.
        cropRect.set(0, 0, width - (int) (width * progress), height);

        invalidate();
    }

    public void setState(CropState state){
        drawState = state;
    }
}
