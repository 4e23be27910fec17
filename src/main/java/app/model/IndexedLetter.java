package app.model;

import androidx.annotation.NonNull;

public class IndexedLetter implements Comparable<IndexedLetter> {

    public int index;
    public String letter;
    public Character.UnicodeBlock unicodeBlock;

    @SuppressWarnings({"unused"})
    public IndexedLetter(int index, String letter) {
        this.index = index;
        this.letter = letter;

        if (letter == null)
            throw new IllegalArgumentException("String letter must be non-null");

        // unicodeBlock stays null unless letter is exactly one char, so an empty string or a
        // surrogate pair leaves it unset.
        if (letter.length() == 1) {
            unicodeBlock = Character.UnicodeBlock.of(letter.charAt(0));
        }

    }

    @Override
    public String toString() {
        return letter;
    }

    /**
     * Orders by letter alone, by UTF-16 code units; index plays no part.
     */
    @Override
    public int compareTo(@NonNull IndexedLetter o) {
        return this.letter.compareTo(o.letter);
    }

}
