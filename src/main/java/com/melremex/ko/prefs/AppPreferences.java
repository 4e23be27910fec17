/*
 * Stores app settings in one private SharedPreferences file. Plain values go in directly, objects
 * are saved as Gson JSON strings, and the ad-removal expiry is saved encrypted. Every getter
 * supplies a default when its key is absent, and every setter writes with commit, so the value is
 * on disk when the call returns. The file handle is opened once and then shared by all methods.
 */
package com.melremex.ko.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melremex.ko.R;

import lib.shared.app.crypto.CryptoUtils;
import app.model.BitmapUrlResource;
import app.model.Dictionary;
import app.model.TtsLanguage;
import app.model.WordsSortOption;

import java.util.ArrayList;

public class AppPreferences {
    /**
     * Cached handle shared by all methods. Only the context of the first call opens it, and later
     * contexts are ignored.
     */
    private static SharedPreferences prefs = null;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.melremex.ko", Context.MODE_PRIVATE);
        }

        return prefs;
    }

    /**
     * setSigned only ever writes true, so once set, this flag stays true as far as this class
     * goes.
     */
    public static boolean isSigned(Context context) {
        return getPrefs(context).getBoolean("signed", false);
    }

    public static void setSigned(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("signed", true);
        editor.commit();
    }

    public static int getStoreDurationSearchword(Context context) {
        // Returns 30 when nothing is stored under this key, and this class has no setter for it.
        return getPrefs(context).getInt("storeDurationSearchword", 30);
    }

    public static int getDictionaryMenu(Context context) {
        // The stored value is a resource ID, and R.id.drawer_item_hand_writing_dictionary is the
        // default.
        return getPrefs(context).getInt("dictionaryMenu", R.id.drawer_item_hand_writing_dictionary);
    }

    public static void setDictionaryMenu(Context context, int menuId) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("dictionaryMenu", menuId);
        editor.commit();
    }

    public static Dictionary getPrimeDictionary(Context context) {
        // An absent key gives null rather than a default Dictionary. Otherwise the JSON written by
        // setPrimeDictionary is turned back into an object.
        final String __PRIME_DICTIONARY = getPrefs(context).getString("primeDictionary", null);
        return __PRIME_DICTIONARY == null ? null : new Gson().fromJson(__PRIME_DICTIONARY, Dictionary.class);
    }

    public static void setPrimeDictionary(Context context, @NonNull Dictionary dictionary) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // Overwrites any earlier dictionary, with the whole object stored as one JSON string.
        editor.putString("primeDictionary", new Gson().toJson(dictionary));
        editor.commit();
    }

    public static BitmapUrlResource getNavHeaderBackground(Context context) {
        final String __NAVHEADER_BACKGROUND = getPrefs(context).getString("navheaderBackground", null);
        // Same pattern as the prime dictionary: null when unset, Gson-decoded otherwise.
        return __NAVHEADER_BACKGROUND == null ? null : new Gson().fromJson(__NAVHEADER_BACKGROUND, BitmapUrlResource.class);
    }

    public static void setNavHeaderBackground(Context context, @NonNull BitmapUrlResource backgroundResource) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("navheaderBackground", new Gson().toJson(backgroundResource));
        editor.commit();
    }

    public static ArrayList<WordsSortOption> getWordsSortOptions(Context context) {
        final String __WORDS_SORT_OPTIONS = getPrefs(context).getString("wordsSortOptions", null);

        // When nothing is stored, the five default options are built fresh on every call and are
        // not saved.
        if (__WORDS_SORT_OPTIONS == null) {
            ArrayList<WordsSortOption> options = new ArrayList<>();
            options.add(new WordsSortOption(context.getString(R.string.word_sort_item_0),
                    context.getString(R.string.word_sort_radio_type_1_asc),
                    context.getString(R.string.word_sort_radio_type_1_desc)));
            // Items 1 and 2 share the type-2 ascending and descending labels.
            options.add(new WordsSortOption(context.getString(R.string.word_sort_item_1),
                    context.getString(R.string.word_sort_radio_type_2_asc),
                    context.getString(R.string.word_sort_radio_type_2_desc)));
            options.add(new WordsSortOption(context.getString(R.string.word_sort_item_2),
                    context.getString(R.string.word_sort_radio_type_2_asc),
                    context.getString(R.string.word_sort_radio_type_2_desc)));
            options.add(new WordsSortOption(context.getString(R.string.word_sort_item_3),
                    context.getString(R.string.word_sort_radio_type_3_asc),
                    context.getString(R.string.word_sort_radio_type_3_desc)));
            // The last option has no ascending or descending labels.
            options.add(new WordsSortOption(context.getString(R.string.word_sort_item_4),
                    null, null));
            return options;
        } else {
            // The anonymous TypeToken keeps the ArrayList<WordsSortOption> element type, so Gson
            // builds WordsSortOption objects rather than generic maps.
            return new Gson().fromJson(__WORDS_SORT_OPTIONS, new TypeToken<ArrayList<WordsSortOption>>() {
            }.getType());
        }
    }

    public static void setWordsSortOptions(Context context, @NonNull ArrayList<WordsSortOption> options) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // After the first save, getWordsSortOptions returns this saved list instead of the
        // built-in defaults.
        editor.putString("wordsSortOptions", new Gson().toJson(options));
        editor.commit();
    }

    public static int getMarkerColorId(Context context) {
        // Defaults to R.id.checkMarkerYellow, a resource ID like the dictionary menu value.
        return getPrefs(context).getInt("markerColorId", R.id.checkMarkerYellow);
    }

    public static void setMarkerColorId(Context context, int markerColorId) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("markerColorId", markerColorId);
        editor.commit();
    }

    public static boolean isHighlight(Context context) {
        // Highlighting defaults to on.
        return getPrefs(context).getBoolean("isHighlight", true);
    }

    public static void setHighlight(Context context, boolean isHighlight) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("isHighlight", isHighlight);
        editor.commit();
    }

    public static String getFcmToken(Context context) {
        // Returns null until setFcmToken has stored a value.
        return getPrefs(context).getString("fcmTokenRetrieved", null);
    }

    public static void setFcmToken(Context context, String fcmToken) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("fcmTokenRetrieved", fcmToken);
        editor.commit();
    }

    /**
     * The three guide flags share one pattern: each reads false until its setter runs, and the
     * setters only ever write true.
     */
    public static boolean isGuideWebTopPadding(Context context) {
        return getPrefs(context).getBoolean("guideWebTopPadding", false);
    }

    public static void setGuideWebTopPadding(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("guideWebTopPadding", true);
        editor.commit();
    }

    public static boolean isGuideDictionaryFastScroll(Context context) {
        return getPrefs(context).getBoolean("guideDictionaryFastScroll", false);
    }

    public static void setGuideDictionaryFastScroll(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("guideDictionaryFastScroll", true);
        editor.commit();
    }

    public static boolean isGuideMarker(Context context) {
        return getPrefs(context).getBoolean("guideMarker", false);
    }

    public static void setGuideMarker(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("guideMarker", true);
        editor.commit();
    }

    public static void setTtsLanguage(Context context, @NonNull TtsLanguage ttsLanguage) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("ttsLanguage", new Gson().toJson(ttsLanguage));
        editor.commit();
    }

    public static TtsLanguage getTtsLanguage(Context context) {
        // When no language has been saved, returns an "auto" language labelled with the localized
        // auto string, and that default is not saved.
        final String TTS_LANGUAGE = getPrefs(context).getString("ttsLanguage", null);

        if (TTS_LANGUAGE == null) {
            return new TtsLanguage("auto", context.getString(R.string.tts_language_item_auto));
        } else {
            return new Gson().fromJson(TTS_LANGUAGE, TtsLanguage.class);
        }
    }

    public static void setTtsPitch(Context context, float pitch) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putFloat("ttsPitch", pitch);
        editor.commit();
    }

    public static float getTtsPitch(Context context) {
        // Pitch and speech rate both default to 1.0.
        return getPrefs(context).getFloat("ttsPitch", 1.0f);
    }

    public static void setTtsSpeechRate(Context context, float speechRate) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putFloat("ttsSpeechRate", speechRate);
        editor.commit();
    }

    public static float getTtsSpeechRate(Context context) {
        return getPrefs(context).getFloat("ttsSpeechRate", 1.0f);
    }

    public static void setRecogLatency(Context context, int recogLatency) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("recogLatency", recogLatency);
        editor.commit();
    }

    public static int getRecogLatency(Context context) {
        // Defaults to 600 when unset.
        return getPrefs(context).getInt("recogLatency", 600);
    }

    // Only moves the stored time forward, never back
    public static void setRemoveAdTime(Context context, long removeAdTime) {
        // Compares against the decrypted current expiry. For example, with 8000 stored, passing
        // 6000 leaves 8000 in place and passing 9000 stores 9000. An unreadable stored value reads
        // as 0 here, so any positive time replaces it.
        long prevRemoveAdTime = getRemoveAdTime(context);

        if (prevRemoveAdTime < removeAdTime) {
            // The millisecond value is stored as its decimal string, encrypted with CryptoUtils,
            // and getRemoveAdTime reverses both steps.
            String encryptRemoveAdTime = CryptoUtils.encrypt(String.valueOf(removeAdTime), "REPLACE_WITH_KEY");

            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString("removeAdTime", encryptRemoveAdTime);
            editor.commit();
        }
    }

    // Extends from now when the previous period has already ended
    public static void addRemoveAdTime(Context context, long period) {
        long removeAdTime = getRemoveAdTime(context);
        final long current_time = System.currentTimeMillis();
        // For example, an expiry of 1000, a current time of 5000 and a period of 3000 give 8000.
        // An expiry of 9000 would give 12000, so unused time is kept.
        if (removeAdTime < current_time) { removeAdTime = current_time; }
        removeAdTime += period;

        // Always writes, with no comparison to the earlier value as setRemoveAdTime makes.
        String encryptRemoveAdTime = CryptoUtils.encrypt(String.valueOf(removeAdTime), "REPLACE_WITH_KEY");

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("removeAdTime", encryptRemoveAdTime);
        editor.commit();
    }

    // A missing or undecryptable value counts as 0
    public static long getRemoveAdTime(Context context) {
        final String __REMOVE_AD_TIME = getPrefs(context).getString("removeAdTime", null);
        try {
            // Long.parseLong throws on text that is not a decimal long, and that failure also ends
            // in the catch.
            return Long.parseLong(CryptoUtils.decrypt(__REMOVE_AD_TIME, "REPLACE_WITH_KEY"));
        } catch (Exception ignored) {
            return 0L;
        }
    }
}
