/*
 * Checks what happens on any screen that runs BaseActivity's checks. Each test first clears the
 * statics through TestSupport.reset and then stores one prime dictionary. The settings hub is used
 * to time the network and airplane-mode dialog and its exit button. The main screen is used for
 * the forced-update dialog driven by Remote Config. A loopback HTTP server and a java.util.logging
 * handler show that the screen's OkHttp client logs no request or response bodies.
 */
package com.melremex.ko.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;
import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.MainActivity;
import com.melremex.ko.ui.settings.SettingsMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import app.model.Dictionary;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Issue 9: the checks BaseActivity runs on every screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityChecksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Dictionary dictionary = new Dictionary("https://dict.example/search?q={query}", "ko", null, "Example dictionary");
    /**
     * Holds the activity built by the latest dialogAfterResume call, so the exit assertions can
     * check that same screen after its dialog button is clicked.
     */
    private SettingsMainActivity hub;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The dictionary is stored after the reset, so every test starts with fresh preferences
        // that hold it as the prime dictionary. mainScreenDialog and the HTTP test also open the
        // main screen with it.
        AppPreferences.setPrimeDictionary(context, dictionary);
    }

    @Test
    public void airplaneModeOrNoNetworkShowsTheExitDialogASecondAfterResume() {
        // With the emulator's default settings, airplane mode is off and a network is active, so
        // no dialog appears. This is the baseline that the two later cases differ from.
        assertNull(dialogAfterResume());

        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertEquals(context.getString(R.string.alert_msg_airplane), title(dialogAfterResume()));

        // Airplane mode is turned off again, so the only thing that can raise the next dialog is
        // the null active network. The network message is then checked apart from the airplane
        // one.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AlertDialog dialog = dialogAfterResume();
        assertEquals(context.getString(R.string.alert_msg_network), title(dialog));

        // The positive button is the exit: after the looper runs the click, the hub is finishing
        // and its next started intent carries CATEGORY_HOME, the home screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.isFinishing());
        assertTrue(shadowOf(hub).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aRemoteForceUpdateVersionAboveTheAppsShowsTheUpdateDialog() {
        assertNull(mainScreenDialog());

        // Setting a remote value does nothing on its own. The fetchAndActivate call makes the
        // value visible to the main screen that mainScreenDialog builds next.
        FirebaseRemoteConfig.getInstance().setRemoteValue("app_force_update_version", "1.001");
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        AlertDialog dialog = mainScreenDialog();
        // The update dialog cannot be dismissed with back or an outside tap, and its message comes
        // from the alert_need_update string.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(context.getString(R.string.alert_need_update),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theScreensHttpClientLogsNoBodiesInAReleaseBuild() throws Exception {
        // Port 0 lets the operating system pick a free port, which is read back from getAddress()
        // to build the request URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "response-body".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Collects the text of every record published to the java.util.logging logger named after
        // OkHttpClient.
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // java.util.logging loggers are global to the JVM, so the handler is removed in the
        // finally block. Otherwise it would keep collecting in later tests.
        java.util.logging.Logger okhttpLog = java.util.logging.Logger.getLogger(OkHttpClient.class.getName());
        okhttpLog.addHandler(handler);
        server.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createDictionaryIntent(context, dictionary)).setup().get();
            Request request = new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .post(RequestBody.create(MediaType.parse("text/plain"), "request-body")).build();
            // Both a request body and a response body go over the wire, so a body logger would
            // have either one to print. Reading the response body in full confirms that the call
            // really completed.
            try (Response response = main.createHttpClient().newCall(request).execute()) {
                assertEquals("response-body", response.body().string());
            }
        } finally {
            okhttpLog.removeHandler(handler);
            server.stop(0);
        }
        // The single search for "-body" covers both "request-body" and "response-body". The
        // collected list is the failure message, so a failing run shows what was logged.
        assertFalse(logged.toString(), logged.toString().contains("-body"));
    }

    /**
     * Builds a fresh settings hub, resetting ShadowAlertDialog first so a dialog from an earlier
     * call can't be returned. The dialog must still be absent after 900 ms and present after 1100
     * ms in all, which holds its delay to between those two times.
     */
    private AlertDialog dialogAfterResume() {
        ShadowAlertDialog.reset();
        hub = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * setup() runs create, start and resume without idling the looper, so only a dialog shown
     * during those steps is returned.
     */
    private AlertDialog mainScreenDialog() {
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class, MainActivity.createDictionaryIntent(context, dictionary)).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the title that the shadow recorded for the dialog, since the exit dialogs are told
     * apart by title, not by message.
     */
    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }
}
