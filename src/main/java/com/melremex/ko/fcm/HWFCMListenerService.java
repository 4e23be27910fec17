/*
 * Handles push messages from Firebase Cloud Messaging. It acts only when the data payload holds a
 * JSON string under "message" whose type is the invitation type. It then reads the inviter's name,
 * photo URL, email and invitation id, and drops the message if any of them is empty. Otherwise it
 * posts a notification that opens MainActivity, adds three days to the ad-free time in
 * preferences, and sends a local broadcast. Other types are ignored silently; unparseable JSON or
 * missing keys end in the catch and are only logged.
 */
package com.melremex.ko.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melremex.ko.R;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.MainActivity;

import library.common.core.MessageKeys;
import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;
import library.common.core.util.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HWFCMListenerService extends FirebaseMessagingService {


    private LogContext logger = new LogContext(
            HWFCMListenerService.this.getClass().getName(),
            HWFCMListenerService.this.getClass().getSimpleName(),
            Thread.currentThread());


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug(logger, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.debug(logger, "Message data payload: " + remoteMessage.getData());

            String message = remoteMessage.getData().get("message");

            Logger.debug(logger, "message : " + message);


            // get returns null when the payload lacks the "message" key; nothing is shown then.
            if (message == null) {
                return;
            }

            //fcm 디비 메시지를 JSON 타입으로 변환
            JSONObject jObject = null;


            try {
                jObject = new JSONObject(message);
                Logger.debug(logger, "jObject: " + jObject);

                // getString throws JSONException for an absent key, so a message missing the type
                // or any invitation field jumps to the catch below.
                final  String type = jObject.getString(MessageKeys.KEY_TYPE);
                Logger.debug(logger, "type: " + type);


                //초대 리워드
                if (MessageKeys.TYPE_INVITATION.equals(type)) {
                    final String name = jObject.getString(MessageKeys.KEY_NAME);
                    Logger.debug(logger, "name: " + name);

                    final String photo_url = jObject.getString(MessageKeys.KEY_PHOTO_URL);
                    Logger.debug(logger, "photo_url: " + photo_url);

                    final String email = jObject.getString(MessageKeys.KEY_EMAIL);
                    Logger.debug(logger, "email: " + email);

                    final String invitationId = jObject.getString(MessageKeys.KEY_INVITATION_ID);
                    Logger.debug(logger, "invitation_id: " + invitationId);

                    // The check runs before any notification or reward, so a message with any
                    // empty field grants nothing.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(photo_url) || TextUtils.isEmpty(email) || TextUtils.isEmpty(invitationId)) {
                        return;
                    }


                    final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    Notification notification;

                    // Casting the millisecond clock to int keeps its low 32 bits, which may be
                    // negative. Messages a millisecond or more apart get different ids, so an
                    // earlier notification is not replaced.
                    int notificationId = (int) System.currentTimeMillis();


                    // The null checks further down leave out the large icon when no bitmap is
                    // returned.
                    Bitmap photoBitmap = BitmapUtils.loadBitmap(photo_url);

                    // With request code 0 and FLAG_UPDATE_CURRENT, every notification from here
                    // shares one PendingIntent, which just opens MainActivity.
                    PendingIntent pendingIntent = PendingIntent.getActivity(HWFCMListenerService.this, 0, new Intent(HWFCMListenerService.this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

                    // From Android O a notification needs a channel. Creating a channel whose id
                    // already exists does not reset its settings, so repeating this for each
                    // message works.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        final String channelId = "reward_channel";
                        final String channelName = "Reward Info";

                        // Low importance shows the notification without sound.
                        final int notificationImportance = NotificationManager.IMPORTANCE_LOW;

                        NotificationChannel notificationChannel;

                        notificationChannel = new NotificationChannel(channelId, channelName, notificationImportance);
                        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                        notificationManager.createNotificationChannel(notificationChannel);

                        Notification.Builder builder;
                        builder = new Notification.Builder(HWFCMListenerService.this.getApplicationContext(), channelId)
                                .setSmallIcon(R.drawable.ic_panda_white_24dp)
                                .setContentTitle(getString(R.string.invitation_reward_noti_title))
                                .setContentText(getString(R.string.invitation_reward_noti_title_sub, name))
                                .setContentIntent(pendingIntent)
                                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                                .setAutoCancel(true)
                        ;

                        if (photoBitmap != null) {
                            builder.setLargeIcon(photoBitmap);
                        }

                        notification = builder.build();
                    } else {
                        // Before O there are no channels; DEFAULT_ALL asks for the default sound,
                        // vibration and lights on those versions.
                        NotificationCompat.Builder builder;
                        builder = new NotificationCompat.Builder(HWFCMListenerService.this)
                                .setContentTitle(getString(R.string.invitation_reward_noti_title))
                                .setContentText(getString(R.string.invitation_reward_noti_title_sub, name))
                                .setSmallIcon(R.drawable.ic_panda_white_24dp)
                                .setContentIntent(pendingIntent)
                                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                                .setWhen(System.currentTimeMillis())
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setAutoCancel(true);

                        if (photoBitmap != null) {
                            builder.setLargeIcon(photoBitmap);
                        }
                        notification = builder.build();
                    }

                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    // The reward below is 3 days in milliseconds: 1000*60*60*24*3 = 259,200,000,
                    // which still fits in int.
                    notificationManager.notify(notificationId, notification);

                    //3일동안 광고 제거
                    AppPreferences.addRemoveAdTime(getApplicationContext(), 1000 * 60 * 60 * 24 * 3);

                    //Reward 지급해주면서 광고 제거 적용을 바로 하기 위함.
                    Intent intent = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
                    // LocalBroadcastManager delivers only inside this app's process, so only
                    // receivers registered there for this action see it.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                }
            } catch (JSONException e) {
                // Reached for malformed JSON and for any missing required key; in both cases no
                // notification is posted and no ad-free time is added.
                Logger.warning(logger, "invalid message : " + e);
            }
        }
    }
}
