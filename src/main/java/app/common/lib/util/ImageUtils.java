/*
 * Static helpers that each return a new bitmap: one rotated through a Matrix with filtering, one
 * cut from the centre of the source.
 */
package app.common.lib.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {

    // Rotates clockwise by the given degrees
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Cuts the centered width x height area out of the bitmap
    public static Bitmap crop(Bitmap bitmap, int width, int height) {
        // For a 100x80 bitmap cropped to 60x40, x is 20 and y is 20.
        int x = (bitmap.getWidth() - width) / 2;
        int y = (bitmap.getHeight() - height) / 2;
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
