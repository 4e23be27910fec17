/*
 * Resets the app's static state between tests and signs in a fixed test user. reset clears the
 * private static AppPreferences field "prefs" and closes SearchDatabase, so the next call to
 * either one starts over. signIn builds a three-part ID token whose middle part carries the test
 * user's claims, then returns whichever user the Auth instance holds afterwards.
 */
package com.melremex.ko;

import android.util.Base64;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.melremex.ko.database.SearchDatabase;
import com.melremex.ko.prefs.AppPreferences;

import java.lang.reflect.Field;

/** Clears the app's statics that would otherwise carry one test's state into the next. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() {
        try {
            // The private field is reached by its exact name, so renaming it breaks every test's
            // setUp with an IllegalStateException rather than letting preferences from one test
            // leak into the next.
            Field prefs = AppPreferences.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Closing the database here makes the next SearchDatabase call start without a handle left
        // open by an earlier test.
        SearchDatabase.closeDatabase();
    }

    /** Signs a local test user in on the Auth stand-in, with an ID token naming it. */
    public static FirebaseUser signIn() {
        String claims = "{\"sub\":\"uid-test\",\"email\":\"tester@example.com\",\"name\":\"Tester\"}";
        // Only the middle part has content: the claims are base64url-encoded with no padding and
        // no line breaks, and the fixed parts "x" and "y" go on either side of it.
        String token = "x." + Base64.encodeToString(claims.getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".y";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        // The user comes from the Auth instance after the call rather than from the call's result,
        // so callers read uid and email only through this return value.
        return FirebaseAuth.getInstance().getCurrentUser();
    }
}
