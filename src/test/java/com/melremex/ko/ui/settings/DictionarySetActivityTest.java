/*
 * Drives the dictionary-setup wizard from start to finish under Robolectric. It feeds the wizard
 * fake page loads, page titles and JavaScript-bridge calls in the order a real browsing session
 * would produce them. driveToConfirm walks every stage, from the search start page to the confirm
 * screen, and returns the Dictionary the wizard should produce. The two tests then check where
 * that result goes: back to the caller, or on to MainActivity. The activity, webView and binding
 * fields exist only after driveToConfirm has built the activity, so the other helpers work only
 * after it.
 */
package com.melremex.ko.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.test.core.app.ApplicationProvider;

import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.databinding.DictionarySetBinding;
import com.melremex.ko.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.model.Dictionary;
import local.recognizer.RecognizerServer;

@RunWith(RobolectricTestRunner.class)
public class DictionarySetActivityTest {
    private static final String SITE = "https://dict.example/";
    /**
     * The address the site reaches after the word search. Its query value is what the wizard must
     * replace with the placeholder, which gives the expected URL built at the end of
     * driveToConfirm.
     */
    private static final String RESULT = SITE + "search?q=%EC%84%B8%EC%A2%85&lang=ko";
    private final Context context = ApplicationProvider.getApplicationContext();
    private DictionarySetActivity activity;
    private WebView webView;
    private DictionarySetBinding binding;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The select sign bounces for as long as it shows: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // Started before each test and stopped in tearDown, so no server is left running from one
        // test to the next.
        RecognizerServer.start();
    }

    @After
    public void tearDown() {
        RecognizerServer.stop();
    }

    // Moves the clock in small steps, so that callbacks the wizard posts from posted callbacks run in time.
    private void idle(long ms) {
        // Example: idle(1000) makes 100 steps of 10 ms. A value that is not a multiple of 10 is
        // rounded up: idle(15) runs 20 ms.
        for (long passed = 0; passed < ms; passed += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    private void load(String url) {
        WebViewClient client = web().getWebViewClient();
        // Calls the client's start and finish callbacks directly, because the shadow WebView loads
        // nothing itself. The 10 ms idle lets the wizard's reaction to the finished page run.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        idle(10);
    }

    // Runs the page's script call to the app's JavaScript interface, on a thread of its own as a WebView does.
    private void bridge(String method, String html) throws Exception {
        Object analyzer = web().getJavascriptInterface("WebAnalyzer");
        // Looked up on the runtime class with a single String parameter, so a renamed or re-typed
        // bridge method fails here with NoSuchMethodException.
        Method call = analyzer.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        // A one-slot array carries any exception out of the lambda, which can capture only
        // effectively final locals.
        Exception[] failure = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                call.invoke(analyzer, html);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        thread.start();
        // join makes the call finish before the main looper is drained, so anything it posted to
        // the main thread is already queued.
        thread.join();
        if (failure[0] != null) {
            // Rethrows the reflective failure, usually an InvocationTargetException wrapping the
            // bridge's own exception, so the test fails at this call.
            throw failure[0];
        }
        ShadowLooper.idleMainLooper();
    }

    private Dictionary driveToConfirm(Intent intent) throws Exception {
        // setup() takes the wizard through create, start and resume. The 100 ms idle lets its
        // first URL load happen before that URL is checked.
        activity = Robolectric.buildActivity(DictionarySetActivity.class, intent).setup().get();
        idle(100);
        webView = activity.findViewById(R.id.webView);
        binding = DataBindingUtil.findBinding(webView);
        String google = context.getString(R.string.url_google);
        assertEquals(google, web().getLastLoadedUrl());

        load(google);
        assertEquals(View.VISIBLE, binding.startButton.getVisibility());
        binding.startButton.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, binding.searchContainer.getVisibility());
        binding.searchButton.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, binding.webLayout.getVisibility());
        // After the search step the wizard focuses the page's first "q" field by script and also
        // loads the search-query URL.
        assertEquals("javascript: {document.getElementsByName(\"q\")[0].focus();};", web().getLastEvaluatedJavascript());
        String search = context.getString(R.string.url_google_query, context.getString(R.string.search_dic_query));
        assertEquals(search, web().getLastLoadedUrl());

        load(search);
        assertEquals(View.VISIBLE, binding.selectContainer.getVisibility());
        binding.selectButton.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, binding.selectSignBoard.getVisibility());

        // The user taps a dictionary site among the results; the wizard types the word into its search field.
        web().getWebViewClient().onPageStarted(webView, SITE, null);
        // The received title becomes the dictionary's title, shown in the confirm text and carried
        // in the returned Dictionary.
        web().getWebChromeClient().onReceivedTitle(webView, "Example Dictionary");
        web().getWebViewClient().onPageFinished(webView, SITE);
        // Finishing the site page makes the wizard inject a script call that sends the page's HTML
        // back through typeSearchWord.
        assertTrue(web().getLastLoadedUrl().startsWith("javascript:window.WebAnalyzer.typeSearchWord"));
        // The page has a hidden input before the text input. The focus script expected below
        // targets index 1, so the wizard must skip the hidden field and pick the text field.
        bridge("typeSearchWord", "<html><input type=\"hidden\" name=\"t\"><input type=\"text\" name=\"q\"></html>");
        idle(500);
        assertEquals("javascript: {document.getElementsByTagName(\"input\")[1].focus();};", web().getLastEvaluatedJavascript());

        // Loading the results page is what moves the wizard to the confirm stage.
        load(RESULT);
        assertEquals(View.VISIBLE, binding.confirmContainer.getVisibility());
        assertEquals(context.getString(R.string.dictionary_text_confirm, "Example Dictionary"), binding.textConfirm.getText().toString());
        // The favicon href is relative, so the expected favicon URL is that href resolved against
        // SITE: "/favicon.ico" gives SITE + "favicon.ico".
        bridge("searchFavicon", "<html><link rel=\"icon\" href=\"/favicon.ico\"></html>");
        // Body text for language detection; the expected locale is "ko".
        bridge("detectLanguages", "<html><body>세종 한국어 사전 dictionary 국어</body></html>");

        binding.confirmButton.performClick();
        // Confirming finishes the wizard at once. The tests read its result, or the next started
        // activity, afterwards.
        assertTrue(activity.isFinishing());
        String placeholder = context.getString(R.string.dictionary_url_query_format);
        // The expected result is RESULT with its query value replaced by the placeholder string,
        // locale "ko", the resolved favicon and the received title.
        return new Dictionary(SITE + "search?q=" + placeholder + "&lang=ko", "ko", SITE + "favicon.ico", "Example Dictionary");
    }

    private static void assertDictionary(Dictionary expected, Dictionary actual) {
        assertEquals(expected.url, actual.url);
        assertEquals(expected.locale, actual.locale);
        assertEquals(expected.faviconUrl, actual.faviconUrl);
        assertEquals(expected.title, actual.title);
        // Compares the result's own two timestamps, so the returned dictionary must count as prime
        // from the moment it is created. The expected object's timestamps are not used.
        assertEquals(actual.date_of_create, actual.date_of_prime_set);
    }

    @Test
    public void wizardReturnsTheDictionaryWithTheQueryPlaceholder() throws Exception {
        Dictionary expected = driveToConfirm(DictionarySetActivity.createIntent(context));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result arrives under this extra key, the same key SettingsDictionariesActivityTest
        // feeds back as a wizard result.
        Dictionary result = shadowOf(activity).getResultIntent().getParcelableExtra("hwd.intent.extra.MODELS_DICTIONARY");
        assertDictionary(expected, result);
    }

    @Test
    public void fromTheStartScreenItOpensTheMainScreen() throws Exception {
        // When opened from the start screen with an appear-animation extra, the wizard hands its
        // dictionary to MainActivity instead of returning a result.
        Intent intent = DictionarySetActivity.createIntent(context)
                .putExtra("hwd.intent.extra.FROM_STARTER", true)
                .putExtra("hwd.intent.extra.ACTIVITY_INTEGER_APPEAR_ANIM", 2);
        Dictionary expected = driveToConfirm(intent);

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // On this path no result intent is set.
        assertNull(shadowOf(activity).getResultIntent());
        Dictionary passed = null;
        // The test does not fix the extra's key, so any extra holding a Dictionary is taken. If
        // several do, the last one seen wins.
        for (String key : main.getExtras().keySet()) {
            if (main.getExtras().get(key) instanceof Dictionary) {
                passed = (Dictionary) main.getExtras().get(key);
            }
        }
        assertDictionary(expected, passed);
    }
}
