// Stand-in for Play services' GoogleSignInApi (play-services-auth): the device has one local Google account; silent sign-in answers with it, and the sign-in Intent carries it back as its own result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_ID = "googleSignInAccount.id";
    private static final String EXTRA_EMAIL = "googleSignInAccount.email";
    private static final String EXTRA_GIVEN_NAME = "googleSignInAccount.givenName";
    private static final String EXTRA_FAMILY_NAME = "googleSignInAccount.familyName";
    private static final String EXTRA_PHOTO_URL = "googleSignInAccount.photoUrl";

    private static GoogleSignInAccount localAccount() {
        return new GoogleSignInAccount("100000000000000000001", "local.user@example.com", "Local", "User", null);
    }

    /**
     * Always succeeds at once with the fixed account; Play services may answer later, or with
     * SIGN_IN_REQUIRED when no one has signed in.
     */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(new GoogleSignInResult(localAccount(), Status.RESULT_SUCCESS));
    }

    /**
     * The Intent of the account picker, already holding the account the user picks: a test hands
     * it back as the activity result data (RESULT_OK) to complete the sign-in.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInAccount account = localAccount();
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_ID, account.getId())
                .putExtra(EXTRA_EMAIL, account.getEmail())
                .putExtra(EXTRA_GIVEN_NAME, account.getGivenName())
                .putExtra(EXTRA_FAMILY_NAME, account.getFamilyName())
                .putExtra(EXTRA_PHOTO_URL, account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString());
    }

    // Without an account in the data (the user backed out), the result is SIGN_IN_CANCELLED.
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_GIVEN_NAME), data.getStringExtra(EXTRA_FAMILY_NAME),
                photoUrl == null ? null : Uri.parse(photoUrl)), Status.RESULT_SUCCESS);
    }

    // Nothing is granted to revoke locally.
    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

}
