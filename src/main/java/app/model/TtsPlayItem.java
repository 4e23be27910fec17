/*
 * Pairs a word and note with analyzed, a list of text and Locale pairs. The constructor starts
 * analyzed as an empty ArrayList, so callers can add entries without a null check.
 */
package app.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TtsPlayItem {

    public String word;
    public String note;
    public List<Pair<String, Locale>> analyzed;

    public TtsPlayItem(String word, String note) {
        this.word = word;
        this.note = note;
        this.analyzed = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "TTSPlayItem{" +
                "word='" + word + '\'' +
                ", note='" + note + '\'' +
                ", analyzed=" + analyzed +
                '}';
    }

}
