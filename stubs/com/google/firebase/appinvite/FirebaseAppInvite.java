// Stand-in for Firebase App Invite: an invitation is a dynamic link whose "invitationId" query parameter names it.
package com.google.firebase.appinvite;

import android.net.Uri;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class FirebaseAppInvite {

    private final String invitationId;

    private FirebaseAppInvite(String invitationId) {
        this.invitationId = invitationId;
    }

    // null when the link is not an invitation.
    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData data) {
        Uri link = data == null ? null : data.getLink();
        String invitationId = link == null || link.isOpaque() ? null : link.getQueryParameter("invitationId");
        return invitationId == null ? null : new FirebaseAppInvite(invitationId);
    }

    public String getInvitationId() {
        return invitationId;
    }

}
