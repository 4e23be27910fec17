/*
 * Animates a field of scaled bitmaps that drift horizontally across the screen and can be sent off
 * it on request. startAnimation fills the sprite list through addSprite, which keeps the list
 * ordered by width, so onDraw paints narrower sprites first and wider ones over them. Each tick of
 * the ValueAnimator moves every visible sprite by its speed times the seconds since the last tick.
 * It then wraps the sprite to the far edge, or hides it when exiting is set, and calls invalidate.
 * resetSprites sets exiting and starts a background task that raises each sprite's speed; a later
 * startAnimation clears exiting and rebuilds the list.
 */
package com.melremex.ko.ui.starter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.melremex.ko.R;
import com.melremex.ko.prefs.DisplayInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FallingBitmapView extends View {
    private Random random;
    private List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Number of sprites added since the last startAnimation. The tick and draw loops use it as
     * their bound, and addSprite increments it with every insert.
     */
    int spriteCount = 0;
    private List<Sprite> sprites = Collections.synchronizedList(new ArrayList<Sprite>());

    /**
     * Start of the current one-second window in onDraw, first set together with lastFrameTime in
     * startAnimation.
     */
    long startTime;
    /**
     * Wall-clock time of the previous tick in milliseconds, from which the tick derives its
     * elapsed seconds.
     */
    long lastFrameTime;
    /**
     * Its animated 0-to-1 value is never read here; it serves only as a source of ticks, kept
     * repeating by the settings at the end of the constructor.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    /**
     * While true, sprites leaving the screen turn invisible instead of respawning, and addSprite
     * adds nothing. resetSprites sets it and startAnimation clears it.
     */
    boolean exiting;
    int frameCount = 0;

    Matrix matrix = new Matrix();
    private ResetSpeedTask resetTask;

    public FallingBitmapView(Context context) {
        super(context);

        bitmaps.clear();
        // Twenty-two bitmaps at indices 0 to 21. addSprite picks one at random and fixes the
        // direction for indices 7 to 10, so the order here matters.
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_0));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_1));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_2));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_3));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_4));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_5));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_6));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_7));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_8));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_9));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_10));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_11));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_12));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_13));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_14));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_15));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_16));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_17));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_18));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_19));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_20));
        bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.img_sejong_21));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                long now = System.currentTimeMillis();
                // Elapsed seconds since the last tick: 16 ms gives 0.016 s, so a sprite with speed
                // 40 moves 0.64 pixels.
                float dt = (now - lastFrameTime) / 1000f;
                lastFrameTime = now;

                for (int i = 0; i < spriteCount; i++) {
                    Sprite sprite = sprites.get(i);
                    if (sprite.visible == false) {
                        continue;
                    }

                    if (sprite.fromLeft) {
                        sprite.x += sprite.speed.get() * dt;
                        if (sprite.x > DisplayInfo.screenWidth) {
                            if (exiting) {
                                sprite.visible = false;
                            } else {
                                // respawn
                                sprite.x = 0 - sprite.width;
                                // The vertical position may start half a sprite above the top:
                                // with screenHeight 1920 and height 100, y falls between -50 and
                                // just under 1870.
                                sprite.y = (float)Math.random() * DisplayInfo.screenHeight - sprite.height / 2;
                            }
                        }
                    } else {
                        sprite.x -= sprite.speed.get() * dt;
                        if (sprite.x + sprite.width < 0) {
                            if (exiting) {
                                sprite.visible = false;
                            } else {
                                sprite.x = DisplayInfo.screenWidth;
                                sprite.y = (float)Math.random() * DisplayInfo.screenHeight - sprite.height / 2;
                            }
                        }
                    }
                }

                invalidate();
            }
        });
        // Infinite repeats keep ticks coming until pauseAnimation or startAnimation cancels them.
        // The 3000 ms duration only sets the cycle length, since movement uses real elapsed time.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000);
    }

    /**
     * Ignored in exit mode. startAnimation clears exiting before adding sprites for this reason.
     */
    private void addSprite() {
        if (exiting) {
            return;
        }

        if (random == null) {
            random = new Random();
        }

        int pickIndex = random.nextInt(bitmaps.size());

        Bitmap bitmap = bitmaps.get(pickIndex);

        // Alternates direction by insertion count, with even counts coming from the left, unless
        // the picked bitmap is one of the four with a fixed direction.
        boolean fromLeft = spriteCount % 2 == 0;
        if (pickIndex == 7 || pickIndex == 9) {
            fromLeft = true;
        } else if (pickIndex == 8 || pickIndex == 10) {
            fromLeft = false;
        }

        Sprite sprite = Sprite.create(random, DisplayInfo.screenWidth, DisplayInfo.screenHeight, bitmap, fromLeft);

        if (spriteCount == 0) {
            sprites.add(sprite);
            spriteCount++;
            return;
        }

        // Keeps the list ordered by ascending width: the new sprite goes before the first wider
        // one, so widths 30, 50, 80 plus 60 gives 30, 50, 60, 80. Equal widths go after existing
        // ones, and a sprite at least as wide as all others is appended after the loop.
        for (Sprite prev : sprites) {
            if (prev.width > sprite.width) {        // 나와 더 이상 큰게 처음 나온다면
                int insertIndex = sprites.indexOf(prev);
                if (insertIndex < 0) {
                    sprites.add(0, sprite);
                    spriteCount++;
                } else {
                    sprites.add(insertIndex, sprite);
                    spriteCount++;
                }
                return;
            }
        }
        sprites.add(sprite);
        spriteCount++;
    }

    /**
     * Sets exiting so no sprite respawns, cancels a task that is still running, and starts a new
     * one. With 50 sprites spaced 20 ms apart, all reach the new speed after about one second and
     * then leave the screen.
     */
    public void resetSprites() {
        exiting = true;
        if (resetTask != null && resetTask.getStatus() == AsyncTask.Status.RUNNING) {
            resetTask.cancel(true);
        }
        resetTask = new ResetSpeedTask();
        resetTask.execute();
    }

    public void pauseAnimation() {
        animator.cancel();
    }

    public void resumeAnimation() {
        // As in startAnimation, so the first tick does not move sprites by the time spent paused.
        lastFrameTime = System.currentTimeMillis();
        animator.start();
    }

    public void startAnimation() {
        animator.cancel();
        exiting = false;

        if (resetTask != null && resetTask.getStatus() == AsyncTask.Status.RUNNING) {
            resetTask.cancel(true);
        }
        sprites.clear();
        spriteCount = 0;

        for (int i = 0; i < 50; i++) {
            addSprite();
        }

        startTime = lastFrameTime = System.currentTimeMillis();
        frameCount = 0;
        animator.start();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Sprite sprite;

        for (int i = 0; i < spriteCount; i++) {
            sprite = sprites.get(i);

            // The two translations cancel each other's half-size offsets exactly, since both come
            // from the same integer division, so the bitmap's top-left lands at (x, y).
            matrix.setTranslate(-sprite.width /2 , -sprite.height /2);
            matrix.postTranslate(sprite.width / 2 + sprite.x, sprite.height / 2 + sprite.y);

            canvas.drawBitmap(sprite.bitmap, matrix, null);
        }
        // Counts frames drawn in the current window; both counters reset once more than 1000 ms
        // have passed since startTime.
        frameCount++;

        long now = System.currentTimeMillis();
        if ( (now - startTime) > 1000) {
            startTime = now;
            frameCount = 0;
        }
    }

    /**
     * Runs off the main thread and writes each sprite's speed, an AtomicInteger, while ticks read
     * it on the main thread.
     */
    private class ResetSpeedTask extends AsyncTask<Void, Void, Void> {
        @Override protected Void doInBackground(Void... params) {
            // A copy, taken under the list's lock, because startAnimation clears and refills the
            // list on the main thread while this loop sleeps.
            for (Sprite sprite : new ArrayList<>(sprites)) {
                if (isCancelled()) {
                    return null;
                }
                // A speed of 4000 pixels per second crosses a 1080-pixel-wide screen in about 0.27
                // s.
                sprite.speed.set(4000);
                // Staggers the speed-up so sprites leave one after another; cancellation is
                // checked between steps.
                SystemClock.sleep(20);
            }
            return null;
        }
    }
}
