// Stand-in for Firebase Auth's FirebaseUser: the signed-in account (uid, e-mail, name, photo).
package com.google.firebase.auth;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;
    private final String providerId;

    FirebaseUser(String uid, String email, String displayName, Uri photoUrl, String providerId) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getProviderId() {
        return providerId;
    }

    public boolean isAnonymous() {
        // Always false here, whereas Firebase reports true for a user signed in anonymously.
        return false;
    }

    // Google verifies the addresses of its accounts.
    public boolean isEmailVerified() {
        return true;
    }

    // The one provider behind this user: Google.
    public List<FirebaseUser> getProviderData() {
        return Collections.singletonList(new FirebaseUser(uid, email, displayName, photoUrl, "google.com"));
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid='" + uid + "', email='" + email + "', displayName='" + displayName + "'}";
    }

}
