/*
 * Holds a text-to-speech locale code and its display name, built either from both parts or from
 * one delimited string.
 */
package app.model;

public class TtsLanguage {

    public static final String DELIMITER = "___";

    public String locale;
    public String locale_name;

    /**
     * For "en_US___English " this gives locale "en_US" and name "English". A string without the
     * delimiter throws ArrayIndexOutOfBoundsException at parts[1].
     */
    public TtsLanguage(String locale_raw) {
        String[] parts = locale_raw.split(DELIMITER);
        this.locale = parts[0];
        this.locale_name = parts[1].trim();
    }

    @Override
    public String toString() {
        return "TTSLanguage{" +
                "locale='" + locale + '\'' +
                ", locale_name='" + locale_name + '\'' +
                '}';
    }

    public TtsLanguage(String locale, String locale_name) {
        this.locale = locale;
        this.locale_name = locale_name;
    }

}
