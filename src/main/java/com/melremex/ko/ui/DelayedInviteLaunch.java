/*
 * A delayed Runnable that InvitationLinkListener posts when nobody is signed in. When it runs, it
 * opens InvitationAcceptActivity with the stored invitation id and deep link, but it skips the
 * launch if the MainActivity that received the link is already finishing.
 */
package com.melremex.ko.ui;

import android.net.Uri;

class DelayedInviteLaunch implements Runnable {

    final String invitationId;
    final Uri link;
    final InvitationLinkListener linkListener;

    DelayedInviteLaunch(final InvitationLinkListener linkListener, final String invitationId, Uri deepLink) {
        super();
        this.linkListener = linkListener;
        this.invitationId = invitationId;
        this.link = deepLink;
    }

    @Override
    public void run() {
        if (!linkListener.activity.isFinishing()) {
            linkListener.activity.startActivity(InvitationAcceptActivity.createIntent(linkListener.activity.getApplicationContext(), invitationId, link));
        }
    }
}
