/*
 * Drives WordForumActivity under Robolectric to check three things: a word's forum lists only that
 * word's messages, sending through the keyboard's send action appends a message stored under the
 * signed-in user's uid, and an empty forum shows its notice. Each test first signs in and seeds
 * data where needed. It then opens the activity with createIntent for one word and advances the
 * main looper so database callbacks and list layout have run before it reads any views.
 */
package com.melremex.ko.ui.clipboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melremex.ko.R;
import com.melremex.ko.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.ForumMessage;
import app.model.KeyedRecord;

@RunWith(RobolectricTestRunner.class)
public class WordForumActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test and is the only shared setup, so each test builds its own sign-in
        // and data on top of whatever reset leaves.
        TestSupport.reset();
    }

    /**
     * Collects the tv_message text of each child currently attached to the list, in child order; a
     * RecyclerView only has children for laid-out rows, so these assertions assume every message
     * fits on screen.
     */
    private static List<String> shownMessages(RecyclerView list) {
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            messages.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_message)).getText().toString());
        }
        return messages;
    }

    @Test
    public void listsTheWordsMessages_postedMessageAppears() {
        FirebaseUser user = TestSupport.signIn();
        DatabaseReference forums = FirebaseDatabase.getInstance().getReference().child("g_word_forum");
        // Two messages go under the key for "사과" and one under "포도"; the activity opened for "사과"
        // must show exactly the first two, in push order, which shows it reads only its own word's
        // child.
        forums.child(KeyedRecord.createKey("사과")).push().setValue(new ForumMessage("u1", "Kim", null, "맛있어요"));
        forums.child(KeyedRecord.createKey("사과")).push().setValue(new ForumMessage("u2", "Lee", null, "apple"));
        forums.child(KeyedRecord.createKey("포도")).push().setValue(new ForumMessage("u2", "Lee", null, "grape"));

        WordForumActivity activity = Robolectric.buildActivity(WordForumActivity.class,
                WordForumActivity.createIntent(context, "사과")).setup().get();
        // One simulated second lets the database listener deliver and the list lay out; without it
        // the list would still have no children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView chats = activity.findViewById(R.id.chats);
        assertEquals("사과", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Arrays.asList("맛있어요", "apple"), shownMessages(chats));
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());

        EditText input = activity.findViewById(R.id.etInput);
        input.setText("빨간 사과");
        // Sending is triggered through the editor's IME send action, so the activity must handle
        // onEditorAction rather than rely on a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list grows from two entries to three, with the new text last, after the seeded
        // messages.
        assertEquals(Arrays.asList("맛있어요", "apple", "빨간 사과"), shownMessages(chats));
        // lastMessageUid keeps the uid of the last stored child, so this checks that the sent
        // message was written under the current user's uid.
        assertEquals(user.getUid(), lastMessageUid(forums.child(KeyedRecord.createKey("사과"))));
    }

    @Test
    public void emptyFieldSendsNothing_sentMessageLeavesTheField() {
        TestSupport.signIn();
        WordForumActivity activity = Robolectric.buildActivity(WordForumActivity.class,
                WordForumActivity.createIntent(context, "사과")).setup().get();
        EditText input = activity.findViewById(R.id.etInput);
        // The first send happens with an empty field and must post nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("빨간 사과");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The previous send is expected to have emptied the field, so this second send with the
        // same text must post nothing; otherwise the list would hold two entries instead of one.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", input.getText().toString());
        assertEquals(Arrays.asList("빨간 사과"), shownMessages(activity.findViewById(R.id.chats)));
    }

    @Test
    public void emptyForumSaysSo() {
        TestSupport.signIn();
        WordForumActivity activity = Robolectric.buildActivity(WordForumActivity.class,
                WordForumActivity.createIntent(context, "사과")).setup().get();
        // Nothing is seeded here, so after idling the forum for "사과" has no children and the empty
        // notice must be visible with its string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView empty = activity.findViewById(R.id.tvEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.info_word_forum_empty), empty.getText().toString());
    }

    /**
     * Reads the forum once and keeps the uid of the last child visited; children arrive in key
     * order, so with push keys that is the most recent message. The one-element array lets the
     * anonymous listener hand its result back. If there are no children, or the callback has not
     * run, the result is null.
     */
    private static String lastMessageUid(DatabaseReference forum) {
        final String[] uid = new String[1];
        forum.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                for (com.google.firebase.database.DataSnapshot child : dataSnapshot.getChildren()) {
                    uid[0] = child.getValue(ForumMessage.class).uid;
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
            }
        });
        // The single read is expected to be delivered on the main looper, so idling it runs
        // onDataChange before uid[0] is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return uid[0];
    }
}
