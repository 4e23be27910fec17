/*
 * Shows and posts chat messages for one dictionary word, stored under a Firebase Realtime Database
 * path. onCreate reads the word from the launching intent and turns it into a key with
 * KeyedRecord.createKey. It then attaches a child listener whose onChildAdded appends each message
 * to an in-memory adapter list and cancels the empty-state text. The input field's editor action
 * pushes a new ForumMessage for the signed-in user; that child comes back through the same
 * listener, so sending never adds to the list directly. The listener is detached in onDestroy.
 */
package com.melremex.ko.ui.clipboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.WordForumBindingBase;

import lib.common.core.log.Logger;
import app.model.ForumMessage;
import app.model.KeyedRecord;

import java.util.ArrayList;

public class WordForumActivity extends BaseActivity
{
    /**
     * Keeps messages in arrival order. Only onChildAdded feeds it, and nothing is ever removed or
     * replaced.
     */
    private class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>
    {
        private ArrayList<ForumMessage> messages = new ArrayList<>();

        void addMessage(ForumMessage message)
        {
            messages.add(message);
            // Redraws the whole list on every append rather than signalling one inserted position.
            this.notifyDataSetChanged();
        }

        @Override public void onBindViewHolder(MessageViewHolder holder, int position)
        {
            ForumMessage message = messages.get(position);
            Logger.d(logger, "onBindViewHolder message : " + message);
            // Only the text field of the message is shown in the row.
            holder.messageView.setText(message.text);
        }

        @Override public MessageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.list_item_word_forum, parent, false);
            return new MessageAdapter.MessageViewHolder(itemView);
        }

        @Override public int getItemCount()
        {
            return messages.size();
        }

        class MessageViewHolder extends RecyclerView.ViewHolder
        {
            TextView messageView;

            MessageViewHolder(View v)
            {
                super(v);
                messageView = v.findViewById(R.id.tv_message);
            }
        }

    }


    /**
     * Set once by initForum and null until then, which removeForumListener checks.
     */
    private DatabaseReference forumReference;
    private ChildEventListener eventListener;
    private WordForumBindingBase binding;

    private EditText inputField;

    /**
     * Created lazily by showEmptyMessage. emptyMessageRunnable holds the last posted runnable so
     * that the next call can cancel it.
     */
    private Handler handler;
    private Runnable emptyMessageRunnable;

    private MessageAdapter adapter;

    /**
     * Both fields are checked because onCreate returns early on an empty word or a null key, and
     * then no listener was ever attached.
     */
    private void removeForumListener()
    {
        if (forumReference != null && eventListener != null)
        {
            forumReference.removeEventListener(eventListener);
        }
    }

    public static Intent createIntent(Context context, String word)
    {
        Intent intent = new Intent(context, WordForumActivity.class);
        // onCreate reads the word back under this same extra key.
        intent.putExtra("hwd.intent.extra.STRING_WORD", word);

        return intent;
    }

    private boolean hideKeyboard()
    {
        boolean hideKeyboardResult = false;

        if (inputField != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The result is true only if a keyboard was showing and got hidden; onPause ignores
            // it.
            hideKeyboardResult = imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            Logger.d(logger, "hideKeyboardResult : " + hideKeyboardResult);
        }

        return hideKeyboardResult;
    }

    /**
     * Each call cancels any pending show or hide before posting its own, so the last call wins.
     * The delay applies only when showing: (show=true, delay=true) waits 500 ms, which gives an
     * arriving message time to cancel it, while (show=false, delay=true) runs at once. On the
     * first call no handler exists yet, so there is nothing to cancel.
     */
    private void showEmptyMessage(final boolean show, final String message, boolean delay)
    {
        if (handler == null)
            handler = new Handler();
        else
            handler.removeCallbacks(emptyMessageRunnable);

        handler.postDelayed(emptyMessageRunnable = new Runnable() {
            @Override public void run()
            {
                if (show)
                {
                    binding.emptyText.setText(message);

                    // The fade-in runs only on the change from hidden to visible; a second show
                    // while the text is visible just swaps the text.
                    if (binding.emptyText.getVisibility() != View.VISIBLE)
                    {
                        binding.emptyText.setVisibility(View.VISIBLE);

                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                        binding.emptyText.startAnimation(animation);
                    }
                }
                else
                    binding.emptyText.setVisibility(View.GONE);
            }
        }, (delay && show) ? 500 : 0);
    }

    /**
     * Runs at most once, because a non-null listener means the reference is already attached. The
     * key parameter is the key made by KeyedRecord.createKey, not the raw word.
     */
    private void initForum(String key)
    {
        Logger.i(logger, "#### initForum() ####");

        if (eventListener != null)
            return;

        // Messages live at g_word_forum/<key>, so everyone who opens the same word shares one
        // thread.
        forumReference = FirebaseDatabase.getInstance().getReference().child("g_word_forum").child(key);

        eventListener = new ChildEventListener()
        {
            // Firebase calls this once for each child already stored and then for each new one, so
            // the list fills from history first. Each call also cancels a pending empty-state
            // text.
            @Override public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {
                Logger.d(logger, " eventListener onChildAdded");
                showEmptyMessage(false, null, false);

                ForumMessage message = dataSnapshot.getValue(ForumMessage.class);
                adapter.addMessage(message);
            }

            // Edits, removals, moves and cancellation are ignored, so the list only grows while
            // the screen is open.
            @Override public void onChildChanged(DataSnapshot dataSnapshot, String s)
            {
            }

            @Override public void onChildRemoved(DataSnapshot dataSnapshot)
            {
            }

            @Override public void onChildMoved(DataSnapshot dataSnapshot, String s)
            {
            }

            @Override public void onCancelled(DatabaseError databaseError)
            {
            }
        };

        // Attaching starts delivery of existing children through onChildAdded, asynchronously.
        forumReference.addChildEventListener(eventListener);
    }

    private void sendMessage(String message)
    {
        // A signed-out user cannot post, and the call then does nothing. forumReference is already
        // set, because onCreate calls initForum before initInput wires up sending.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        if (firebaseUser == null) return;

        // An account without a photo gives a null URL, hence the check before toString.
        ForumMessage fm = new ForumMessage(firebaseUser.getUid(), firebaseUser.getDisplayName(),
                                           firebaseUser.getPhotoUrl() == null ? null : firebaseUser.getPhotoUrl().toString(), message);
        // push() makes a new child with a unique, time-ordered key, so messages sort by send
        // order.
        forumReference.push().setValue(fm);
    }

    public void initInput()
    {
        Logger.i(logger, "#### initInput() ####");
        inputField = binding.inputEdit;
        binding.inputEdit.setImeBackListener(new com.melremex.common.widget.EditText.OnImeBackListener()
        {
            // When Back closes the keyboard, focus moves off the field to the title so the caret
            // does not stay in the input.
            @Override public void onImeBack()
            {
                Logger.d(logger, "onImeBack " + binding.inputEdit.isFocused());
                if (binding.inputEdit.isFocused())
                {
                    binding.inputEdit.clearFocus();
                    binding.titleText.requestFocus();
                }
            }
        });
        binding.inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                // IME_NULL covers a hardware Enter key, alongside the listed soft-keyboard
                // actions.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND)
                {
                    String input = binding.inputEdit.getText().toString();
                    // An empty field sends nothing, and a sent message leaves the field.
                    if (TextUtils.isEmpty(input.trim())) return true;
                    sendMessage(input);
                    // The field is cleared at once; the sent text appears in the list only when
                    // the listener receives it.
                    binding.inputEdit.setText("");

                    // Returning true consumes the action, so the keyboard's default handling of it
                    // does not run.
                    return true;
                }

                return false;
            }
        });
    }

    public void onClickBackward()
    {
        Logger.i(logger, "#### onClickBackward() ####");
        finish();
    }

    @Override public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override protected void onAfterResume()
    {

    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_forum_word);
        binding.setActivity(this);

        binding.chatList.setHasFixedSize(false);
        binding.chatList.setAdapter(adapter = new MessageAdapter());

        Intent intent = getIntent();
        String word = intent.getStringExtra("hwd.intent.extra.STRING_WORD");
        Logger.i(logger, "word : " + word);

        // With an empty word the screen shows only an empty list: no listener, no input handling
        // and no empty-state text.
        if (TextUtils.isEmpty(word)) return;
        binding.titleText.setText(word);

        // If createKey gives null, the title is shown but nothing loads and input is not wired.
        String key = KeyedRecord.createKey(word);
        if (key == null) return;

        initForum(key);
        initInput();

        // The delayed show waits 500 ms; any message that arrives in that window cancels it
        // through showEmptyMessage(false, ...).
        showEmptyMessage(adapter.getItemCount() == 0, getString(R.string.info_word_forum_empty), true);
    }

    @Override protected void onDestroy()
    {
        // Detaches so that Firebase stops delivering to this activity's adapter after it is gone.
        removeForumListener();
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        hideKeyboard();
        super.onPause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        Logger.i(logger, "#### onResume() ####");

        // A user who signed out while away has the forum closed on return.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null)
        {
            finish();
        }
    }
}
