/*
 * Provides static, stateless text helpers for URLs and Hangul: trimming, key and percent encoding,
 * Hangul character tests, an http/https filter, and reading a whole stream.
 */
package lib.common.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtils {

    // Accepts any text (URLs, e-mails, words); only surrounding white space is dropped
    public static String normalizeUrl(String url) {
        return url.trim();
    }

    // A Firebase key: UTF-8 percent-encoding leaves only letters, digits, '-', '_', '*', '%', '+'
    // and '.', and '.' is encoded as well. Different inputs give different keys.
    public static String encodeKey(String text) throws UnsupportedEncodingException {
        // For example, "a.b@c" encodes to "a.b%40c", and the dot then becomes "%2E", giving
        // "a%2Eb%40c".
        return URLEncoder.encode(text, "UTF-8").replace(".", "%2E");
    }

    public static boolean isHangulSyllable(char c) {
        // Covers precomposed syllables only; separate Jamo are tested by isHangulJamo.
        return c >= '\uAC00' && c <= '\uD7A3';
    }

    // Hangul Jamo, Compatibility Jamo, Jamo Extended-A and Extended-B
    public static boolean isHangulJamo(char c) {
        return (c >= '\u1100' && c <= '\u11FF')
                || (c >= '\u3130' && c <= '\u318F')
                || (c >= '\uA960' && c <= '\uA97F')
                || (c >= '\uD7B0' && c <= '\uD7FF');
    }

    // Only web (http/https) addresses are reported; anything else is excluded
    public static boolean isExcludedUrl(String url) {
        return url == null || !(url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }

    // Reads the stream to its end as UTF-8 text; the caller closes it
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 only at the end of the stream, and each pass copies just the n bytes it
        // got, so a short read adds no stale buffer bytes.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
