// Stand-in for Firebase Auth's AuthCredential: carries the Google ID token a sign-in is made with.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

}
