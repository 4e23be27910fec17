/*
 * Abstract base for the keyed Firebase models, supplying a static helper that turns a URL into a
 * key.
 */
package app.model;

import androidx.annotation.Nullable;

import com.google.firebase.database.IgnoreExtraProperties;

import lib.common.core.util.UrlUtils;

@IgnoreExtraProperties
@SuppressWarnings({"unused"})
public abstract class KeyedRecord {

    // Normalizes and then encodes the url; any exception from either step is printed and becomes a
    // null result, so callers must check for null.
    @Nullable
    public static String createKey(String url) {
        try {
            return UrlUtils.encodeKey(UrlUtils.normalizeUrl(url));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
