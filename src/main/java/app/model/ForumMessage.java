/*
 * Describes a message with author id, display name, optional photo URL, text and creation time.
 * Firebase maps it through the public fields and the empty constructor. The message crosses
 * Android component boundaries as a Parcelable: writeToParcel flattens it, and CREATOR rebuilds it
 * through the protected Parcel constructor. Those two methods must keep the same field order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class ForumMessage extends KeyedRecord implements Parcelable {

    public String uid;
    public String displayName;
    public String photoUrl;
    public String text;
    public long date_of_create;

    @SuppressWarnings({"unused"})
    public ForumMessage() {

    }

    @Override
    public String toString() {
        return "ForumMessage{" +
                "uid='" + uid + '\'' +
                ", displayName='" + displayName + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", text='" + text + '\'' +
                ", date_of_create=" + date_of_create +
                '}';
    }

    /**
     * Only photoUrl may be null; date_of_create comes from the device clock at construction, not
     * from any server time.
     */
    @SuppressWarnings({"unused"})
    public ForumMessage(@NonNull String uid, @NonNull String displayName,
                        @Nullable String photoUrl,@NonNull String text) {
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.text = text;
        this.date_of_create = System.currentTimeMillis();
    }

    public static final Creator<ForumMessage> CREATOR = new Creator<ForumMessage>() {
        @Override
        public ForumMessage createFromParcel(Parcel in) {
            return new ForumMessage(in);
        }

        @Override
        public ForumMessage[] newArray(int size) {
            return new ForumMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * photoUrl may be null here, which Parcel.writeString accepts and readString returns as null,
     * so the optional photo survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.displayName);
        dest.writeString(this.photoUrl);
        dest.writeString(this.text);
        dest.writeLong(this.date_of_create);
    }

    /**
     * Being protected, this constructor is reached from outside the class only through CREATOR or
     * a subclass.
     */
    protected ForumMessage(Parcel in) {
        this.uid = in.readString();
        this.displayName = in.readString();
        this.photoUrl = in.readString();
        this.text = in.readString();
        this.date_of_create = in.readLong();
    }

}
