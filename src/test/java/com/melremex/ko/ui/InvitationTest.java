/*
 * Follows an invitation from the link to the reward. A browsable link resolves to MainActivity,
 * which starts InvitationAcceptActivity unless the signed-in email has already been recorded.
 * Accepting grants three ad-free days once per email, broadcasts PURCHASES_UPDATED and sends a
 * reward message to the inviter. The FCM service turns an "invitation" message into a notification
 * plus three more days, and a token refresh writes the token into the user's database record.
 * setUp counts the local broadcasts, routes all HTTP through a refused proxy and captures stderr,
 * and tearDown restores the JVM-wide proxy and stderr.
 */
package com.melremex.ko.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.fcm.HWFCMListenerService;
import com.melremex.ko.fcm.HWInstanceIDListenerService;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.starter.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.Dictionary;
import app.model.KeyedRecord;
import app.model.User;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest {
    /**
     * One day in milliseconds. The long literal makes 3 * DAY and 4 * DAY long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * The invitation link as a browser would open it. The sender's photo URL is percent-encoded,
     * so it survives as one query parameter.
     */
    private static final Uri LINK = Uri.parse("https://ko.melremex.example/invite?invitationId=invitation-1&senderName=Minji"
            + "&senderPhotoUrl=https%3A%2F%2Fphotos.example%2Fminji.png&senderFCMToken=inviter-token");
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects everything printed to System.err while a test runs, so awaitRefusedSend can look
     * for the refused connection's stack trace.
     */
    private final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
    private PrintStream systemErr;
    private ProxySelector systemProxySelector;
    /**
     * Counts PURCHASES_UPDATED local broadcasts. The tests expect 1 after a grant and 0 when
     * nothing is granted.
     */
    private int purchasesUpdated;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                purchasesUpdated++;
            }
        }, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
        // The FCM send (fcm.googleapis.com) and the photo download would leave the machine: every
        // HTTP(S) connection of these tests goes through a "proxy" on a closed local port, so it
        // is refused here and reaches no outside host.
        int closedPort;
        // The socket is closed as soon as its port is read, so nothing listens on that port when
        // the proxy points at it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // ProxySelector's default and System.err are both global to the JVM, so the originals are
        // saved here and put back in tearDown.
        systemProxySelector = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closedPort)));
        systemErr = System.err;
        // Autoflush is turned on so that each printed stack trace reaches the buffer at once,
        // where the polling loop can see it.
        System.setErr(new PrintStream(stderr, true));
    }

    @After
    public void tearDown() {
        // Restores the saved originals, so later test classes in the same JVM connect and print
        // normally.
        ProxySelector.setDefault(systemProxySelector);
        System.setErr(systemErr);
    }

    /**
     * findViewsWithText also matches the invitationInfo message view, whose text can contain the
     * accept label. That view is skipped so only the accept control is clicked. The looper is then
     * idled so work posted by the click runs.
     */
    private static void tapAccept(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.invitation_accept), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() != R.id.invitationInfo) view.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Walks the path one child at a time and reads the value once. If no callback comes during the
     * idle, value.get(0) throws, so the test fails when the read doesn't complete. onCancelled
     * adds nothing, so a cancel fails the same way.
     */
    private static <T> T read(Class<T> type, String... path) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        for (String child : path) {
            reference = reference.child(child);
        }
        List<T> value = new ArrayList<>();
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.add(snapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        return value.get(0);
    }

    /**
     * The reward message to the inviter is sent on a thread; the connection is refused and the
     * code swallows that, printing only the stack trace.
     */
    private void awaitRefusedSend() throws InterruptedException {
        // Polls for up to 200 × 50 ms, about 10 s, because the send runs off the main thread. It
        // stops early once "java.net.ConnectException" appears in the captured stderr.
        for (int i = 0; i < 200 && !stderr.toString().contains("java.net.ConnectException"); i++) {
            Thread.sleep(50);
        }
        assertTrue(stderr.toString().contains("java.net.ConnectException"));
    }

    /**
     * The link sent as a browser sends it, to the activity that Android resolves from the manifest:
     * it opens the main screen, or reaches the open one. Null when no accept screen follows.
     */
    private Intent acceptScreenStartedFromLink(boolean mainOpen) {
        // The link only leads anywhere once a prime dictionary is stored, so one is stored before
        // the link is resolved.
        Dictionary dictionary = new Dictionary("https://dict.example/search?q={query}", "ko", null, "Example dictionary");
        AppPreferences.setPrimeDictionary(context, dictionary);
        Intent link = new Intent(Intent.ACTION_VIEW, LINK).addCategory(Intent.CATEGORY_BROWSABLE);
        // The assertion that follows checks the manifest: a VIEW intent with CATEGORY_BROWSABLE
        // for this link must resolve to MainActivity. setClassName then makes the intent explicit,
        // so Robolectric can start it.
        ResolveInfo found = context.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), found.activityInfo.name);
        link.setClassName(context, found.activityInfo.name);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                mainOpen ? MainActivity.createDictionaryIntent(context, dictionary) : link).setup();
        // With mainOpen, the main screen is first opened normally and then receives the link as a
        // new intent. This covers the path of an already open screen, not a fresh launch with the
        // link.
        if (mainOpen) controller.newIntent(link);
        MainActivity main = controller.get();
        // Idles 4 s of looper time, so delayed work that leads to the accept screen has run before
        // the started intents are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Drains every intent the main screen started and returns the first one aimed at
        // InvitationAcceptActivity. Other started screens are skipped, and null means none of them
        // was the accept screen.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (InvitationAcceptActivity.class.getName().equals(started.getComponent().getClassName())) return started;
        }
        return null;
    }

    @Test
    public void invitationLinkLeadsToTheAcceptScreenWithTheSendersName() {
        // Runs the same check for both paths: a launch with the link and a link delivered to an
        // open main screen. Each must show the sender name, Minji, taken from the link.
        for (boolean mainOpen : new boolean[]{false, true}) {
            Intent accept = acceptScreenStartedFromLink(mainOpen);

            InvitationAcceptActivity screen = Robolectric.buildActivity(InvitationAcceptActivity.class, accept).setup().get();
            assertEquals(screen.getString(R.string.invitation_message, "Minji"), ((TextView) screen.findViewById(R.id.invitationInfo)).getText().toString());
        }
    }

    @Test
    public void invitationLinkIsIgnoredOnceTheSignedInEmailAccepted() {
        FirebaseUser user = TestSupport.signIn();
        String key = KeyedRecord.createKey(user.getEmail());
        // The signed-in user's email key is recorded under g_invited_emails, which the link
        // handling treats as an invitation already accepted.
        FirebaseDatabase.getInstance().getReference().child("g_invited_emails").child(key).setValue(key);
        ShadowLooper.idleMainLooper();

        // With the email already recorded, the link starts no accept screen.
        assertNull(acceptScreenStartedFromLink(false));
    }

    @Test
    public void acceptingGivesThreeDaysOnceAndRecordsTheEmail() throws Exception {
        ActivityController<InvitationAcceptActivity> controller = Robolectric.buildActivity(InvitationAcceptActivity.class,
                InvitationAcceptActivity.createIntent(context, "invitation-1", LINK)).setup();
        InvitationAcceptActivity first = controller.get();
        assertEquals(first.getString(R.string.invitation_message, "Minji"), ((TextView) first.findViewById(R.id.invitationInfo)).getText().toString());

        // Nobody is signed in: accepting asks for sign-in first, and the accept runs on return.
        tapAccept(first);
        ShadowActivity.IntentForResult signIn = shadowOf(first).getNextStartedActivityForResult();
        // 2010 is the request code of the sign-in screen started by the accept.
        assertEquals(2010, signIn.requestCode);
        FirebaseUser user = TestSupport.signIn();
        long before = System.currentTimeMillis();
        // The result intent is the same one that started sign-in, and RESULT_OK tells the screen
        // that sign-in succeeded. The user was signed in just before this, so the accept that
        // follows finds a current user.
        shadowOf(first).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        // The screen goes through pause and resume, as it would on coming back from the sign-in
        // screen, before the looper is idled.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();

        long removeAdTime = AppPreferences.getRemoveAdTime(context);
        // The stored end was 0, so three days are counted from now. The result lies between the
        // clock before the result plus 3 days and the clock after it plus 3 days.
        assertTrue(removeAdTime >= before + 3 * DAY && removeAdTime <= System.currentTimeMillis() + 3 * DAY);
        assertEquals(first.getString(R.string.toast_invitation_benefit_3days), ShadowToast.getTextOfLatestToast());
        assertEquals(1, purchasesUpdated);
        assertTrue(first.isFinishing());
        String key = KeyedRecord.createKey(user.getEmail());
        // The signed-in email's key is stored under g_invited_emails with itself as the value.
        // This record is what makes a later link for the same email do nothing.
        assertEquals(key, read(String.class, "g_invited_emails", key));
        // The reward message to the inviter was attempted, and it was refused by the proxy set up
        // in setUp.
        awaitRefusedSend();

        InvitationAcceptActivity second = Robolectric.buildActivity(InvitationAcceptActivity.class,
                InvitationAcceptActivity.createIntent(context, "invitation-2", LINK)).setup().get();
        // A second invitation seen by a user who is already signed in shows the
        // invitation_message_signed text, not the sign-in text.
        assertEquals(second.getString(R.string.invitation_message_signed, "Minji"), ((TextView) second.findViewById(R.id.invitationInfo)).getText().toString());
        tapAccept(second);

        assertEquals(second.getString(R.string.toast_invitation_aleady_used), ShadowToast.getTextOfLatestToast());
        // The second accept for the same email grants nothing. The end time and the broadcast
        // count stay as they were after the first accept.
        assertEquals(removeAdTime, AppPreferences.getRemoveAdTime(context));
        assertEquals(1, purchasesUpdated);
    }

    /**
     * The service is found by the MESSAGING_EVENT action within this package, so the check also
     * covers the manifest entry. The first match must be HWFCMListenerService, and the service is
     * then built and created directly.
     */
    private HWFCMListenerService messagingService() {
        // The system finds the service by its action, as it does for an incoming FCM message.
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        assertEquals(HWFCMListenerService.class.getName(), found.get(0).serviceInfo.name);
        return Robolectric.buildService(HWFCMListenerService.class).create().get();
    }

    /**
     * Builds a message in the form the service reads: a "message" entry holding a JSON object with
     * the type, the sender's name, photo, email and invitation id, plus a "from" entry.
     */
    private static RemoteMessage message(String type) {
        String json = "{\"type\":\"" + type + "\",\"name\":\"Joon\",\"photo_url\":\"https://photos.example/joon.png\","
                + "\"email\":\"joon@mail.example\",\"invitation_id\":\"invitation-1\"}";
        Bundle data = new Bundle();
        data.putString("from", "fcm-sender");
        data.putString("message", json);
        return new RemoteMessage(data);
    }

    @Test
    public void invitationRewardMessageNotifiesAndExtendsAdFreeTimeByThreeDays_itsTapWithNoDictionaryOpensTheStartScreen() {
        long now = System.currentTimeMillis();
        // The ad-free end is set 1 day into the future, so the reward must extend from that end,
        // not from now.
        AppPreferences.setRemoveAdTime(context, now + DAY);
        messagingService().onMessageReceived(message("invitation"));
        ShadowLooper.idleMainLooper();

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(context.getString(R.string.invitation_reward_noti_title), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // now + DAY + 3 days = now + 4 days exactly, which shows that the reward adds three days
        // to the later end.
        assertEquals(now + 4 * DAY, AppPreferences.getRemoveAdTime(context));
        assertEquals(1, purchasesUpdated);

        // Android resumes no activity that finishes in onCreate
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(posted.get(0).contentIntent).getSavedIntent()).create().get();
        assertTrue(main.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageOfAnotherTypeDoesNothing() {
        // A "news" message posts no notification, grants no time and sends no broadcast, so only
        // "invitation" triggers the reward.
        messagingService().onMessageReceived(message("news"));
        ShadowLooper.idleMainLooper();

        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(0L, AppPreferences.getRemoveAdTime(context));
        assertEquals(0, purchasesUpdated);
    }

    @Test
    public void tokenRefreshUpdatesTheSignedInUsersRecord() {
        FirebaseUser user = TestSupport.signIn();
        User stored = new User();
        stored.uid = user.getUid();
        // A user record must already exist under users/uid, so the refresh has a record to update.
        FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()).setValue(stored);
        ShadowLooper.idleMainLooper();

        Robolectric.buildService(HWInstanceIDListenerService.class).create().get().onTokenRefresh();
        ShadowLooper.idleMainLooper();

        // The expected token is the current FirebaseInstanceId token, which the refresh writes
        // into the user's fcm_token field and into AppPreferences.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, read(User.class, "users", user.getUid()).fcm_token);
        assertEquals(token, AppPreferences.getFcmToken(context));
    }
}
