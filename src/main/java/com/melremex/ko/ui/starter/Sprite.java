/*
 * Builds one drifting sprite with a random size, speed and off-screen start; FallingBitmapView
 * then moves and draws it through these fields.
 */
package com.melremex.ko.ui.starter;

import android.graphics.Bitmap;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class Sprite {
    Bitmap bitmap;
    int height;
    boolean fromLeft;

    float x;
    float y;
    int width;

    AtomicInteger speed = new AtomicInteger(0);
    boolean visible = true;

    /**
     * Width is screenWidth/30 plus up to screenWidth/10, height keeps the bitmap's aspect ratio,
     * and speed is in pixels per second. For a screenWidth of 1080, width is 36 to 143 and speed
     * is 10 to 49. A screenWidth below 27 makes a nextInt bound zero and throws.
     */
    static Sprite create(Random random, int screenWidth, int screenHeight, Bitmap original, boolean fromLeft) {
        Sprite sprite = new Sprite();
        float width = (screenWidth / 30) + random.nextInt(screenWidth / 10);
        float height = width * ((float)original.getHeight() / (float)original.getWidth());
        sprite.width = (int)width;
        sprite.height = (int)height;
        sprite.speed.set((screenWidth / 100) + random.nextInt(screenWidth / 27));
        sprite.fromLeft = fromLeft;

        int leftOffset = random.nextInt(screenWidth / 3);
        if (sprite.fromLeft) {
            sprite.x = 0 - sprite.width - leftOffset;
        } else {
            sprite.x = screenWidth + leftOffset;
        }
        sprite.y = random.nextInt(screenHeight) - sprite.height / 2;
        sprite.bitmap = Bitmap.createScaledBitmap(original, sprite.width, sprite.height, true);

        return sprite;
    }
}
