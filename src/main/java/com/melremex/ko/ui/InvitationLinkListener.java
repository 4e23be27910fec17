/*
 * Receives the result of a pending dynamic-link lookup for MainActivity and decides whether to
 * send the user to InvitationAcceptActivity. Only links that carry a FirebaseAppInvite id and a
 * non-null deep link go further. With no signed-in user, it schedules DelayedInviteLaunch after
 * 3.5 seconds. With a signed-in user, it first reads g_invited_emails for the email key and lets
 * InvitedEmailListener decide. A signed-in user with an empty email gets nothing. The activity
 * field is the shared reference both helper classes use for logging and launching.
 */
package com.melremex.ko.ui;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import lib.common.core.log.Logger;
import app.model.KeyedRecord;

class InvitationLinkListener implements OnSuccessListener<PendingDynamicLinkData> {

    final MainActivity activity;

    InvitationLinkListener(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void onSuccess(PendingDynamicLinkData data) {
        // A null result means there is no pending link to handle.
        if (data == null) {
            Logger.debug(activity.logger, "getInvitation: no data");
            return;
        }

        Uri deepLink = data.getLink();
        FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(data);
        if (invite != null && invite.getInvitationId() != null) {
            String invitationId = invite.getInvitationId();
            Logger.debug(activity.logger, "invitationId:" + invitationId);
            Logger.debug(activity.logger, "deepLink:" + deepLink);

            // The accept screen reads everything from the link's query, so without a link there is
            // nothing to open.
            if (deepLink == null) {
                Logger.debug(activity.logger, "deepLink is empty.");
                return;
            }

            try {
                // The parameters are only logged here; InvitationAcceptActivity.onStart is where
                // empty values send the user away.
                String path = deepLink.getPath();
                Logger.debug(activity.logger, "path:" + path);

                String senderName = deepLink.getQueryParameter("senderName");
                Logger.debug(activity.logger, "senderName:" + senderName);

                String senderUrl = deepLink.getQueryParameter("senderPhotoUrl");
                Logger.debug(activity.logger, "senderPhotoUrl:" + senderUrl);

                String senderToken = deepLink.getQueryParameter("senderFCMToken");
                Logger.debug(activity.logger, "senderFCMToken:" + senderToken);

                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if (firebaseUser == null) {
                    // A no-argument Handler binds to the calling thread's looper, so this must run
                    // on a looper thread; the launch waits 3500 ms.
                    new android.os.Handler().postDelayed(new DelayedInviteLaunch(this, invitationId, deepLink), 3500);
                } else if (!TextUtils.isEmpty(firebaseUser.getEmail())) {
                    String key = KeyedRecord.createKey(firebaseUser.getEmail());
                    FirebaseDatabase.getInstance().getReference().child("g_invited_emails").child(key).addListenerForSingleValueEvent(new InvitedEmailListener(this, invitationId, deepLink));
                }
            } catch (Exception e) {
                // Any failure while reading the link or starting the lookup is logged and
                // otherwise dropped.
                Logger.error(activity.logger, "invitation link", e);
            }
        } else {
            Logger.debug(activity.logger, "FirebaseAppInvite: no data");
        }
    }
}
