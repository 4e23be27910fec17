/*
 * A dictionary entry that is stored through the Firebase Realtime Database mapper and passed
 * between Android components as a Parcelable. The fields are public and there is a no-argument
 * constructor so the mapper can fill them directly. Properties in the database that have no
 * matching field are ignored on read. Ordering and hashing look only at the word text. The parcel
 * form carries every field, including markingsCount, which the database mapping leaves out.
 */
package com.melremex.ko.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import app.model.KeyedRecord;

@IgnoreExtraProperties
public class DictionaryWord extends KeyedRecord implements Parcelable, Comparable<DictionaryWord>{

    public String word;
    public String romaji;
    public String note;
    public String partOfSpeech;
    public float rating;
    @Exclude
    public long markingsCount = -1;
    public long dateOfCreate;
    public long dateOfLastModified;

    //-----------------------------------------------------
    //                        Life-Cycle
    //-----------------------------------------------------

    public DictionaryWord(){
    }

    /**
     * Both timestamps come from one clock read, so a new word starts with creation time equal to
     * modification time.
     */
    public DictionaryWord(String aWord, String aRomaji, String aNote) {
        this.word = aWord;
        this.romaji = aRomaji;
        this.note = aNote;
        this.dateOfCreate = System.currentTimeMillis();
        this.dateOfLastModified = this.dateOfCreate;
    }

    //-----------------------------------------------------
    //                      Inherit
    //-----------------------------------------------------

    @Override
    public int compareTo(DictionaryWord another) {
        // Orders by word text only, comparing UTF-16 code units; a null word on either side throws
        // NullPointerException.
        return word.compareTo(another.word);
    }

    @Override
    public int hashCode() {
        // The hash uses the word alone, so entries with the same text hash alike whatever their
        // other fields hold; a null word throws.
        return word.hashCode();
    }

    @Override
    public String toString() {
        return "Word{" +
                "word='" + word + '\'' +
                ", romaji='" + romaji + '\'' +
                ", rating=" + rating +
                ", note='" + note + '\'' +
                ", part_of_speech='" + partOfSpeech + '\'' +
                ", markings_count=" + markingsCount +
                ", date_of_create=" + dateOfCreate +
                ", date_of_last_modified=" + dateOfLastModified +
                '}';
    }

    //-----------------------------------------------------
    //                      Parcelable
    //-----------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, with rating
        // between romaji and note and markingsCount last; a new field has to go in the same
        // position in both places.
        dest.writeString(word);
        dest.writeString(romaji);
        dest.writeFloat(rating);
        dest.writeString(note);
        dest.writeLong(dateOfCreate);
        dest.writeLong(dateOfLastModified);
        dest.writeString(partOfSpeech);
        dest.writeLong(markingsCount);
    }

    protected DictionaryWord(Parcel in) {
        word = in.readString();
        romaji = in.readString();
        rating = in.readFloat();
        note = in.readString();
        dateOfCreate = in.readLong();
        dateOfLastModified = in.readLong();
        partOfSpeech = in.readString();
        markingsCount = in.readLong();
    }

    /**
     * Parcelable requires this creator, and it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DictionaryWord> CREATOR = new Parcelable.Creator<DictionaryWord>() {
        @Override
        public DictionaryWord createFromParcel(Parcel source) {
            return new DictionaryWord(source);
        }

        @Override
        public DictionaryWord[] newArray(int size) {
            return new DictionaryWord[size];
        }
    };
}
