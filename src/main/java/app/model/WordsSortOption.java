/*
 * Describes a sort option as a title with two radio labels, the chosen radio index and an amount,
 * passed between Android components as a Parcelable. The public constructor sets only the three
 * labels, leaving selected_radio_index and select_amount at 0. writeToParcel and the protected
 * Parcel constructor must keep the same field order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WordsSortOption implements Parcelable {

    public String title;
    public String radio_1_title;
    public String radio_2_title;
    public int selected_radio_index;
    public int select_amount;

    public WordsSortOption(final String title, final String radio_1_title, final String radio_2_title) {
        this.title = title;
        this.radio_1_title = radio_1_title;
        this.radio_2_title = radio_2_title;
    }

    @Override
    public String toString() {
        return "WordsSortOption{" +
                ", title='" + title + '\'' +
                ", radio_1_title='" + radio_1_title + '\'' +
                ", radio_2_title='" + radio_2_title + '\'' +
                ", selected_radio_index=" + selected_radio_index +
                ", select_amount=" + select_amount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings followed by two ints; adding a field means adding it at the same
     * position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.radio_1_title);
        dest.writeString(this.radio_2_title);
        dest.writeInt(this.selected_radio_index);
        dest.writeInt(this.select_amount);
    }

    /**
     * Reads in write order, because a Parcel carries no field names and a mismatch shifts every
     * later value.
     */
    protected WordsSortOption(Parcel in) {
        this.title = in.readString();
        this.radio_1_title = in.readString();
        this.radio_2_title = in.readString();
        this.selected_radio_index = in.readInt();
        this.select_amount = in.readInt();
    }

    /**
     * Android looks for a public static final field named CREATOR to rebuild instances, so
     * renaming it breaks unparceling.
     */
    public static final Parcelable.Creator<WordsSortOption> CREATOR = new Parcelable.Creator<WordsSortOption>() {
        @Override
        public WordsSortOption createFromParcel(Parcel source) {
            return new WordsSortOption(source);
        }

        @Override
        public WordsSortOption[] newArray(int size) {
            return new WordsSortOption[size];
        }
    };

}
