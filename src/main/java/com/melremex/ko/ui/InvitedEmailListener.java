/*
 * Handles the g_invited_emails read for the signed-in user's email key. Only when the key is
 * absent, meaning this email has not yet redeemed an invitation, does it post DelayedInviteRetry
 * after 3.5 seconds. An existing entry or a cancelled read opens nothing. It keeps the invitation
 * id and link so the delayed task can read them back.
 */
package com.melremex.ko.ui;

import android.net.Uri;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import lib.common.core.log.Logger;

class InvitedEmailListener implements ValueEventListener {

    final String invitationId;
    final Uri link;
    final InvitationLinkListener linkListener;

    InvitedEmailListener(final InvitationLinkListener linkListener, final String invitationId, Uri link) {
        super();
        this.linkListener = linkListener;
        this.invitationId = invitationId;
        this.link = link;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Logger.info(linkListener.activity.logger, "#### key_invitation_id onDataChange() ####");
        Logger.debug(linkListener.activity.logger, " exists :" + dataSnapshot.exists());
        if(!dataSnapshot.exists()) {
            new android.os.Handler().postDelayed(new DelayedInviteRetry(this), 3500);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
