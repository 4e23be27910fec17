/*
 * Describes a signed-in user's profile together with a snapshot of the device, mapped to Firebase
 * through public fields. The empty constructor serves deserialization. The full constructor copies
 * the profile arguments and reads locale, time zone, user agent, SDK level and model from the
 * running device. fcm_token is not set by either constructor.
 */
package app.model;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Locale;
import java.util.TimeZone;

@IgnoreExtraProperties
@SuppressWarnings({"unused"})
public class User {

    public String uid;
    public String displayName;
    public String providerId;
    public String email;
    public String photoUrl;
    public long date_of_join;
    public String fcm_token;

    public String locale;
    public String timeZone;
    public String userAgent;

    public int sdk;
    public String model;
    public int screenWidth;
    public int screenHeight;

    @SuppressWarnings({"WeakerAccess"})
    public User() {

    }

    @Override
    public String toString() {
        return "User{" +
                "uid='" + uid + '\'' +
                ", displayName='" + displayName + '\'' +
                ", providerId='" + providerId + '\'' +
                ", email='" + email + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", date_of_join=" + date_of_join +
                ", fcm_token='" + fcm_token + '\'' +
                ", locale='" + locale + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", sdk=" + sdk +
                ", model='" + model + '\'' +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                '}';
    }

    @SuppressWarnings({"SameParameterValue", "ConstantConditions"})
    public User(final Context context, final String uid, final String displayName, final String providerId,
                final String email, final Uri photoUrl, final int screenWidth, final int screenHeight) {
        this.uid = uid;
        this.displayName = displayName;
        this.providerId = providerId;
        this.email = email;
        // photoUrl stays null when no Uri is passed, so the constructor never calls toString on
        // null.
        if (photoUrl != null)
            this.photoUrl = photoUrl.toString();
        this.date_of_join = System.currentTimeMillis();

        // getLanguage yields only the language code, for example "en" for an en_US default, with
        // no region.
        this.locale = Locale.getDefault().getLanguage();
        // getDisplayName returns the zone's long name in the default locale, not an ID usable with
        // TimeZone.getTimeZone.
        this.timeZone = TimeZone.getDefault().getDisplayName();
        // A throwaway WebView is built only to read the default user agent; Android requires
        // WebView creation on the main thread, so this constructor must run there.
        this.userAgent = new WebView(context).getSettings().getUserAgentString();

        // SDK_INT and MODEL describe the device that creates the record, not the one that later
        // reads it.
        this.sdk = Build.VERSION.SDK_INT;
        this.model = Build.MODEL;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

}
