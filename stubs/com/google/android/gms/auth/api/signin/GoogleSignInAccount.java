// Stand-in for Play services' GoogleSignInAccount (play-services-auth): a Google account whose ID token is an unsigned JWT carrying its id, e-mail, name and photo.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String email, String givenName, String familyName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return givenName + " " + familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    // The claims a Google ID token holds for this account; read back by FirebaseAuth.
    public String getIdToken() {
        // The token is unsigned (alg none, empty third part) and always present; Google's is
        // signed, and null unless the options requested an ID token.
        try {
            JSONObject claims = new JSONObject()
                    .put("sub", id)
                    .put("email", email)
                    .put("name", getDisplayName());
            if (photoUrl != null) {
                claims.put("picture", photoUrl.toString());
            }
            return encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

}
