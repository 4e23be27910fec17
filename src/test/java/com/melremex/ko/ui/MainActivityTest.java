/*
 * Drives MainActivity through Robolectric. It covers dictionary queries and search history, the
 * handwriting, voice and image search tools, text-to-speech, bookmarks, markers, ads, the drawer
 * and per-dictionary header padding. Each test launches the screen with a dictionary intent
 * through launch, optionally with a query. It then steps the main looper by 100 ms through idle,
 * or polls with waitFor when answers come from other threads. Handwriting and image recognition go
 * to a local RecognizerServer, started by the tests that need it and stopped after every test.
 * Firebase data is read back with a single-value listener.
 */
package com.melremex.ko.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Size;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melremex.common.widget.CropView;
import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.database.SearchDatabase;
import com.melremex.ko.databinding.MainActivityBinding;
import com.melremex.ko.model.DictionaryWord;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.clipboard.ClipBoardActivity;
import com.melremex.ko.ui.searchtools.image.ImageSearchFragment;
import com.melremex.ko.ui.settings.DictionaryHeaderSetActivity;
import com.melremex.ko.ui.settings.SettingsMainActivity;
import com.melremex.ko.ui.writing.WritingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.model.Dictionary;
import app.model.KeyedRecord;
import app.model.SearchWord;
import local.recognizer.RecognizerServer;

/** Issue 4, jobs 4-8: the main screen, its three search tools, speech, bookmarks, markers and ads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Dictionary dictionary = new Dictionary("https://dict.example/search?q={query}", "ko", null, "Example dictionary");

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so a recognizer server started by one test does not outlive
        // it.
        RecognizerServer.stop();
    }

    // Job 4
    @Test
    public void queryLoadsTheDictionaryPageAndHistoryKeepsIt() {
        long day = 24L * 60 * 60 * 1000;
        // A search word 31 days old is stored before launch. It must be gone afterwards, so
        // launching prunes history.
        SearchDatabase.insertSearchWord(context, new SearchWord("옛말", System.currentTimeMillis() - 31 * day));

        MainActivity main = launch("사랑");

        // The query replaces {query} in the dictionary URL as UTF-8 percent-encoding: 사랑 becomes
        // %EC%82%AC%EB%9E%91.
        assertEquals("https://dict.example/search?q=%EC%82%AC%EB%9E%91", shadowOf(webView(main)).getLastLoadedUrl());
        assertEquals(dictionary, AppPreferences.getPrimeDictionary(context));
        // The history holds only the new query. The old word was pruned and the new one recorded
        // once.
        assertEquals(Arrays.asList("사랑"), history());
    }

    // Job 5
    @Test
    public void handwrittenSyllableIsReadAndATappedCandidateBecomesTheQuery() throws Exception {
        RecognizerServer.start();
        MainActivity main = launch(null);
        View pad = ((ViewGroup) main.findViewById(R.id.writingPadLayout)).getChildAt(0);

        // 한: the ㅎ's tick, bar and circle, the ㅏ's stem and tick, the ㄴ below
        int[][] strokes = {{70, 30, 70, 45}, {40, 55, 100, 55}, circle(70, 90, 22, 18), {135, 25, 135, 125}, {135, 75, 165, 75}, {50, 130, 50, 175, 160, 175}};
        // Each stroke is a list of x, y pairs. DOWN goes at the first point, MOVE at every later
        // point, and UP at the last point again, so a two-point stroke gives DOWN, MOVE, UP.
        for (int[] stroke : strokes) {
            touch(pad, MotionEvent.ACTION_DOWN, stroke[0], stroke[1]);
            for (int i = 2; i < stroke.length; i += 2) touch(pad, MotionEvent.ACTION_MOVE, stroke[i], stroke[i + 1]);
            touch(pad, MotionEvent.ACTION_UP, stroke[stroke.length - 2], stroke[stroke.length - 1]);
        }
        // Advances the looper past the pad's pause before it sends the strokes. The answer then
        // arrives on another thread, so waitFor polls until the query becomes 한.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        waitFor(() -> "한".equals(main.queryText.get()));

        RecyclerView letters = main.findViewById(R.id.rvLetters);
        TextView first = (TextView) letters.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("한", first.getText().toString());
        for (int i = 0; i < letters.getAdapter().getItemCount(); i++) {
            // Every candidate must consist only of Hangul syllables, U+AC00 to U+D7A3, so no jamo
            // and no Latin letters appear in the list.
            assertTrue(((TextView) letters.findViewHolderForAdapterPosition(i).itemView).getText().toString().matches("[\\uAC00-\\uD7A3]+"));
        }
        first.performClick();
        // Tapping the first candidate loads it as the query. %ED%95%9C is the UTF-8 encoding of 한.
        assertTrue(shadowOf(webView(main)).getLastLoadedUrl().endsWith("q=%ED%95%9C"));
    }

    // Job 6
    @Test
    public void voiceResultsFillTheQueryAndTheList() {
        MainActivity main = launch(null);
        NavigationView drawer = main.findViewById(R.id.navigationView);
        // Picking the voice tool in the drawer also stores its menu id, which the next launch
        // reads through AppPreferences.
        drawer.getMenu().performIdentifierAction(R.id.drawer_item_voice_dictionary, 0);
        idle();
        assertEquals(R.id.drawer_item_voice_dictionary, AppPreferences.getDictionaryMenu(context));

        main.findViewById(R.id.voiceSearchButtonContainer).performClick();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The recognizer is asked for Korean, ko-KR, through the standard language extra.
        assertEquals("ko-KR", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("사랑", "사람")));
        shadowOf(recognizer).triggerOnResults(results);
        idle();

        // Of the two results, the first one becomes the query and is the one recorded in history.
        // Both are listed in the visible candidate list.
        assertEquals("사랑", main.queryText.get());
        RecyclerView letters = main.findViewById(R.id.rvLetters);
        assertEquals(View.VISIBLE, letters.getVisibility());
        assertEquals(2, letters.getAdapter().getItemCount());
        assertEquals(Arrays.asList("사랑"), history());
    }

    /**
     * Robolectric has no camera: the fragment shows its camera error and no picture is ever taken.
     * The test therefore makes the marker pad the preview would make, marks an area, and hands the
     * fragment a captured picture through processCapturedBitmap, the path the camera's image saver
     * takes: a white picture with 한국 printed in the marked area (native graphics, so the picture
     * holds real pixels).
     */
    // Job 7
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markedAreaOfACapturedPictureGoesToVisionAndItsHangulBecomesTheQuery() throws Exception {
        RecognizerServer.start();
        AppPreferences.setDictionaryMenu(context, R.id.drawer_item_image_dictionary);
        MainActivity main = launch(null);
        // No camera is registered in this test, so the camera error dialog is shown. This is
        // expected here and does not stop the picture path that follows.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ImageSearchFragment fragment = imageTool(main);
        View texture = main.findViewById(R.id.textureView);
        View pad = ((ViewGroup) main.findViewById(R.id.markerPad)).getChildAt(0);

        // Marks a rectangle from (40, 40) to (200, 80). The text drawn later at baseline y 74,
        // size 32, starting at x 70, falls inside it.
        touch(pad, MotionEvent.ACTION_DOWN, 40, 40);
        touch(pad, MotionEvent.ACTION_MOVE, 200, 80);
        touch(pad, MotionEvent.ACTION_UP, 200, 80);
        Bitmap picture = Bitmap.createBitmap(texture.getWidth(), texture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromFile("/usr/share/fonts/truetype/nanum/NanumGothic.ttf"));
        paint.setTextSize(32);
        canvas.drawText("한국", 70, 74, paint);
        fragment.processCapturedBitmap(picture);
        waitFor(() -> "한국".equals(main.queryText.get()));
    }

    @Test
    public void aTallerPictureIsCutToThePreviewsShape() throws Exception {
        AppPreferences.setDictionaryMenu(context, R.id.drawer_item_image_dictionary);
        MainActivity main = launch(null);
        // the preview is 320x390
        imageTool(main).processCapturedBitmap(Bitmap.createBitmap(320, 640, Bitmap.Config.ARGB_8888));

        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.captured)).getDrawable()).getBitmap();
        assertEquals(Arrays.asList(320, 390), Arrays.asList(shown.getWidth(), shown.getHeight()));
    }

    @Test
    public void aPictureFinishedAfterTheImageToolIsLeftIsDropped() throws Exception {
        AppPreferences.setDictionaryMenu(context, R.id.drawer_item_image_dictionary);
        MainActivity main = launch(null);
        ImageSearchFragment fragment = imageTool(main);
        View pad = ((ViewGroup) main.findViewById(R.id.markerPad)).getChildAt(0);
        touch(pad, MotionEvent.ACTION_DOWN, 40, 40);
        touch(pad, MotionEvent.ACTION_UP, 200, 80);
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.drawer_item_hand_writing_dictionary, 0);
        idle();

        // The late picture changes nothing: the search tool container still holds the
        // WritingFragment.
        fragment.processCapturedBitmap(Bitmap.createBitmap(320, 390, Bitmap.Config.ARGB_8888));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.searchToolsContainer) instanceof WritingFragment);
    }

    @Test
    public void aBackCameraWithoutRawIsUsed() {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // The camera lists only the backward-compatible capability, so RAW is absent. It faces
        // back and offers a 640×480 JPEG output.
        shadowOf(camera).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        // 0x21 is the JPEG (blob) stream format
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21, new Size(640, 480)).build());
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        AppPreferences.setDictionaryMenu(context, R.id.drawer_item_image_dictionary);

        launch(null);
        // With this camera registered, the image tool opens without the camera error dialog,
        // unlike the tests with no camera.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aTapThatReadsAsNothingGivesThePadBack() throws Exception {
        RecognizerServer.start();
        MainActivity main = launch(null);
        View pad = ((ViewGroup) main.findViewById(R.id.writingPadLayout)).getChildAt(0);
        // A single-point tap makes a stroke that recognizes as nothing. The pad's interval
        // indicator must still go away, handing the pad back to the user.
        touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pad, MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

        waitFor(() -> binding(main).writingIntervalIndicator.getVisibility() == View.GONE);
    }

    @Test
    public void aDragOnTheNoticeDoesNotScrollInMarkerMode() {
        MainActivity main = launch("사랑");
        binding(main).markerButton.performClick();
        View scroll = binding(main).searchToolScroll;
        // The drag starts 5 px below the notice's top edge and moves 100 px up. In marker mode the
        // scroll view must stay at scrollY 0.
        int y = main.findViewById(R.id.webDictionaryNotice).getTop() + 5;
        touch(scroll, MotionEvent.ACTION_DOWN, 100, y);
        touch(scroll, MotionEvent.ACTION_MOVE, 100, y - 100);
        touch(scroll, MotionEvent.ACTION_UP, 100, y - 100);
        assertEquals(0, scroll.getScrollY());
    }

    // Job 8
    @Test
    public void playButtonSpeaksTheQuery() {
        // Korean is made available first, so the engine can be set to Locale.KOREAN.
        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN);
        MainActivity main = launch("사랑");

        binding(main).queryBar.performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // the engine answers once it is bound
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The query is spoken only after a successful init, and in Korean.
        assertEquals("사랑", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.KOREAN, shadowOf(tts).getCurrentLanguage());
    }

    // Job 8
    @Test
    public void longPressOnTheTitleBookmarksTheQueryAfterSignIn() {
        MainActivity main = launch("사랑");
        // Without a signed-in user, the long press only shows a dialog and saves nothing.
        binding(main).queryBar.performLongClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        FirebaseUser user = TestSupport.signIn();
        binding(main).queryBar.performLongClick();
        idle();

        // The bookmark is stored under u_clipboard, then the user's uid, then the query's key, and
        // it reads back as a DictionaryWord with the query as its word.
        DictionaryWord word = read("u_clipboard", user.getUid(), KeyedRecord.createKey("사랑")).getValue(DictionaryWord.class);
        assertEquals("사랑", word.word);
    }

    // Job 8
    @Test
    public void markersAreSavedShownAgainOnTheSamePageAndErased() {
        MainActivity main = launch("사랑");
        binding(main).markerButton.performClick();
        View markerPad = main.findViewById(R.id.markerPadContainer);
        assertEquals(View.VISIBLE, markerPad.getVisibility());
        touch(markerPad, MotionEvent.ACTION_DOWN, 30, 100);
        // The mark runs from x 30 to x 150, which is the stored width of 120 checked after
        // relaunch.
        touch(markerPad, MotionEvent.ACTION_UP, 150, 100);
        binding(main).markingDoneButton.performClick();
        assertEquals(View.GONE, markerPad.getVisibility());

        MainActivity again = launch("사랑");
        ViewGroup markings = again.findViewById(R.id.markingsContainer);
        assertEquals(1, markings.getChildCount());
        CropView shown = (CropView) markings.getChildAt(0);
        // On a new launch of the same query, the saved marking is shown again as a CropView in the
        // STORED state.
        assertEquals(CropView.CropState.STORED, shown.drawState);
        assertEquals(120, shown.cropSpec.width);

        binding(again).markerButton.performClick();
        binding(again).checkEraser.performClick();
        // With the eraser on, releasing at x 60, inside the 30 to 150 mark, removes it both from
        // the screen and from the database for the loaded URL.
        touch(again.findViewById(R.id.markerPadContainer), MotionEvent.ACTION_UP, 60, 100);
        assertEquals(0, markings.getChildCount());
        assertEquals(0, SearchDatabase.getMarkings(context, shadowOf(webView(again)).getLastLoadedUrl()).size());
    }

    // Job 8
    @Test
    public void adsHideWhileTheAdFreeTimeRuns() {
        MainActivity main = launch(null);
        View ad = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());

        // One hour of ad-free time plus the PURCHASES_UPDATED broadcast hides the open screen's
        // ad. A new launch also starts with the ad hidden.
        AppPreferences.addRemoveAdTime(context, 60 * 60 * 1000L);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.GONE, launch(null).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void cameraErrorSwitchesToHandwriting() {
        AppPreferences.setDictionaryMenu(context, R.id.drawer_item_image_dictionary);
        MainActivity main = launch(null);

        // The positive button of the camera error dialog switches to handwriting and stores that
        // choice as the drawer menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.searchToolsContainer) instanceof WritingFragment);
        assertEquals(R.id.drawer_item_hand_writing_dictionary, AppPreferences.getDictionaryMenu(context));
    }

    @Test
    public void drawerOpensBookmarksRemoveAdsAndSettings() {
        TestSupport.signIn();
        MainActivity main = launch(null);
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();

        // Each getNextStartedActivity call takes the oldest started intent off the queue, so the
        // three checks line up with the three menu taps in order.
        menu.performIdentifierAction(R.id.drawer_item_bookmarks, 0);
        Intent bookmarks = shadowOf(main).getNextStartedActivity();
        assertEquals(ClipBoardActivity.class.getName(), bookmarks.getComponent().getClassName());
        // After the reset, no ad-free time is stored, so the bookmarks screen is told to show ads.
        assertTrue(bookmarks.getBooleanExtra("hwd.intent.extra.AD_VISIBLE", false));
        menu.performIdentifierAction(R.id.drawer_item_remove_ads, 0);
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.drawer_item_settings, 0);
        assertEquals(SettingsMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void topPaddingChosenInTheHeaderScreenHidesThatDictionarysPageHeaderAfterASwitchAndANewLaunch() {
        TestSupport.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, MainActivity.createDictionaryIntent(context, dictionary)).setup();
        MainActivity main = controller.get();
        ShadowActivity.IntentForResult header = openHeaderScreen(main);
        assertEquals(DictionaryHeaderSetActivity.class.getName(), header.intent.getComponent().getClassName());
        // The header screen returns a top padding of 120, which the main screen applies as a top
        // margin of -120 on the web view.
        shadowOf(main).receiveResult(header.intent, Activity.RESULT_OK, new Intent().putExtra("hwd.intent.extra.CURRENT_PADDING_TOP", 120));
        idle();
        assertEquals(-120, topMargin(main));

        // A different dictionary arriving as a new intent resets the margin to 0, so the padding
        // belongs to a single dictionary.
        controller.newIntent(MainActivity.createDictionaryIntent(context, new Dictionary("https://other.example/?q={query}", "ko", null, "Other")));
        idle();
        assertEquals(0, topMargin(main));

        MainActivity again = launch("사랑");
        // A new launch with the first dictionary restores -120, so the padding persists. The
        // header screen is then opened with that current padding, 120.
        assertEquals(-120, topMargin(again));
        assertEquals(120, openHeaderScreen(again).intent.getIntExtra("hwd.intent.extra.CURRENT_PADDING_TOP", 0));
    }

    /**
     * Gives the web view a 320×480 frame, taps the top padding button and returns the request it
     * started for a result.
     */
    private static ShadowActivity.IntentForResult openHeaderScreen(MainActivity main) {
        // Robolectric's WebView measures to nothing; a device lays the page out
        webView(main).setRight(320);
        webView(main).setBottom(480);
        binding(main).topPaddingButton.performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Reads the top margin that the padding sets on the web view's layout params.
     */
    private static int topMargin(MainActivity main) {
        return ((ViewGroup.MarginLayoutParams) webView(main).getLayoutParams()).topMargin;
    }

    @Test
    public void backLeavesMarkerModeBeforeTheScreen() {
        MainActivity main = launch("사랑");
        binding(main).markerButton.performClick();

        // The first back press only leaves marker mode: the pad is hidden and the screen is not
        // finishing.
        main.onBackPressed();

        assertEquals(View.GONE, main.findViewById(R.id.markerPadContainer).getVisibility());
        assertFalse(main.isFinishing());
    }

    /**
     * An optional query is passed as EXTRA_PROCESS_TEXT. setup() runs create through resume, and
     * the 100 ms idle lets posted work from launch run before the screen is returned.
     */
    private MainActivity launch(String query) {
        Intent intent = MainActivity.createDictionaryIntent(context, dictionary);
        if (query != null) intent.putExtra(Intent.EXTRA_PROCESS_TEXT, query);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** The image tool with the marker pad its preview would make (Robolectric has no TextureView). */
    private static ImageSearchFragment imageTool(MainActivity main) throws Exception {
        ImageSearchFragment fragment = (ImageSearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.searchToolsContainer);
        View texture = main.findViewById(R.id.textureView);
        // createMarkerPad is private and is called with the texture view's width and height. The
        // pad therefore matches what the preview would build.
        Method createMarkerPad = ImageSearchFragment.class.getDeclaredMethod("createMarkerPad", int.class, int.class);
        createMarkerPad.setAccessible(true);
        createMarkerPad.invoke(fragment, texture.getWidth(), texture.getHeight());
        idle();
        return fragment;
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static MainActivityBinding binding(MainActivity main) {
        // The data binding is attached to the drawerLayout root, so its fields reach the named
        // views.
        return DataBindingUtil.findBinding(main.findViewById(R.id.drawerLayout));
    }

    private static WebView webView(MainActivity main) {
        return main.findViewById(R.id.webDictionaryView);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta state. Each call delivers one event
        // at (x, y) in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Recognizer answers come on other threads and are posted back to the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 × 50 ms, about 5 s, idling the looper after each sleep so results posted
        // from other threads are delivered.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A closed stroke round (x, y) with radii rx, ry, as x, y pairs from the top. */
    private static int[] circle(int x, int y, int rx, int ry) {
        int[] points = new int[42];
        for (int i = 0; i < 21; i++) {
            // The angle runs from -π/2 to 3π/2 in 21 steps, so the stroke starts and ends at the
            // top. For circle(70, 90, 22, 18), the first and last points are (70, 72). The int
            // cast truncates, and (i - 5) sets the starting angle.
            points[2 * i] = (int) (x + rx * Math.cos((i - 5) * Math.PI / 10));
            points[2 * i + 1] = (int) (y + ry * Math.sin((i - 5) * Math.PI / 10));
        }
        return points;
    }

    private List<String> history() {
        List<String> words = new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase("com.melremex.ko.db", Context.MODE_PRIVATE, null);
        // Reads every recorded word in the table's own order, with no filter and no sorting.
        try (Cursor c = db.rawQuery("select word from table_search_words", null)) {
            while (c.moveToNext()) words.add(c.getString(0));
        }
        db.close();
        return words;
    }

    private static DataSnapshot read(String... path) {
        // A one-element array holds the snapshot, so the anonymous listener can assign to it. If
        // no callback runs during the idle, the method returns null.
        DataSnapshot[] result = new DataSnapshot[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String child : path) ref = ref.child(child);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }
}
