/*
 * A delayed Runnable that InvitedEmailListener posts once the user's email key is found to be
 * unused. It reads the invitation id and link back from that listener and opens
 * InvitationAcceptActivity unless MainActivity is finishing.
 */
package com.melremex.ko.ui;

class DelayedInviteRetry implements Runnable {

    final InvitedEmailListener listener;

    DelayedInviteRetry(final InvitedEmailListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.linkListener.activity.isFinishing()) {
            listener.linkListener.activity.startActivity(InvitationAcceptActivity.createIntent(listener.linkListener.activity.getApplicationContext(), listener.invitationId, listener.link));
        }
    }
}
