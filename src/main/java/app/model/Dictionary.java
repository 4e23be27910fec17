/*
 * Describes an entry identified by its url, with locale, favicon URL, title and two millisecond
 * timestamps. Firebase fills it through the public fields and the empty constructor, and it passes
 * between Android components as a Parcelable. equals and hashCode look only at url, so two entries
 * with the same url but different titles count as equal. compareTo orders by creation time
 * instead.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Dictionary extends KeyedRecord implements Parcelable, Comparable<Dictionary> {

    public String url;
    public String locale;
    public String faviconUrl;
    public String title;
    public long date_of_create;
    public long date_of_prime_set;

    @SuppressWarnings({"WeakerAccess"})
    public Dictionary() {

    }

    @SuppressWarnings({"unused"})
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Dictionary other = (Dictionary) obj;
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        return true;
    }

    @SuppressWarnings({"unused"})
    @Override
    public int hashCode() {
        // Hashes url alone, matching equals, so entries that compare equal also hash alike.
        return url.hashCode();
    }

    @Override
    public String toString() {
        return "Dictionary{" + "\n" +
                "url='" + url + '\'' + "\n" +
                "locale='" + locale + '\'' + "\n" +
                ", faviconUrl='" + faviconUrl + '\'' + "\n" +
                ", title='" + title + '\'' + "\n" +
                ", date_of_create=" + date_of_create + "\n" +
                ", date_of_prime_set=" + date_of_prime_set + "\n" +
                '}';
    }

    /**
     * date_of_create takes the device clock in milliseconds; date_of_prime_set is not set here and
     * stays 0.
     */
    public Dictionary(String url, String locale, String faviconUrl, String title) {
        this.url = url;
        this.locale = locale;
        this.faviconUrl = faviconUrl;
        this.title = title;
        this.date_of_create = System.currentTimeMillis();
    }

    @Override
    public int compareTo(Dictionary o) {
        // A null argument throws NullPointerException on field access, the catch absorbs it, and
        // null therefore compares as 0.
        try {
            if (date_of_create > o.date_of_create)
                return -1;
            if (date_of_create < o.date_of_create)
                return 1;
        } catch (Exception ignored) {

        }
        return 0;
    }

    public static final Creator<Dictionary> CREATOR = new Creator<Dictionary>() {
        @Override
        public Dictionary createFromParcel(Parcel in) {
            return new Dictionary(in);
        }

        @Override
        public Dictionary[] newArray(int size) {
            return new Dictionary[size];
        }
    };

    /**
     * Writes four strings then two longs, and the Parcel constructor must read them in exactly
     * this order; flags are ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.locale);
        dest.writeString(this.faviconUrl);
        dest.writeString(this.title);
        dest.writeLong(this.date_of_create);
        dest.writeLong(this.date_of_prime_set);
    }

    /**
     * Reads back in the write order, since a Parcel is an untyped sequence and a swapped pair
     * would silently land in the wrong field.
     */
    public Dictionary(Parcel in) {
        this.url = in.readString();
        this.locale = in.readString();
        this.faviconUrl = in.readString();
        this.title = in.readString();
        this.date_of_create = in.readLong();
        this.date_of_prime_set = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
