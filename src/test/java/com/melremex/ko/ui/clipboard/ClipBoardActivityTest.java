/*
 * Robolectric tests for the clipboard screen, which lists the signed-in user's bookmarked words
 * from the Firebase path u_clipboard/<uid>. setUp signs a user in and keeps a reference to that
 * path. store() writes words under KeyedRecord keys, and stored() reads one back by running the
 * main looper until a single-value listener fires. The screen sorts and filters on its own
 * threads, so waitFor() alternates real sleeps with looper time until a condition holds. Row
 * helpers read the RecyclerView's bound children, and touchCallback() reaches the ItemTouchHelper
 * callback so drags and swipes can be triggered directly.
 */
package com.melremex.ko.ui.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.databinding.MainActivityBinding;
import com.melremex.ko.model.DictionaryWord;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.MainActivity;
import com.melremex.ko.ui.clipboard.tts.TTSPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.model.Dictionary;
import app.model.KeyedRecord;
import app.model.WordsSortOption;
import local.recognizer.RecognizerServer;

@RunWith(RobolectricTestRunner.class)
public class ClipBoardActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseReference clipboard;
    private ActivityController<ClipBoardActivity> controller;
    private ClipBoardActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Signing in first puts the test words under the current user's uid, the same node the
        // screen reads.
        clipboard = FirebaseDatabase.getInstance().getReference().child("u_clipboard").child(TestSupport.signIn().getUid());
    }

    @After
    public void tearDown() {
        // ends the activity's word-queue thread
        if (activity != null) activity.finish();
    }

    /**
     * Both dates are set to the same value, so a date-added sort orders words by the created
     * argument; shared with other tests.
     */
    public static DictionaryWord word(String text, String note, float rating, long created) {
        DictionaryWord word = new DictionaryWord(text, null, note);
        word.rating = rating;
        word.dateOfCreate = created;
        word.dateOfLastModified = created;
        return word;
    }

    private void store(DictionaryWord... words) {
        for (DictionaryWord word : words) {
            // Each word is stored under the key built from its text, so storing the same text
            // again overwrites the earlier entry.
            clipboard.child(KeyedRecord.createKey(word.word)).setValue(word);
        }
    }

    private void open() {
        controller = Robolectric.buildActivity(ClipBoardActivity.class, ClipBoardActivity.createIntent(context, false)).setup();
        activity = controller.get();
    }

    /** The clipboard sorts on its own threads; runs the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 150 rounds of a 20 ms real sleep plus 20 ms of looper time, roughly three
        // seconds of each, before the final assert fails the test.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rvWords);
    }

    private List<String> shownWords() {
        List<String> words = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows whose word_item part is visible count, so a row currently showing
            // something else, such as its undo button, is left out of the list.
            if (row.findViewById(R.id.word_item).getVisibility() == View.VISIBLE) {
                words.add(((TextView) row.findViewById(R.id.tv_word)).getText().toString());
            }
        }
        return words;
    }

    private View row(String word) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (word.equals(((TextView) row.findViewById(R.id.tv_word)).getText().toString())) return row;
        }
        throw new AssertionError("no row for " + word);
    }

    private View rowAt(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        // If no holder is bound at that adapter position, this falls back to the list itself, so
        // findViewById then searches all rows.
        return holder == null ? list() : holder.itemView;
    }

    private DictionaryWord stored(String word) {
        final AtomicReference<DictionaryWord> value = new AtomicReference<>();
        // Database callbacks are delivered on the main looper, so the idle() call below is needed
        // before the value can be read; a missing node, or no callback at all, yields null.
        clipboard.child(KeyedRecord.createKey(word)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value.set(dataSnapshot.exists() ? dataSnapshot.getValue(DictionaryWord.class) : null);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value.get();
    }

    static ItemTouchHelper.Callback touchCallback(RecyclerView list) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // Reads ItemTouchHelper's private mCallback field so tests can call onMove and
                // onSwiped directly instead of simulating touch gestures.
                return ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
            }
        }
        throw new AssertionError("no ItemTouchHelper");
    }

    @Test
    @Config(qualifiers = "h720dp") // five rows on screen
    public void listsWordsLive_searchFilters_sortPanelOrdersAndIsKept() throws Exception {
        // With no sort chosen, the expected lists below are in code-point order of the words (딸 <
        // 바 < 사 < 수 < 포), regardless of rating or date.
        store(word("사과", "apple", 1, 3_000), word("바나나", "yellow fruit", 3, 1_000), word("포도", "grape", 2, 2_000));
        open();
        waitFor(() -> shownWords().equals(Arrays.asList("바나나", "사과", "포도")));

        // a word bookmarked while the screen is open shows up
        store(word("딸기", "red fruit", 0, 4_000));
        waitFor(() -> shownWords().equals(Arrays.asList("딸기", "바나나", "사과", "포도")));
        // The count reflects every stored word, four once the live update has arrived.
        assertEquals("4", ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());

        // a word bookmarked from the main screen (no note yet) is listed, and searched past
        Intent query = MainActivity.createDictionaryIntent(context, new Dictionary("https://dict.example/search?q={query}", "ko", null, "Example"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, query.putExtra(Intent.EXTRA_PROCESS_TEXT, "수박")).setup().get();
        ((MainActivityBinding) DataBindingUtil.findBinding(main.findViewById(R.id.drawerLayout))).queryBar.performLongClick();
        waitFor(() -> shownWords().equals(Arrays.asList("딸기", "바나나", "사과", "수박", "포도")));

        // search matches the note as well as the word
        activity.findViewById(R.id.btnSearch).performClick();
        EditText search = activity.findViewById(R.id.etSearch);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("fruit");
        // "fruit" appears only in the notes of 딸기 and 바나나, so matches come from notes as well as
        // from the words themselves.
        waitFor(() -> shownWords().equals(Arrays.asList("딸기", "바나나")));
        search.setText("포");
        waitFor(() -> shownWords().equals(Arrays.asList("포도")));
        search.setText("");
        waitFor(() -> shownWords().size() == 5);

        // sort panel: rating, higher first
        activity.findViewById(R.id.btnDelete).performClick();
        // Half a second of looper time lets the panel finish showing before its rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View panel = activity.findViewById(R.id.sortMenuContainer);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView sortList = activity.findViewById(R.id.sortMenu);
        assertEquals(context.getString(R.string.word_sort_item_0),
                ((TextView) sortList.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        sortList.getChildAt(0).findViewById(R.id.radio_1).performClick();
        // Radio index 1 on the rating row sorts higher ratings first: 바나나 3, 포도 2, 사과 1, then the
        // two zero-rated words.
        waitFor(() -> shownWords().equals(Arrays.asList("바나나", "포도", "사과", "딸기", "수박")));

        // date added, newest first, only breaks ties until it is dragged above rating
        sortList.getChildAt(1).findViewById(R.id.radio_1).performClick();
        // Date added, newest first, only reorders the zero-rated tie: 수박 was created during the
        // test, so it now comes before 딸기 (4,000).
        waitFor(() -> shownWords().equals(Arrays.asList("바나나", "포도", "사과", "수박", "딸기")));
        ItemTouchHelper.Callback drag = touchCallback(sortList);
        // Moving the date row onto the rating row's position makes date the primary key: 수박, 딸기
        // 4,000, 사과 3,000, 포도 2,000, 바나나 1,000.
        assertTrue(drag.onMove(sortList, sortList.getChildViewHolder(sortList.getChildAt(1)), sortList.getChildViewHolder(sortList.getChildAt(0))));
        waitFor(() -> shownWords().equals(Arrays.asList("수박", "딸기", "사과", "포도", "바나나")));

        // the amount picker keeps the first 20 × value words
        for (int i = 0; i < 20; i++) store(word("가" + (char) ('가' + i), "", 0, 5_000 + i));
        waitFor(() -> ((TextView) activity.findViewById(R.id.tvCount)).getText().toString().equals("25"));
        // setValueInternal is called by reflection with notify set to true, so the picker's change
        // listener fires just as it would for a user pick; value 1 cuts the list from 25 to 20.
        ReflectionHelpers.callInstanceMethod(activity.findViewById(R.id.numberPickerAmount), "setValueInternal",
                ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
        waitFor(() -> ((TextView) activity.findViewById(R.id.tvCount)).getText().toString().equals("20"));

        // the order, directions and amount are kept for the next visit
        activity.finish();
        // Running the rest of the lifecycle lets the screen save its sort state, which the
        // preferences below must then hold.
        controller.pause().stop().destroy();
        ArrayList<WordsSortOption> options = AppPreferences.getWordsSortOptions(context);
        // The dragged order is saved: the date option first and rating second, each with radio
        // index 1, and the amount saved on the option at index 4.
        assertEquals(context.getString(R.string.word_sort_item_1), options.get(0).title);
        assertEquals(1, options.get(0).selected_radio_index);
        assertEquals(context.getString(R.string.word_sort_item_0), options.get(1).title);
        assertEquals(1, options.get(1).selected_radio_index);
        assertEquals(1, options.get(4).select_amount);
    }

    @Test
    public void ratingAndNoteAreStored_swipeDeletesAfterUndoTime_undoKeeps_checkModePlaysAfter() throws Exception {
        store(word("사과", "apple", 1, 1_000), word("포도", "grape", 2, 2_000));
        open();
        waitFor(() -> shownWords().size() == 2);

        RatingBar rating = row("사과").findViewById(R.id.rb_rating);
        rating.setRating(4);
        // setRating alone does not run the listener as a user change, so the test calls it with
        // fromUser set to true so that the rating is written.
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 4, true);
        EditText note = row("사과").findViewById(R.id.et_note);
        note.setText("a red apple");
        // The note is written once editing ends with IME_ACTION_DONE; the idle call then lets the
        // database writes go through before they are read back.
        note.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4f, stored("사과").rating, 0f);
        assertEquals("a red apple", stored("사과").note);

        // swipe, then undo: the word stays
        ItemTouchHelper.Callback swipe = touchCallback(list());
        swipe.onSwiped(list().getChildViewHolder(row("포도")), ItemTouchHelper.RIGHT);
        // the row at 포도's place (position 1) turns into its undo button
        waitFor(() -> rowAt(1).findViewById(R.id.btn_undo).getVisibility() == View.VISIBLE);
        rowAt(1).findViewById(R.id.btn_undo).performClick();
        // Five seconds after the undo is longer than the full undo window, so the word surviving
        // shows the undo cancelled the delete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("grape", stored("포도").note);
        waitFor(() -> shownWords().equals(Arrays.asList("사과", "포도")));

        // swipe and let the undo time pass: the word is deleted
        swipe.onSwiped(list().getChildViewHolder(row("포도")), ItemTouchHelper.RIGHT);
        // The word is still stored after 3 seconds and gone after 5, so the delete happens between
        // those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(stored("포도") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(stored("포도"));
        waitFor(() -> shownWords().equals(Arrays.asList("사과")));

        // after the delete, check mode still opens and the checked word plays
        activity.findViewById(R.id.btnGoStartExercise).performClick();
        // Short idles let check mode open, and later the hearing action, before the next click and
        // the assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.checkAll).performClick();
        activity.findViewById(R.id.btnHearing).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(TTSPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingWordSearchesItInMainScreen_forumIconOpensItsForum() throws Exception {
        Dictionary dictionary = new Dictionary("https://dict.example/search?q={query}", "ko", null, "Example");
        // The word tap searches with the prime dictionary, so one is set before the screen opens.
        AppPreferences.setPrimeDictionary(context, dictionary);
        store(word("사과", "apple", 1, 1_000));
        open();
        waitFor(() -> shownWords().size() == 1);

        row("사과").findViewById(R.id.tv_word).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("사과", search.getStringExtra(Intent.EXTRA_PROCESS_TEXT));

        row("사과").findViewById(R.id.iv_forum).performClick();
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordForumActivity.class.getName(), forum.getComponent().getClassName());
        // The forum screen receives the word under the extra key hwd.intent.extra.STRING_WORD.
        assertEquals("사과", forum.getStringExtra("hwd.intent.extra.STRING_WORD"));
    }

    @Test
    public void bookmarkedWordsAreTaggedByTheLanguageServerAndShownWithTheirTags() throws Exception {
        // The local recognizer server tags each bookmarked word; the finally block stops it even
        // when a wait fails.
        RecognizerServer.start();
        try {
            store(word("사과", "", 0, 1_000), word("먹다", "", 0, 2_000), word("예쁘다", "", 0, 3_000), word("빨리", "", 0, 4_000));
            open();
            for (String[] tagged : new String[][] {{"사과", "NOUN"}, {"먹다", "VERB"}, {"예쁘다", "ADJ"}, {"빨리", "ADV"}}) {
                // Each tag is checked twice, first as written back to the stored word and then as
                // shown on its row, because the row updates only after the stored word changes.
                waitFor(() -> tagged[1].equals(stored(tagged[0]).partOfSpeech));
                waitFor(() -> tagged[1].equals(((TextView) row(tagged[0]).findViewById(R.id.tv_part_of_speech)).getText().toString()));
                assertEquals(View.VISIBLE, row(tagged[0]).findViewById(R.id.tv_part_of_speech).getVisibility());
            }
        } finally {
            RecognizerServer.stop();
        }
    }

    @Test
    public void signedOutUserIsSentAwayWithoutACrash() {
        FirebaseAuth.getInstance().signOut();
        open();
        // With nobody signed in, the screen finishes on its own during setup instead of reading a
        // user path.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationEndsTheOldScreensWordThread() throws Exception {
        // Threads alive before the screen opens are excluded, so only the screen's own new worker
        // is counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        open();
        List<Thread> workers = new ArrayList<>();
        waitFor(() -> {
            workers.clear();
            Thread.getAllStackTraces().forEach((thread, frames) -> {
                // A worker is recognised by any stack frame from a nested ClipBoardActivity class,
                // whose names contain "$"; exactly one must exist.
                if (!before.contains(thread) && Arrays.stream(frames).anyMatch(frame ->
                        frame.getClassName().startsWith(ClipBoardActivity.class.getName() + "$"))) workers.add(thread);
            });
            return workers.size() == 1;
        });
        controller.recreate();
        activity = controller.get();
        // After recreation the old screen's worker must end within two seconds.
        workers.get(0).join(2000);
        assertFalse(workers.get(0).isAlive());
    }

    @Test
    public void theLastSearchTypedIsTheOneListed() throws Exception {
        // a long note makes a search that scans it slow; the short words sort first, on screen
        StringBuilder note = new StringBuilder();
        // The note repeats one syllable 150,000 times, so the search "없음" never matches it and
        // must scan the whole note, which keeps that search busy.
        for (int i = 0; i < 150_000; i++) note.append('없');
        store(word("가", "", 0, 1), word("나", "", 0, 2), word("다", "", 0, 3), word("라", "", 0, 4),
                word("마", "", 0, 5), word("바", "", 0, 6), word("힣", note.toString(), 0, 7));
        open();
        waitFor(() -> "7".equals(((TextView) activity.findViewById(R.id.tvCount)).getText().toString()));
        activity.findViewById(R.id.btnSearch).performClick();
        EditText search = activity.findViewById(R.id.etSearch);
        search.setText("없음");
        // The search is cleared while the slow one is likely still running, so a stale result
        // could finish after the newer one.
        Thread.sleep(100);
        search.setText("");
        // the list settles on the last search once no sort is running
        waitFor(() -> "7".equals(((TextView) activity.findViewById(R.id.tvCount)).getText().toString())
                && Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                        .noneMatch(frame -> frame.getMethodName().equals("applySearchAndSort")));
        // The final idle applies whatever the last sort posted before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownWords().contains("가"));
    }

    @Test
    public void partOfSpeechSortPutsUntaggedWordsLast() {
        DictionaryWord noun = word("사과", "", 0, 0);
        noun.partOfSpeech = "NOUN";
        DictionaryWord verb = word("먹다", "", 0, 0);
        verb.partOfSpeech = "VERB";
        DictionaryWord untagged = word("포도", "", 0, 0);
        // The untagged word holds the string "null"; it stays last whether the sort is ascending
        // (NOUN, VERB) or descending (VERB, NOUN).
        untagged.partOfSpeech = "null";
        ArrayList<DictionaryWord> words = new ArrayList<>(Arrays.asList(untagged, verb, noun));

        ClipBoardActivity.sortByPartOfSpeech(words, true);
        assertEquals(Arrays.asList(noun, verb, untagged), words);
        ClipBoardActivity.sortByPartOfSpeech(words, false);
        assertEquals(Arrays.asList(verb, noun, untagged), words);
    }
}
