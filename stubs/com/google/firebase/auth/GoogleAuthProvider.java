// Stand-in for Firebase Auth's GoogleAuthProvider: makes a credential from a Google ID token.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /**
     * accessToken is dropped, whereas Firebase's credential keeps it.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }

}
