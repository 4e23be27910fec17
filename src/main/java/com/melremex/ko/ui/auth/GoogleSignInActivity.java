/*
 * Runs Google sign-in, exchanges the Google account for a Firebase Auth session, writes the user
 * record, then stores the saved prime dictionary under that user before returning RESULT_OK.
 * onCreate builds and connects a GoogleApiClient; once it is connected, a silent sign-in runs, and
 * the interactive sign-in screen opens only when the result is SIGN_IN_REQUIRED. Success then
 * chains strictly: Firebase credential sign-in, the users/uid write, the u_dictionaries write, and
 * finish. Any failure ends the activity with RESULT_CANCELED and integer extras on the launching
 * intent saying which step failed. The shared state is the lazily built apiClient and the
 * firebaseAuth set during credential sign-in.
 */
package com.melremex.ko.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.GoogleSignInBindingBase;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.prefs.DisplayInfo;

import lib.common.core.log.Logger;
import app.model.Dictionary;
import app.model.KeyedRecord;
import app.model.User;
import lib.common.core.util.UrlUtils;

public class GoogleSignInActivity extends BaseActivity {

    // request code for resolving a failed GoogleApiClient connection
    private final static int RC_RESOLUTION = 9000;
    // request code for the interactive Google sign-in screen
    private final static int RC_SIGNIN = 9001;

    /**
     * Built lazily by getConnectionState and set back to null by disconnectGoogleApiClient, so a
     * later getConnectionState builds a fresh client.
     */
    private GoogleApiClient apiClient;

    private GoogleSignInBindingBase binding;
    /**
     * Assigned only in authFirebase; saveUserToDatabase and signOutAndRevoke read it and are
     * reached only after that assignment.
     */
    private FirebaseAuth firebaseAuth;

    /**
     * onConnected is the normal entry into silentSignIn after connectGoogleApiClient; a suspension
     * ends the flow with fail code 1 plus the suspension cause.
     */
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Logger.trace(logger, "#### onConnected() ####");
            silentSignIn();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Logger.trace(logger, "#### onConnectionSuspended() ####");
            failWithSystemCode(1, cause);
        }

    };

    /**
     * Failures the library can resolve (resolution available) launch its resolution screen, whose
     * outcome returns to onActivityResult under RC_RESOLUTION; other failures end with code 2 and
     * the connection error code, and a resolution that cannot start ends with code 3.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Logger.trace(logger, "#### onConnectionSuspended(" + connectionResult + ") ####");

            if (!connectionResult.hasResolution()) {
                failWithSystemCode(2, connectionResult.getErrorCode());
                return;
            }
            try {
                connectionResult.startResolutionForResult(GoogleSignInActivity.this, RC_RESOLUTION);
            } catch (IntentSender.SendIntentException exception) {
                Logger.error(logger, "Exception while starting resolution activity", exception);

                failWithMessage(3, exception.toString());
            }
        }
    };


    /**
     * Passed to insertDictionary as its failure callback, so a failed dictionary read or write
     * still finishes with RESULT_OK.
     */
    private Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            finishWithSuccess();
        }
    };

    /**
     * Takes the account from a successful GoogleSignInResult; only the ID token is used for the
     * credential, and the other fields are just logged, with the token masked.
     */
    private void authFirebase(GoogleSignInAccount googleSignInAccount) {
        Logger.trace(logger, "#### authFirebase() ####");
        Logger.debug(logger, "googleSignInAccount.getId():" + googleSignInAccount.getId());
        Logger.debug(logger, "googleSignInAccount.getEmail():" + googleSignInAccount.getEmail());
        Logger.debug(logger, "googleSignInAccount.getDisplayName():" + googleSignInAccount.getDisplayName());
        Logger.debug(logger, "googleSignInAccount.getGivenName():" + googleSignInAccount.getGivenName());
        Logger.debug(logger, "googleSignInAccount.getFamilyName():" + googleSignInAccount.getFamilyName());
        Logger.debug(logger, "googleSignInAccount.getIdToken():" + (googleSignInAccount.getIdToken() != null ? "***" : "null"));
        Logger.debug(logger, "googleSignInAccount.getPhotoUrl():" + googleSignInAccount.getPhotoUrl());
        // The null second argument means no access token; this needs the ID token that the sign-in
        // options request with requestIdToken.
        AuthCredential credential = GoogleAuthProvider.getCredential(googleSignInAccount.getIdToken(), null);
        firebaseAuth = FirebaseAuth.getInstance();
        // The listener is tied to this activity, so it is dropped if the activity stops before the
        // task completes; success moves on to the database write, failure ends with code 6.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Logger.trace(logger, "#### AuthResult.onComplete() ####");
                if (task.isSuccessful()) {
                    saveUserToDatabase();
                } else {
                    failWithMessage(6, task.getException().toString());
                }
            }
        });
    }

    private void connectGoogleApiClient() {
        Logger.trace(logger, "#### connectGoogleApiClient() ####");
        // SIGN_IN_MODE_OPTIONAL lets the connection succeed without a signed-in account, so
        // onConnected still fires and silentSignIn decides whether the interactive screen is
        // needed.
        apiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    /**
     * Builds the client on first use and reports its state; onCreate connects only on
     * DISCONNECTED, signs in directly on CONNECTED, and on CONNECTING waits for onConnected.
     */
    private ConnectionState getConnectionState() {
        Logger.trace(logger, "#### GoogleApiClientState() ####");

        if (apiClient == null) {
            // requestIdToken is needed because authFirebase builds the Firebase credential from
            // the account's ID token.
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .requestProfile()
                    .build();
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();
        }

        if (apiClient.isConnected()) {
            return ConnectionState.CONNECTED;
        } else if (apiClient.isConnecting()) {
            return ConnectionState.CONNECTING;
        }
        return ConnectionState.DISCONNECTED;
    }

    /**
     * NO_ANIMATION suppresses the system launch transition; onCreate applies its own fade-in
     * instead.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, GoogleSignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /**
     * Shared by the silent path and the interactive path, so a silent SIGN_IN_REQUIRED opens the
     * sign-in screen whose result comes back here through onActivityResult.
     */
    private void handleGoogleSignInResult(GoogleSignInResult googleSignInResult) {
        Logger.trace(logger, "#### handleGoogleSignInResult() ####");

        Logger.debug(logger, "googleSignInResult isSuccess " + googleSignInResult.isSuccess());

        if (!googleSignInResult.isSuccess()) {
            int statusCode = googleSignInResult.getStatus().getStatusCode();

            Logger.debug(logger, "statusCode " + statusCode);

            // Only SIGN_IN_REQUIRED opens the interactive screen; a status such as
            // SIGN_IN_CANCELLED coming back from that screen falls to the else branch and is not
            // retried.
            if (statusCode == GoogleSignInStatusCodes.SIGN_IN_REQUIRED) {
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), RC_SIGNIN);
            } else {
                failWithSystemCode(4, statusCode);
            }
        } else {
            // sign-in succeeded
            authFirebase(googleSignInResult.getSignInAccount());
        }
    }

    private enum ConnectionState {DISCONNECTED, CONNECTING, CONNECTED}

    /**
     * Writes a dictionary under the user's u_dictionaries node unless an entry already exists;
     * exactly one callback is posted per call, and null callbacks are skipped on the database
     * paths.
     */
    private void insertDictionary(final FirebaseUser firebaseUser, final Dictionary dictionary, final Runnable successcallback, final Runnable failcallback) {
        // An empty URL cannot form a key, so the call ends at once through the failure callback.
        if (TextUtils.isEmpty(dictionary.url)) {
            new Handler().post(failcallback);
            return;
        }

        final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        final DatabaseReference databaseReference = firebaseDatabase.getReference();

        // The child key comes from the URL, so the same URL always maps to the same node, and the
        // existence check below prevents a second write of it.
        Query query = databaseReference.child("u_dictionaries").child(firebaseUser.getUid()).child(KeyedRecord.createKey(dictionary.url));
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Logger.trace(logger, "#### insertDictionary dictionaries onDataChange() ####");
                if (snapshot.exists()) {
                    notifySuccess();
                    return;
                }

                Task<Void> databaseTask;
                // Writes at the snapshot's own reference, which is the node read above.
                databaseTask = snapshot.getRef().setValue(dictionary);

                // Any analytics exception is swallowed so that the listeners below are still
                // attached to the write task.
                try {
                    if (!UrlUtils.isExcludedUrl(dictionary.url)) {
                        Bundle params = new Bundle();
                        params.putString("url", dictionary.url);
                        FirebaseAnalytics.getInstance(GoogleSignInActivity.this).logEvent("m_add_dictionary", params);
                    }
                } catch (Exception e) {
                }

                // addOnSuccessListener 추가
                databaseTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Logger.debug(logger, "databaseTask store dictionary succeed");
                        notifySuccess();
                    }
                });

                // addOnFailureListener 추가
                databaseTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Logger.debug(logger, "databaseTask store dictionary failed");
                        notifyFailure();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.trace(logger, "#### query_dictionaries onCancelled() ####");
                notifyFailure();
            }

            // Posting through a new Handler runs the callback on a later pass of the calling
            // thread's looper, not inside the database listener.
            private void notifySuccess() {
                if (null != successcallback) {
                    new Handler().post(successcallback);
                }
            }

            private void notifyFailure() {
                if (null != failcallback) {
                    new Handler().post(failcallback);
                }
            }
        });
    }

    /**
     * Nulling the field makes a second call a no-op, since onPause and onDestroy can both call
     * this.
     */
    private void disconnectGoogleApiClient() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
        apiClient = null;
    }

    /**
     * All three failure helpers put the codes on the intent that launched this activity and hand
     * it back as the result. Code 0 here means the resolution screen returned something other than
     * RESULT_OK.
     */
    private void failWithCode(int code) {
        Intent intent = getIntent();
        intent.putExtra("hwd.intent.extra.SIGNIN_CODE_FAIL", code);
        this.setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Codes 1, 2 and 4 carry the library's numeric code as a second extra.
     */
    private void failWithSystemCode(int code, int systemCode) {
        Intent intent = getIntent();
        intent.putExtra("hwd.intent.extra.SIGNIN_CODE_FAIL", code);
        intent.putExtra("hwd.intent.extra.SIGNIN_CODE_FAIL_SYSTEMCODE", systemCode);
        this.setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Codes 3, 6, 7 and 8 carry an exception or text message as a second extra.
     */
    private void failWithMessage(int code, String systemMessage) {
        Intent intent = getIntent();
        intent.putExtra("hwd.intent.extra.SIGNIN_CODE_FAIL", code);
        intent.putExtra("hwd.intent.extra.SIGNIN_CODE_FAIL_SYSTEMMESSAGE", systemMessage);
        this.setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void finishWithSuccess() {
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Both steps ignore errors and the revoke result, so the call always goes on to the failure
     * report that follows it.
     */
    private void signOutAndRevoke() {
        try {
            firebaseAuth.signOut();
        } catch (Exception e) {
        }

        try {
            Auth.GoogleSignInApi.revokeAccess(apiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * With no saved prime dictionary there is nothing to copy, and sign-in finishes with RESULT_OK
     * at once; otherwise both outcomes of the write also finish with success.
     */
    private void insertCurrentDictionary(FirebaseUser firebaseUser) {
        final Dictionary primeDictionary = AppPreferences.getPrimeDictionary(getApplicationContext());
        if (primeDictionary == null) {
            finishWithSuccess();
            return;
        }

        insertDictionary(firebaseUser, primeDictionary, new Runnable() {
            @Override
            public void run() {
                finishWithSuccess();
            }
        }, successRunnable);
    }

    /**
     * Runs only after a successful Firebase credential sign-in, so getCurrentUser is taken to be
     * non-null here.
     */
    private void saveUserToDatabase() {
        Logger.trace(logger, "#### signinDatabase() ####");

        final FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        if (TextUtils.isEmpty(firebaseUser.getUid())) {
            failWithMessage(7, "firebaseUser.getUid() is empty.");
            return;
        }

        Logger.debug(logger, "firebaseUser getUid :" + firebaseUser.getUid());
        Logger.debug(logger, "firebaseUser getPhotoUrl :" + firebaseUser.getPhotoUrl());
        Logger.debug(logger, "firebaseUser getEmail :" + firebaseUser.getEmail());
        Logger.debug(logger, "firebaseUser getProviderId :" + firebaseUser.getProviderId());
        Logger.debug(logger, "firebaseUser getDisplayName :" + firebaseUser.getDisplayName());
        Logger.debug(logger, "firebaseUser getProviderData :" + firebaseUser.getProviderData());

        // setValue below replaces the whole users/uid node on each sign-in with freshly built User
        // data, screen size included.
        final Query query = FirebaseDatabase.getInstance().getReference().child("users").child(firebaseUser.getUid());
        User user = new User(getApplicationContext(), firebaseUser.getUid(), firebaseUser.getDisplayName(), firebaseUser.getProviderId(), firebaseUser.getEmail(), firebaseUser.getPhotoUrl(), DisplayInfo.screenWidth, DisplayInfo.screenHeight);

        Task<Void> databaseTask = query.getRef().setValue(user);
        databaseTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logger.debug(logger, "databaseTask.addOnSuccessListener onSuccess");
                // Even when insertCurrentDictionary finishes the activity immediately, setSigned
                // still runs next, because finish only schedules closing and does not stop this
                // callback.
                insertCurrentDictionary(firebaseUser);
                AppPreferences.setSigned(getApplicationContext());
            }
        });

        databaseTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Logger.debug(logger, "databaseTask.addOnFailureListener onFailure");
                // Signing out and revoking access before reporting failure keeps a Firebase
                // session from being left without its user record.
                signOutAndRevoke();
                failWithMessage(8, e.toString());
            }
        });
    }

    /**
     * Requires a connected apiClient; it is called only from onConnected or from onCreate when
     * already connected.
     */
    private void silentSignIn() {
        Logger.trace(logger, "#### signinGoogleApiClient() ####");

        // The result may be ready at once or arrive later; in both cases it is delivered through
        // the callback below.
        OptionalPendingResult<GoogleSignInResult> optionalPendingResult = Auth.GoogleSignInApi.silentSignIn(apiClient);

        optionalPendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
            @Override
            public void onResult(GoogleSignInResult result) {
                Logger.trace(logger, "#### ResultCallback.onResult() ####");
                handleGoogleSignInResult(result);
            }
        });
    }

    /**
     * Every success and failure path ends here, so each exit gets the fade-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(logger, "#### onActivityResult(" + requestCode + ", " + resultCode + ") ####");

        // RESULT_OK from the resolution screen retries the connection, which leads back to
        // onConnected; any other result ends with code 0.
        if (requestCode == RC_RESOLUTION) {
            if (resultCode == RESULT_OK) {
                connectGoogleApiClient();
            } else {
                failWithCode(0);
            }
        } else if (requestCode == RC_SIGNIN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A sign-in screen that returns no result intent (killed or dismissed) gives no
            // result; it ends as a cancelled sign-in.
            if (result == null) {
                failWithSystemCode(4, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
                return;
            }
            handleGoogleSignInResult(result);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The layout binding must exist before onPause or the delayed progress task use
     * binding.progress.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_google_signin);
        binding.setActivity(this);

        overridePendingTransition(R.anim.fade_in, 0);

        // On CONNECTING nothing is started here, because the pending connection calls onConnected,
        // which starts the silent sign-in.
        ConnectionState connectionState = getConnectionState();

        if (connectionState == ConnectionState.DISCONNECTED) {
            connectGoogleApiClient();
        } else if (connectionState == ConnectionState.CONNECTED) {
            silentSignIn();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also when destroyed without finishing (e.g. a rotation), so the client and its callbacks
        // do not keep this instance; the new instance builds and connects its own in onCreate.
        disconnectGoogleApiClient();
    }

    @Override
    protected void onAfterResume() {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The indicator is hidden on every pause, and onResume only shows it again after its
        // delay.
        binding.progress.setVisibility(View.GONE);

        // Cleanup here covers the finishing case before onDestroy, which disconnects again for
        // non-finishing destruction.
        if (isFinishing()) {
            disconnectGoogleApiClient();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.trace(logger, "#### onResume() ####");

        // Delaying by 500 ms means a sign-in that finishes within that time never shows the
        // progress indicator.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    binding.progress.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
    }

}
