/*
 * Holds a searched word with its search time and a weight. Neither constructor sets
 * part_of_speech, so it stays 0, and the two-argument form also leaves search_weight at 0.
 */
package app.model;

public class SearchWord {

    public static final int MINIMUM_DURATION = 4000;

    public String word;
    public int part_of_speech;
    public long search_date;
    public long search_weight;

    public SearchWord(String word, long search_date) {
        this.word = word;
        this.search_date = search_date;
    }

    @Override
    public String toString() {
        return "SearchWord{" +
                "word='" + word + '\'' +
                ", part_of_speech=" + part_of_speech +
                ", search_date=" + search_date +
                ", search_weight=" + search_weight +
                '}';
    }

    public SearchWord(String word, long search_date, long search_weight) {
        this.word = word;
        this.search_date = search_date;
        this.search_weight = search_weight;
    }

}
