// Stand-in for Firebase Auth: no current user until signInWithCredential; the user is the Google account the credential's ID token names, kept until signOut or a new process.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The ID token is a JWT: its payload's claims (sub, email, name, picture) make the user.
     * A token that cannot be read fails the Task.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final FirebaseUser user;
        try {
            // Firebase verifies the token on its servers and assigns its own uid; here only the
            // payload is read, and its sub claim becomes the uid.
            String payload = credential.idToken.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
            String picture = claims.optString("picture", null);
            user = new FirebaseUser(claims.getString("sub"), claims.optString("email", null),
                    claims.optString("name", null), picture == null ? null : Uri.parse(picture), "firebase");
        } catch (RuntimeException | JSONException e) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed.", e));
        }
        currentUser = user;
        // The Task is already complete, unlike Firebase's, which finishes later.
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        currentUser = null;
    }

}
