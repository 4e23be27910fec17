/*
 * Holds shared string constants for the invitation message, so the sending and receiving sides
 * agree on key names; KEY_TYPE carries TYPE_INVITATION to mark the message kind.
 */
package library.common.core;

/**
 * Keys of the FCM data message sent when an invitation is accepted (InvitationAcceptActivity
 * writes it, HWFCMListenerService reads it).
 */
public class MessageKeys {

    public static final String KEY_TYPE = "type";
    public static final String TYPE_INVITATION = "invitation";
    public static final String KEY_NAME = "name";
    public static final String KEY_PHOTO_URL = "photo_url";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_INVITATION_ID = "invitation_id";
}
