/*
 * Reacts to Firebase assigning a new instance token by writing it, with fresh device details, into
 * the signed-in user's record under users/<uid> in the Realtime Database. Nothing happens without
 * a signed-in user, and no record is created for a user who lacks one. The token is saved to
 * preferences only after the database write succeeds. Each branch of the asynchronous callbacks
 * ends with stopSelf, so the service stops once the work finishes or fails.
 */
package com.melremex.ko.fcm;

import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.prefs.DisplayInfo;

import app.model.User;
import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;

import java.util.Locale;
import java.util.TimeZone;

public class HWInstanceIDListenerService extends FirebaseInstanceIdService {

    private LogContext logger = new LogContext(
            HWInstanceIDListenerService.this.getClass().getName(),
            HWInstanceIDListenerService.this.getClass().getSimpleName(),
            Thread.currentThread());

    @Override
    public void onTokenRefresh() {

        Logger.info(logger, "#### onTokenRefresh() ####");

        // Get updated InstanceID token.
        final String token = FirebaseInstanceId.getInstance().getToken();
        // The same token value is captured by the callbacks below and used for both the user
        // record and preferences.
        Logger.debug(logger, "Refreshed token: " + token);

        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        Logger.debug(logger, "firebaseUser : " + firebaseUser);

        // Without a signed-in user there is no record to update, so the token is neither written
        // nor stored in preferences.
        if (firebaseUser == null) {
            return;
        }

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

        // A single-value listener reads the record once and then detaches, so later changes to it
        // do not call back here.
        reference.child("users").child(firebaseUser.getUid()).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Logger.debug(logger, "databaseError : " + databaseError.getDetails());
                        Logger.debug(logger, "databaseError : " + databaseError.getMessage());
                        Logger.debug(logger, "databaseError : " + databaseError.getCode());

                        // A cancelled or denied read only logs and stops the service; the token is
                        // not saved.
                        HWInstanceIDListenerService.this.stopSelf();
                    }

                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        Logger.info(logger, "#### ValueEventListener.onDataChange() ####");

                        Logger.debug(logger,  firebaseUser.getUid() + " exists :" + dataSnapshot.exists());
                        // Only an existing record is updated; for a missing one the service just
                        // stops.
                        if (dataSnapshot.exists()) {
                            //기존 유저 데이터를 가져와서 fcm토큰과 기기 정보를 갱신해 업데이트 해줌.
                            final User user = dataSnapshot.getValue(User.class);

                            // getValue is not null here because exists() was true.
                            user.fcm_token = token;
                            user.locale = Locale.getDefault().getLanguage();
                            user.timeZone = TimeZone.getDefault().getDisplayName();

                            // Realtime Database listeners are called on the main thread, where a
                            // WebView must be created. This one is built only to read the default
                            // user-agent string.
                            user.userAgent = new WebView(getApplicationContext()).getSettings().getUserAgentString();
                            user.sdk = Build.VERSION.SDK_INT;
                            user.model = Build.MODEL;

                            user.screenWidth = DisplayInfo.screenWidth;
                            user.screenHeight = DisplayInfo.screenHeight;

                            // setValue replaces the whole node with the serialized User, so the
                            // changed fields and the unchanged ones are written together.
                            Task<Void> databaseTask = dataSnapshot.getRef().setValue(user);

                            databaseTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Logger.debug(logger, "databaseTask.addOnSuccessListener onSuccess");

                                    //fcm토큰이 변경되면 쉐어드에 저장
                                    AppPreferences.setFcmToken(
                                            HWInstanceIDListenerService.this.getApplicationContext(),
                                            token
                                    );

                                    HWInstanceIDListenerService.this.stopSelf();
                                }
                            });


                            // On failure the preference keeps its previous token.
                            databaseTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Logger.debug(logger, "databaseTask store dictionary failed");
                                    HWInstanceIDListenerService.this.stopSelf();
                                }
                            });
                        } else {
                            HWInstanceIDListenerService.this.stopSelf();
                        }
                    }
                }
        );
    }
}
