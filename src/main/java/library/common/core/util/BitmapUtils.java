/*
 * Downloads an image on the calling thread and decodes it; try-with-resources closes the stream
 * whether decoding succeeds or not.
 */
package library.common.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    // Downloads and decodes the image; null when that fails for any reason
    public static Bitmap loadBitmap(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
