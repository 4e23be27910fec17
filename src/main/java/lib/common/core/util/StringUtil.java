/*
 * Matches text in both plain and URL-encoded form: replaceWord runs the plain replacement first
 * and then the encoded one, for example both "a b" and "a+b" for the word "a b".
 */
package lib.common.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {

    // Replaces the word both as written and in its UTF-8 URL-encoded form
    public static String replaceWord(String src, String word, String replacement) {
        return src.replace(word, replacement).replace(encodeUTF8(word), replacement);
    }

    public static String encodeUTF8(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is guaranteed in Java, so this exception is only wrapped to satisfy
            // the checked signature.
            throw new IllegalStateException(e);
        }
    }
}
