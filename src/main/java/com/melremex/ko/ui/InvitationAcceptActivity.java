/*
 * A screen for redeeming an invitation deep link. createIntent packs the invitation id as an extra
 * and the link as intent data. onStart checks the sender parameters and shows a message that
 * depends on whether a user is signed in, and it leaves for AppStarter if any parameter is
 * missing. Confirming either starts Google sign-in or calls acceptInvitation. acceptInvitation
 * checks the g_invited_emails node for the user's email key and, if the key is absent, records it,
 * sets an ad-removal expiry and notifies the sender through an FCM HTTP post on a background
 * thread. A successful sign-in is handed to onResume through an intent extra, so acceptance runs
 * once the activity is back in front.
 */
package com.melremex.ko.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melremex.ko.AppStarter;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.InvitationAcceptBinding;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.auth.GoogleSignInActivity;

import library.common.core.MessageKeys;
import lib.common.core.log.Logger;
import app.model.KeyedRecord;
import lib.common.core.util.AppUtils;
import lib.common.core.util.UrlUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class InvitationAcceptActivity extends BaseActivity {

    private InvitationAcceptBinding binding;

    @Override
    protected void onAfterResume() {
    }

    /**
     * @return Launcher intent
     */
    public static Intent createIntent(Context context, String invitationId, Uri deepLink) {
        // onStart and acceptInvitation read these back with the same extra key and from getData,
        // so any rename must change all three places.
        Intent launchIntent = new Intent(context, InvitationAcceptActivity.class);
        launchIntent.putExtra("hwd.intent.extra.STRING_INVITATION_ID", invitationId);
        launchIntent.setData(deepLink);
        return launchIntent;
    }

    /**
     * With no signed-in user this starts sign-in under request code 2010 and makes the button
     * unclickable, so repeated taps cannot start a second sign-in. With a user, it accepts
     * straight away.
     */
    public void onConfirmClick() {
        Logger.info(logger, "#### onConfirmClick() ####");

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        Logger.debug(logger, "firebaseUser:" + firebaseUser);
        if (firebaseUser == null) {
            startActivityForResult(GoogleSignInActivity.createIntent(getApplicationContext()), 2010);
            binding.acceptButton.setClickable(false);
        } else {
            acceptInvitation();
        }
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(logger, "#### onActivityResult(" + requestCode + ", " + resultCode + ") ####");
        // Only request code 2010 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 2010:
                // 로그인 실행 auth activity 가 finish() 되었을 경우
                if (resultCode == RESULT_OK) {
                    // 로그인 성공시 resume 되었을 때 처리할 수 있도록 로그인 요청 flag 를 intent 에 추가
                    getIntent().putExtra("hwd.intent.extra.REQ_CODE_AUTH", requestCode);
                    // Analytics failures are swallowed so they cannot break the sign-in flow.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from",  2010);
                        FirebaseAnalytics.getInstance(this).logEvent("m_sign_in_event", bundle);
                    } catch (Exception e) {}
                } else {
                    // A cancelled or failed sign-in sends the user back to the app's start screen
                    // and closes this one.
                    startActivity(new Intent(getApplicationContext(), AppStarter.class));
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_invitation_accept);
        binding.setActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.info(logger, "#### onResume() ####");

        // onActivityResult runs before onResume, so a flag set there after a successful sign-in is
        // seen here; the default of -1 means no sign-in is pending.
        int requestCode = getIntent().getIntExtra("hwd.intent.extra.REQ_CODE_AUTH", -1);
        Logger.debug(logger, "requestCode : " + requestCode);

        // The flag is removed before acting, so a later resume of this activity does not run
        // acceptInvitation a second time.
        getIntent().removeExtra("hwd.intent.extra.REQ_CODE_AUTH");

        switch (requestCode) {
            case 2010:
                acceptInvitation();
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every start, and the invitation id and all three sender parameters must be
        // non-empty. An exception, such as a NullPointerException when the intent carries no data,
        // just closes the screen.
        try {
            Intent intent = getIntent();
            String invitationId = intent.getStringExtra("hwd.intent.extra.STRING_INVITATION_ID");
            Logger.debug(logger, "invitationId:" + invitationId);

            Uri deepLink = intent.getData();
            String path = deepLink.getPath();
            Logger.debug(logger, "path:" + path);

            String senderName = deepLink.getQueryParameter("senderName");
            Logger.debug(logger, "senderName:" + senderName);

            String senderUrl = deepLink.getQueryParameter("senderPhotoUrl");
            Logger.debug(logger, "senderPhotoUrl:" + senderUrl);

            String senderToken = deepLink.getQueryParameter("senderFCMToken");
            Logger.debug(logger, "senderFCMToken:" + senderToken);

            if (!TextUtils.isEmpty(invitationId) && !TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(senderUrl) && !TextUtils.isEmpty(senderToken)) {
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                Logger.debug(logger, "firebaseUser:" + firebaseUser);
                if (firebaseUser == null) {
                    // The wording depends on sign-in state, and both string formats take
                    // senderName as their argument.
                    binding.infoText.setText(getString(R.string.invitation_message, senderName));
                } else {
                    binding.infoText.setText(getString(R.string.invitation_message_signed, senderName));
                }
            } else {
                startActivity(new Intent(getApplicationContext(), AppStarter.class));
                finish();
            }
        } catch (Exception e) {
            Logger.error(logger, "err : " + e);
            finish();
        }
    }

    /**
     * Nothing is cached in fields, so this method reads the intent again. It also needs the user's
     * email, because the email supplies the database key. If there is no user or any value is
     * empty, the screen closes without writing anything.
     */
    private void acceptInvitation() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        String invitationId = intent.getStringExtra("hwd.intent.extra.STRING_INVITATION_ID");
        Logger.debug(logger, "invitationId:" + invitationId);

        Uri deepLink = intent.getData();
        String path = deepLink.getPath();
        Logger.debug(logger, "path:" + path);

        String senderName = deepLink.getQueryParameter("senderName");
        Logger.debug(logger, "senderName:" + senderName);

        String senderUrl = deepLink.getQueryParameter("senderPhotoUrl");
        Logger.debug(logger, "senderPhotoUrl:" + senderUrl);

        String senderToken = deepLink.getQueryParameter("senderFCMToken");
        Logger.debug(logger, "senderFCMToken:" + senderToken);

        if (!TextUtils.isEmpty(invitationId) && !TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(senderUrl) && !TextUtils.isEmpty(senderToken) && !TextUtils.isEmpty(firebaseUser.getEmail())) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("inviter",  senderName);
                FirebaseAnalytics.getInstance(this).logEvent("m_shared", bundle);
            } catch (Exception e) {}
            // The key comes from the email through KeyedRecord.createKey, the same way
            // InvitationLinkListener builds it, so both look at the same node.
            String key = KeyedRecord.createKey(firebaseUser.getEmail());
            // A single-value listener does one read and then detaches, so this callback runs at
            // most once per call.
            FirebaseDatabase.getInstance().getReference().child("g_invited_emails").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Logger.info(logger, "#### key_invitation_id onDataChange() ####");
                    Logger.debug(logger, " exists :" + dataSnapshot.exists());
                    // An existing entry means this email has already redeemed an invitation, so
                    // the user only sees a toast and gets no benefit or sender notification.
                    if(dataSnapshot.exists()){
                        String storedInvitedEmail = dataSnapshot.getValue(String.class);
                        Logger.debug(logger, " storedInvitedEmail  aleady exist. " + storedInvitedEmail);
                        AppUtils.showToast(getApplicationContext(), getString(R.string.toast_invitation_aleady_used));
                    } else {
                        // The key is stored as its own value; only the presence of the entry
                        // matters to the checks in this class and in InvitedEmailListener.
                        dataSnapshot.getRef().setValue(key);
                        // 72 hours
                        AppPreferences.setRemoveAdTime(getApplicationContext(), System.currentTimeMillis() + 259200000L);
                        // A local broadcast reaches only receivers in this process that are
                        // registered for this action string.
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));

                        // The JSON is built by hand. JSONObject.quote escapes each user value, and
                        // String.valueOf turns a null display name or photo URL into the text
                        // "null" instead of failing. The MessageKeys constants are appended
                        // unescaped, so they must not contain quotes or backslashes.
                        StringBuilder sb = new StringBuilder();
                        sb.append("{");
                        sb.append("\"").append(MessageKeys.KEY_TYPE).append("\":\"").append(MessageKeys.TYPE_INVITATION).append("\"");
                        sb.append(",\"").append(MessageKeys.KEY_NAME).append("\":").append(JSONObject.quote(String.valueOf(firebaseUser.getDisplayName())));
                        sb.append(",\"").append(MessageKeys.KEY_PHOTO_URL).append("\":").append(JSONObject.quote(String.valueOf(firebaseUser.getPhotoUrl())));
                        sb.append(",\"").append(MessageKeys.KEY_EMAIL).append("\":").append(JSONObject.quote(firebaseUser.getEmail()));
                        sb.append(",\"").append(MessageKeys.KEY_INVITATION_ID).append("\":").append(JSONObject.quote(invitationId));
                        sb.append("}");
                        sendFcmMessage(senderToken, sb.toString());

                        AppUtils.showToast(getApplicationContext(), getString(R.string.toast_invitation_benefit_3days));
                    }
                    // The screen closes after either branch, but only once the database read has
                    // returned.
                    finish();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Logger.info(logger, "#### query_dictionaries onCancelled() ####");
                    // A cancelled read closes the screen without writing or notifying.
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * An empty token returns at once. Otherwise the post runs on a new thread, because Android
     * refuses network I/O on the main thread. The body is {"to": token, "data": {"message":
     * message}}, so the whole JSON string from acceptInvitation travels as one string field.
     */
    private void sendFcmMessage(@NonNull final String token, @NonNull final String message) {
        Logger.info(logger, "sendFCMMessage(" + token + ", " + message + ")");

        if(TextUtils.isEmpty(token)){
            return;
        }

        final String SERVER_KEY = "key=YOUR_FCM_SERVER_KEY";
        final String URL = "https://fcm.googleapis.com/fcm/send";

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    JSONObject jFcmData = new JSONObject();
                    JSONObject jData = new JSONObject();
                    jData.put("message", message.trim());
                    jFcmData.put("to", token.trim());
                    jFcmData.put("data", jData);

                    Logger.info(logger, "jFcmData [" + jFcmData.toString() + "]");

                    URL url = new URL(URL);
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setRequestProperty("Authorization", SERVER_KEY);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);

                    // Send FCM message content.
                    try (OutputStream outputStream = conn.getOutputStream()) {
                        outputStream.write(jFcmData.toString().getBytes());
                    }

                    // Read FCM response.
                    final String resp;
                    // Reading the response completes the request, and for HTTP status 400 or above
                    // getInputStream throws, so server rejections end up in the catch, where they
                    // are only logged.
                    try (InputStream inputStream = conn.getInputStream()) {
                        resp = UrlUtils.readStream(inputStream);
                    }

                    Logger.info(logger, resp);
                    Logger.info(logger, "Check your device/emulator for notification or logcat for " +
                            "confirmation of the receipt of the FCM message.");

                } catch (Exception e) {
                    Logger.info(logger, "Unable to send FCM message.");
                    Logger.info(logger, "Please ensure that API_KEY has been replaced by the " +
                            "server API key, and that the device's registration token is correct" +
                            " (if specified).");
                    e.printStackTrace();
                } finally {
                    // The connection is released whether the post succeeded or failed; it stays
                    // null if the URL could not be opened.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

}
