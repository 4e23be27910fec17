/*
 * Shows the signed-in user's saved words from the Firebase node u_clipboard/<uid> in a list. The
 * list can be searched, sorted, rated, annotated with notes, swiped away with a four-second undo,
 * and checked for text-to-speech playback. A child listener feeds added words through a bounded
 * queue to a worker thread, which batches them into wordsMap; every add, change or removal then
 * calls refreshWords, which filters and sorts a copy off the main thread and hands it to
 * WordsAdapter on the UI thread. Edits made in rows are written back field by field to the same
 * node. A drag-to-reorder sort panel and an amount picker edit sortOptions, which are saved on
 * destroy, while check mode gates swiping, rating, note editing and dictionary lookups and leads
 * to the TTS player, optionally behind an interstitial ad.
 */
package com.melremex.ko.ui.clipboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.language.v1.CloudNaturalLanguage;
import com.google.api.services.language.v1.CloudNaturalLanguageScopes;
import com.google.api.services.language.v1.model.AnnotateTextRequest;
import com.google.api.services.language.v1.model.AnnotateTextResponse;
import com.google.api.services.language.v1.model.Document;
import com.google.api.services.language.v1.model.Features;
import com.google.api.services.language.v1.model.Token;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.ClipBoardBinding;
import com.melremex.ko.model.DictionaryWord;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.prefs.DisplayInfo;
import com.melremex.ko.ui.MainActivity;
import com.melremex.ko.ui.clipboard.tts.TTSPlayerActivity;
import com.melremex.ko.ui.clipboard.tts.TTSService;
import com.melremex.ko.ui.starter.StartActivity;
import com.shawnlin.numberpicker.NumberPicker;

import dragswipe.DragSwipeAdapter;
import dragswipe.DragSwipeCallback;
import dragswipe.DragSwipeViewHolder;
import dragswipe.OnStartDragListener;

import lib.common.core.log.Logger;
import app.model.Counter;
import app.model.Dictionary;
import app.model.KeyedRecord;
import app.model.WordsSortOption;
import lib.common.core.util.AppUtils;
import lib.common.core.util.UrlUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * State shared by the inner adapters and callbacks lives in this activity's fields; the inner
 * classes read checkMode, sortOptions, wordsMap and binding directly rather than through
 * parameters.
 */
public class ClipBoardActivity extends BaseActivity {

    /**
     * Item-touch callback for the sort panel: its rows can be reordered by dragging but never
     * swiped, so SortAdapter.onItemDismiss is not reached through a swipe.
     */
    private class NoSwipeTouchCallback extends DragSwipeCallback {

        public NoSwipeTouchCallback(DragSwipeAdapter adapter) {
            super(adapter);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    }

    /**
     * Backs the main words list. Each row is drawn either in a grey undo state, while its removal
     * is pending, or in the normal state, whose look depends on checkMode and the current search
     * text.
     */
    private class WordsAdapter extends RecyclerView.Adapter<WordsAdapter.WordViewHolder> {

        /**
         * Caches a row's views once per holder; checkLayer is the word_check view that slides
         * sideways in check mode to make room for the checkbox.
         */
        class WordViewHolder extends RecyclerView.ViewHolder {
            View root;
            View wordItem;
            View checkLayer;
            RatingBar ratingBar;
            TextView wordText;
            TextView romajiText;
            TextView partOfSpeechText;
            TextView markingsText;
            /**
             * The app's own EditText subclass, used here for its back-key callback, which
             * onBindViewHolder sets on every bind.
             */
            com.melremex.common.widget.EditText noteEdit;
            ImageView forumButton;
            CheckBox checkBox;
            TextView undoButton;
            View divider;

            WordViewHolder(View itemView) {
                super(itemView);
                this.root = itemView;
                this.wordItem = itemView.findViewById(R.id.word_item);
                this.checkLayer = itemView.findViewById(R.id.word_check);
                this.ratingBar = itemView.findViewById(R.id.rb_rating);
                this.wordText = itemView.findViewById(R.id.tv_word);
                this.romajiText = itemView.findViewById(R.id.tv_romaji);
                this.partOfSpeechText = itemView.findViewById(R.id.tv_part_of_speech);
                this.markingsText = itemView.findViewById(R.id.tv_markings_count);
                this.noteEdit = itemView.findViewById(R.id.et_note);
                this.forumButton = itemView.findViewById(R.id.iv_forum);
                this.undoButton = itemView.findViewById(R.id.btn_undo);
                this.checkBox = itemView.findViewById(R.id.check);
                this.divider = itemView.findViewById(R.id.v_divider);
            }
        }

        /**
         * Rows currently shown, already filtered, sorted and limited by applySearchAndSort;
         * setWords replaces the whole content at once.
         */
        private ArrayList<DictionaryWord> words = new ArrayList<>();
        /**
         * Checked words keyed by word text, so two records with the same text count as one check,
         * and a check survives a refresh that swaps in new word objects as long as the text is
         * unchanged.
         */
        private HashMap<String, DictionaryWord> checkedWords = new HashMap<>();
        /**
         * Words swiped away and still inside their undo window; their rows bind in the undo state
         * until undo or removal.
         */
        private List<DictionaryWord> undoWords = new ArrayList<>();

        /**
         * Created with the adapter in onCreate, so it runs the delayed removals on the main
         * thread.
         */
        private Handler handler = new Handler();
        /**
         * The pending removal task for each swiped word, kept so an undo tap can cancel exactly
         * that task.
         */
        private HashMap<DictionaryWord, Runnable> pendingRemovals = new HashMap<>();

        @Override
        public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_word, parent, false);
            return new WordViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(WordViewHolder holder, int position) {
            final DictionaryWord word = words.get(position);
            // A pending removal hides the row content and shows only the undo button on a grey
            // background.
            if (undoWords.contains(word)) {
                holder.root.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_light));
                holder.wordItem.setVisibility(View.GONE);
                holder.undoButton.setVisibility(View.VISIBLE);
                holder.undoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels the four-second removal and returns the row to normal; the word
                        // never left words, so a rebind of its row is all that is needed.
                        Runnable pendingRemovalRunnable = pendingRemovals.get(word);
                        pendingRemovals.remove(word);
                        if (pendingRemovalRunnable != null) {
                            handler.removeCallbacks(pendingRemovalRunnable);
                        }
                        undoWords.remove(word);
                        // this will rebind the row in "normal" state
                        notifyItemChanged(words.indexOf(word));
                    }
                });
            } else {
                // Normal state. Rows are recycled, so every branch below resets what the undo
                // state or an earlier binding may have set on these views.
                holder.wordItem.setVisibility(View.VISIBLE);
                holder.undoButton.setVisibility(View.INVISIBLE);
                holder.undoButton.setOnClickListener(null);
                holder.root.setBackgroundResource(R.color.white);

                // Search word
                String searchWord = null;
                // The raw, untrimmed search text is used for highlighting, the same text
                // applySearchAndSort filters by.
                if (!TextUtils.isEmpty(binding.searchEdit.getText())) {
                    searchWord = binding.searchEdit.getText().toString();
                }

                // Checkbox_view
                if (checkMode) {
                    // In check mode the row content is shifted by the check-mode margin to reveal
                    // the checkbox; its state is read from checkedWords, not the view, so a
                    // recycled row shows the right check.
                    float checkMarginRight = getResources().getDimension(R.dimen.clipboard_checkmode_margin);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkLayer.setTranslationX(checkMarginRight);
                    holder.checkBox.setChecked(isWordChecked(word.word));
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.info(logger, "holder.check.isChecked() : " + holder.checkBox.isChecked());
                            // setWordChecked returns the new total; the select-all box is ticked
                            // only when every shown row is checked, e.g. 5 checked out of 5 rows.
                            int checkedCount = setWordChecked(word, holder.checkBox.isChecked());
                            Logger.info(logger, "checked_count : " + checkedCount);
                            Logger.info(logger, "getItemCount() : " + getItemCount());
                            binding.checkAll.setChecked(checkedCount == getItemCount());
                            updateCheckedCount();
                        }
                    });
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkLayer.setTranslationX(0);
                }

                // Rating_view
                holder.ratingBar.setRating(word.rating);
                // Returning checkMode consumes every touch while checking, so the rating cannot be
                // changed in that mode.
                holder.ratingBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return checkMode;
                    }
                });
                // The fromUser guard keeps programmatic rating changes, such as setRating during a
                // rebind reaching an older listener, from being written back to the database.
                holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if (fromUser) {
                            word.rating = rating;
                            updateWordField(word, "rating", rating);
                        }
                    }
                });

                // Word_view
                if (searchWord == null) {
                    holder.wordText.setText(word.word);
                } else {
                    // Every non-overlapping occurrence of the search text is coloured red; each
                    // search resumes after the previous match, so for the word abab and search ab
                    // the spans cover 0 to 2 and 2 to 4. With no match the plain text is set.
                    Spannable spannable = new SpannableString(word.word);
                    int indexOfKeyword = TextUtils.indexOf(spannable, searchWord);
                    if (indexOfKeyword >= 0) {
                        while (indexOfKeyword >= 0) {
                            spannable.setSpan(new ForegroundColorSpan(Color.RED), indexOfKeyword, indexOfKeyword + searchWord.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            indexOfKeyword = TextUtils.indexOf(spannable, searchWord, indexOfKeyword + searchWord.length());
                        }
                        holder.wordText.setText(spannable);
                    } else {
                        holder.wordText.setText(word.word);
                    }
                }
                holder.wordText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dictionary lookup is off in check mode; without a prime dictionary the
                        // start screen opens instead of the dictionary.
                        if (checkMode) return;
                        // Go Dictionary
                        Dictionary dictionary = AppPreferences.getPrimeDictionary(getApplicationContext());
                        if (dictionary == null) {
                            startActivity(StartActivity.createIntent(getApplicationContext()));
                        } else {
                            Intent intent = MainActivity.createDictionaryIntent(getApplicationContext(), dictionary);
                            intent.putExtra(Intent.EXTRA_PROCESS_TEXT, word.word);
                            startActivity(intent);
                        }
                    }
                });

                // Romaji_view
                holder.romajiText.setText(word.romaji);

                // Part_of_speech_view
                if (!TextUtils.isEmpty(word.partOfSpeech)) {
                    // The strings null and UNKNOWN mark a word with no usable part of speech, set
                    // below before analysis or written back by analyzeSyntax; such words hide the
                    // label.
                    if (!word.partOfSpeech.equals("null") && !word.partOfSpeech.equals("UNKNOWN")) {
                        holder.partOfSpeechText.setVisibility(View.VISIBLE);
                        holder.partOfSpeechText.setText(word.partOfSpeech);
                        // The shared background is wrapped and tinted per tag; a tag missing from
                        // this chain keeps the black default for both tint and text.
                        Drawable background = ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_rect_part_of_speech);
                        background = DrawableCompat.wrap(background);
                        int color = ContextCompat.getColor(getApplicationContext(), R.color.black);

                        if ("AFFIX".equals(word.partOfSpeech)) {
                            color = ContextCompat.getColor(getApplicationContext(), R.color.part_of_speech_affix);
                        } else if ("ADJ".equals(word.partOfSpeech)) {
                            color = ContextCompat.getColor(getApplicationContext(), R.color.part_of_speech_adj);
                        } else if ("ADV".equals(word.partOfSpeech)) {
                            color = ContextCompat.getColor(getApplicationContext(), R.color.part_of_speech_adv);
                        } else if ("CONJ".equals(word.partOfSpeech)) {
                            color = ContextCompat.getColor(getApplicationContext(), R.color.part_of_speech_conj);
                        } else if ("DET".equals(word.partOfSpeech)) {
                            color = ContextCompat.getColor(getApplicationContext(), R.color.part_of_speech_det);
                        } else if ("NOUN".equals(word.partOfSpeech)) {
                            color = ContextCompat.getColor(getApplicationContext(), R.color.part_of_speech_noun);
                        } else if ("NUM".equals(word.partOfSpeech)) {
                            color = ContextCompat.getColor(getApplicationContext(), R.color.part_of_speech_num);
                        } else if ("PRT".equals(word.partOfSpeech)) {
                            color = ContextCompat.getColor(getApplicationContext(), R.color.part_of_speech_prt);
                        } else if ("PRON".equals(word.partOfSpeech)) {
                            color = ContextCompat.getColor(getApplicationContext(), R.color.part_of_speech_pron);
                        } else if ("PUNCT".equals(word.partOfSpeech)) {
                            color = ContextCompat.getColor(getApplicationContext(), R.color.part_of_speech_punct);
                        } else if ("VERB".equals(word.partOfSpeech)) {
                            color = ContextCompat.getColor(getApplicationContext(), R.color.part_of_speech_verb);
                        }

                        // Before Lollipop the drawable is mutated first, so the colour filter
                        // changes this copy rather than state shared with other rows using the
                        // same resource.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            DrawableCompat.setTint(background, color);
                        } else {
                            background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        }

                        holder.partOfSpeechText.setTextColor(color);
                        holder.partOfSpeechText.setBackground(background);
                    } else {
                        holder.partOfSpeechText.setVisibility(View.GONE);
                    }
                } else {
                    // An empty part of speech is replaced by the null sentinel before analysis
                    // starts, so later binds of this same object do not start a second request
                    // while the first is in flight.
                    word.partOfSpeech = "null";
                    holder.partOfSpeechText.setVisibility(View.GONE);
                    analyzeSyntax(word);
                }

                // Marking_count_view
                if (word.markingsCount == -1) {
                    // -1 means the count was never loaded. Setting 0 first limits the read to one
                    // per word object; the label stays hidden until loadMarkingsCount finds a
                    // count and rebinds.
                    word.markingsCount = 0;
                    holder.markingsText.setVisibility(View.GONE);
                    loadMarkingsCount(word);
                } else if (word.markingsCount == 0) {
                    holder.markingsText.setVisibility(View.GONE);
                } else {
                    holder.markingsText.setVisibility(View.VISIBLE);
                    holder.markingsText.setText(word.markingsCount + "");
                }

                // Note_view
                int noteInputType = holder.noteEdit.getInputType();
                // ORing the same two flags on every bind changes nothing after the first time, so
                // recycled rows do not collect extra bits from here.
                int noteInputTypeMask = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER;
                holder.noteEdit.setInputType(noteInputType | noteInputTypeMask);
                // Notes are read-only while checking.
                holder.noteEdit.setEnabled(!checkMode);

                if (searchWord == null) {
                    holder.noteEdit.setText(word.note);
                } else {
                    Spannable spannable = new SpannableString(word.note);
                    int indexOfKeyword = TextUtils.indexOf(spannable, searchWord);
                    if (indexOfKeyword >= 0) {
                        while (indexOfKeyword >= 0) {
                            spannable.setSpan(new ForegroundColorSpan(Color.RED), indexOfKeyword, indexOfKeyword + searchWord.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            indexOfKeyword = TextUtils.indexOf(spannable, searchWord, indexOfKeyword + searchWord.length());
                        }
                        holder.noteEdit.setText(spannable);
                    } else {
                        holder.noteEdit.setText(word.note);
                    }
                }
                // Puts the cursor at the end, so typing appends to the note.
                holder.noteEdit.setSelection(holder.noteEdit.length());

                holder.noteEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkMode) return;
                        showKeyboard(holder.noteEdit);
                    }
                });

                holder.noteEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // IME_NULL covers a plain Enter key. Any of these actions saves the note
                        // locally and to the database, then parks focus on searchFocusView and
                        // hides this field's keyboard.
                        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                            word.note = holder.noteEdit.getText().toString();
                            updateWordField(word, "note", word.note);

                            binding.searchFocusView.requestFocus();
                            setKeyboardInput(holder.noteEdit);
                            return true;
                        }
                        return false;
                    }
                });

                // Leaving with the back key does not save: the full rebind resets every note field
                // to word.note, discarding unconfirmed text.
                holder.noteEdit.setImeBackListener(new com.melremex.common.widget.EditText.OnImeBackListener() {
                    @Override
                    public void onImeBack() {
                        wordsAdapter.notifyDataSetChanged();
                    }
                });

                // ForumButton_view
                holder.forumButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.info(logger, "forum : " + word.word);
                        Intent intent = WordForumActivity.createIntent(getApplicationContext(), word.word);
                        startActivity(intent);
                    }
                });

                // Divider_view
                holder.divider.setVisibility(position == words.size() - 1 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        /**
         * Checks every shown row; words hidden by search or the amount limit are not added.
         */
        void checkAllWords() {
            for (DictionaryWord word : words) {
                checkedWords.put(word.word, word);
            }
        }

        void uncheckAllWords() {
            checkedWords.clear();
        }

        boolean isWordChecked(String word) {
            return checkedWords.containsKey(word);
        }

        int checkedCount() {
            return checkedWords.size();
        }

        /**
         * Returns the checked words in the list's order: natural order first, then each sort
         * option from the second-to-last down to the first. Search and the amount limit are not
         * applied here.
         */
        ArrayList<DictionaryWord> getCheckedWords() {
            ArrayList<DictionaryWord> list = new ArrayList<>(checkedWords.values());
            Collections.sort(list);

            // The last option is the amount limit, so only the entries before it are sort keys;
            // with two or fewer options only the natural order applies.
            if (sortOptions.size() > 2) {
                for (int i = sortOptions.size() - 2; i >= 0; i--) {
                    WordsSortOption option = sortOptions.get(i);
                    if (option.selected_radio_index > 0) {
                        if (option.title.equals(getString(R.string.word_sort_item_0))) {
                            list = sortByRating(list, option.selected_radio_index == 1);
                        } else if (option.title.equals(getString(R.string.word_sort_item_1))) {
                            list = sortByDateOfCreate(list, option.selected_radio_index == 1);
                        } else if (option.title.equals(getString(R.string.word_sort_item_2))) {
                            list = sortByDateOfLastModified(list, option.selected_radio_index == 1);
                        } else if (option.title.equals(getString(R.string.word_sort_item_3))) {
                            list = sortByPartOfSpeech(list, option.selected_radio_index == 1);
                        }
                    }
                }
            }

            return list;
        }

        public int undoCount() {
            return undoWords.size();
        }

        /**
         * The position comes from the swipe. A word already pending is ignored, so a second swipe
         * cannot post a second removal task.
         */
        public void scheduleRemoval(final int position) {
            DictionaryWord word = words.get(position);
            if (!undoWords.contains(word)) {
                undoWords.add(word);
                // this will redraw row in "undo" state
                notifyItemChanged(position);

                // let the user undo this action for four seconds
                Runnable pendingRemovalRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The index is looked up when the timer fires, because rows may have moved
                        // or the list may have been replaced in the meantime; -1 is handled by
                        // removeWordAt.
                        removeWordAt(words.indexOf(word));
                    }
                };
                handler.postDelayed(pendingRemovalRunnable, 4000);
                pendingRemovals.put(word, pendingRemovalRunnable);
            }
        }

        public void removeWordAt(int position) {
            // the word may have left the list (e.g. filtered out) before the delayed removal ran
            if (position < 0) return;
            DictionaryWord word = words.get(position);
            if (words.contains(word)) {
                // The row leaves the local list first, so its removal animates at once, and then
                // the database record is deleted through removeStoredWord.
                words.remove(position);
                undoWords.remove(word);
                pendingRemovals.remove(word);
                removeStoredWord(word);
                notifyItemRemoved(position);
                // With the last row gone, the empty message says no results when a search is
                // active and empty clipboard otherwise.
                if (wordsAdapter.getItemCount() == 0) {
                    String emptyMessage = getString(R.string.info_clipboard_empty);
                    if (!TextUtils.isEmpty(binding.searchEdit.getText())) {
                        emptyMessage = getString(R.string.info_clipboard_no_result);
                    }
                    showEmptyState(true, emptyMessage, true);
                    binding.wordCount.setText("");
                }
            }
        }

        /**
         * Adds or removes the check by word text and returns the number of checked words after the
         * change.
         */
        int setWordChecked(DictionaryWord word, boolean checked) {
            if (checked) {
                checkedWords.put(word.word, word);
            } else {
                checkedWords.remove(word.word);
            }
            return checkedWords.size();
        }

        /**
         * Copies into the adapter's own list, so later changes to the passed list do not alter the
         * rows; null just clears the list.
         */
        void setWords(@Nullable ArrayList<DictionaryWord> words) {
            this.words.clear();
            if (words != null) {
                this.words.addAll(words);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Rows of the sort panel, one per sort option except the last, the amount option, which the
     * number picker edits instead. Their order is the sort priority that applySearchAndSort and
     * getCheckedWords use.
     */
    private class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder>
            implements DragSwipeAdapter {
        class SortViewHolder extends RecyclerView.ViewHolder
                implements DragSwipeViewHolder {

            ImageView dragHandle;
            TextView titleText;
            CheckBox radio1;
            CheckBox radio2;

            //constructor
            SortViewHolder(View itemView){
                super(itemView);
                this.dragHandle = itemView.findViewById(R.id.iv_drag_handle);
                this.titleText = itemView.findViewById(R.id.tv_title);
                this.radio1 = itemView.findViewById(R.id.radio_1);
                this.radio2 = itemView.findViewById(R.id.radio_2);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            /**
             * Highlights a row while it is dragged; onItemClear restores the transparent
             * background when the drag ends.
             */
            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccentLight));
            }
        }

        /**
         * Starts a drag on the panel's ItemTouchHelper from a row's handle.
         */
        private final OnStartDragListener dragStarter;

        SortAdapter(OnStartDragListener dragStarter) {
            this.dragStarter = dragStarter;
        }

        /**
         * Reset first, so the finger movement of a drag is not read as the swipe-up that closes
         * the panel: with downTime at 0 the two-second check fails. Every step of a drag swaps
         * neighbours and re-sorts the words.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            sortTouchListener.reset();
            Collections.swap(sortOptions, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            refreshWords();
            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }

        @Override
        public int getItemCount() {
            // Hides the last option, the amount limit; e.g. five stored options show four rows.
            return sortOptions.size() - 1;
        }

        @Override
        public void onBindViewHolder(final SortViewHolder holder, int position) {

            final WordsSortOption option = sortOptions.get(position);

            // Touching the handle starts a drag at once, without a long press; returning false
            // lets the touch continue to the row.
            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        dragStarter.onStartDrag(holder);
                    }
                    return false;
                }
            });

            holder.titleText.setText(option.title);
            holder.radio1.setText(option.radio_1_title);
            holder.radio2.setText(option.radio_2_title);

            // Index 1 or 2 selects one of two directions; 0 means neither and the option is
            // skipped when sorting.
            if (option.selected_radio_index == 1) {
                holder.radio1.setChecked(true);
            } else if (option.selected_radio_index == 2) {
                holder.radio2.setChecked(true);
            }

            // The two checkboxes act as a radio pair that may also be left empty. Checking one
            // unchecks the other, which fires that box's listener too; each listener derives the
            // index from both boxes' states, so both calls end with the same value.
            holder.radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        holder.radio2.setChecked(false);
                    }

                    if (holder.radio1.isChecked()) {
                        option.selected_radio_index = 1;
                    } else if (holder.radio2.isChecked()) {
                        option.selected_radio_index = 2;
                    } else {
                        option.selected_radio_index = 0;
                    }
                    refreshWords();
                }
            });

            holder.radio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        holder.radio1.setChecked(false);
                    }

                    if (holder.radio1.isChecked()) {
                        option.selected_radio_index = 1;
                    } else if (holder.radio2.isChecked()) {
                        option.selected_radio_index = 2;
                    } else {
                        option.selected_radio_index = 0;
                    }
                    refreshWords();
                }
            });
        }

        @Override
        public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_word_sort_menu, parent, false);
            return new SortViewHolder(itemView);
        }
    }

    /**
     * Closes the sort panel on a quick upward swipe over its list.
     */
    private class SortMenuTouchListener implements View.OnTouchListener {

        float downY;
        long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY = event.getY();
                downTime = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The upward travel must exceed 70 dp converted to pixels, and the finger must
                // lift within two seconds of touching down. Returning false leaves the list's own
                // scrolling and dragging untouched.
                if (downY - event.getY() > AppUtils.dpToPx(70) && System.currentTimeMillis() - downTime < 2000) {
                    onClickMenuSort();
                }
            }
            return false;
        }

        public void reset() {
            downTime = 0;
        }
    }

    /**
     * The flag decides whether the banner and the pre-playback interstitial are used; onResume
     * reads it back with true as the default.
     */
    public static Intent createIntent(Context context, boolean isAdmobVisible) {
        Intent intent = new Intent(context, ClipBoardActivity.class);
        intent.putExtra("hwd.intent.extra.AD_VISIBLE", isAdmobVisible);
        return intent;
    }

    /**
     * Created in onCreate; its row callbacks use the fields declared below.
     */
    private WordsAdapter wordsAdapter;
    /**
     * Loaded from preferences in onCreate and saved in onDestroy. The last element is the amount
     * option; all earlier ones are sort keys in priority order.
     */
    private ArrayList<WordsSortOption> sortOptions;
    /**
     * Access token for the language API, kept across analyzeSyntax calls and renewed by
     * prepareCredential.
     */
    private String googleToken;

    private ClipBoardBinding binding;
    private boolean adVisible;
    private InterstitialAd interstitialAd;
    private AdListener adListener;

    private GoogleCredential googleCredential;
    /**
     * Field whose keyboard hideKeyboard closes; set by showKeyboard and setKeyboardInput.
     */
    private EditText keyboardInput;

    /**
     * Added words wait here for the worker thread. With capacity 100, put in onChildAdded blocks
     * the calling thread while the queue is full, until the worker drains it.
     */
    private BlockingQueue<DictionaryWord> wordsQueue = new ArrayBlockingQueue<>(100);
    /**
     * Keyed by word text. A second record with the same text replaces the first. Synchronized,
     * because the worker thread, the main thread and the sorting threads all use it.
     */
    private Map<String, DictionaryWord> wordsMap = Collections.synchronizedMap(new HashMap<String, DictionaryWord>());
    /**
     * Held while a refresh copies the map, sorts and hands the result on, so refreshes run one at a
     * time and the last one to run shows the newest words, search and order.
     */
    private final Object sortLock = new Object();

    /**
     * The one pending empty-message update; showEmptyMessage cancels it before posting a new one.
     */
    private Runnable emptyMessageRunnable;
    private Handler handler;

    /**
     * Read by row bindings and by swipe and touch callbacks; changed only through setCheckMode.
     */
    private boolean checkMode;
    private ItemTouchHelper sortTouchHelper;
    private SortAdapter sortAdapter;
    private SortMenuTouchListener sortTouchListener;

    /**
     * Kept, with childListener, so onDestroy can detach the listener.
     */
    private DatabaseReference clipboardRef;
    private ChildEventListener childListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout and exposes this activity to its bindings.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_clipborad);
        binding.setActivity(this);
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

        // Sort options must be loaded before any adapter or refresh reads them.
        sortOptions = AppPreferences.getWordsSortOptions(getApplicationContext());

        binding.wordsList.setHasFixedSize(false);
        binding.wordsList.setAdapter(wordsAdapter = new WordsAdapter());

        // Swipe handling and the gap decoration attach to the list before openClipboard starts
        // delivering words.
        setupSwipeToDelete();
        setupDividerDecoration();

        openClipboard();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(logger, "#### onResume() ####");

        // A signed-out user closes the screen; the rest of this setup runs on every resume.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            finish();
            return;
        }

        initSearch();
        // If the list is still empty a second after resuming, the empty message appears; a refresh
        // that arrives first replaces this pending update.
        showEmptyMessage(wordsAdapter.getItemCount() == 0, getString(R.string.info_clipboard_empty), 1000);

        // Ads are set up on each resume, but initAds loads each ad only once per activity.
        adVisible = getIntent().getBooleanExtra("hwd.intent.extra.AD_VISIBLE", true);
        initAds();
    }

    @Override
    protected void onAfterResume() {

    }

    @Override
    protected void onPause() {
        // The keyboard is hidden while the window is still active; the reverse transition plays
        // only when the screen is leaving for good.
        hideKeyboard();
        super.onPause();
        if (isFinishing()) {
            overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Saves the sort order, directions and amount, then detaches the listener so no more
        // events reach this instance; the worker thread ends on its own through isDestroyed.
        if (sortOptions != null) {
            AppPreferences.setWordsSortOptions(getApplicationContext(), sortOptions);
        }
        removeClipboardListener();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the sort panel, then leaves check mode, and only then leaves the
        // screen.
        if (binding.sortMenuPanel.getVisibility() == View.VISIBLE) {
            onClickMenuSort();
        } else if (checkMode) {
            onClickGoSort();
        } else {
            super.onBackPressed();
        }
    }

    private void openClipboard() {
        Logger.debug(logger, "#### openClipboard(" + childListener + ") ####");

        // Starting a drag scroll takes focus from any note, hides the keyboard and rebinds, which
        // also drops unsaved note text.
        binding.wordsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.info(logger, "onScrollStateChanged newState " + newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        binding.searchFocusView.requestFocus();
                        hideKeyboard();
                        wordsAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user there is nothing to open; onResume then closes the screen.
        if (user == null) return;
        // All of this user's words live under u_clipboard/<uid>; updateStoredWord and
        // removeStoredWord write to children of the same path.
        clipboardRef = FirebaseDatabase.getInstance().getReference().child("u_clipboard").child(user.getUid());
        childListener = new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                Logger.info(logger, " wordsDataEventListener onChildAdded");
                try {
                    // The empty message is hidden as soon as a word arrives, before the worker's
                    // batch reaches the list.
                    binding.emptyText.setVisibility(View.GONE);
                    wordsQueue.put(dataSnapshot.getValue(DictionaryWord.class));
                } catch (InterruptedException e) {
                    Logger.error(logger, " Interrupted : " + e);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                Logger.info(logger, " wordsDataEventListener onChildChanged");
                DictionaryWord word = dataSnapshot.getValue(DictionaryWord.class);
                // A changed record is applied only if its text is already in wordsMap; see
                // onWordUpdated.
                onWordUpdated(word);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Logger.info(logger, " wordsDataEventListener onChildRemoved");
                final DictionaryWord word = dataSnapshot.getValue(DictionaryWord.class);
                onWordRemoved(word);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                Logger.info(logger, " wordsDataEventListener onChildMoved");
                DictionaryWord word = dataSnapshot.getValue(DictionaryWord.class);
                // Moves are only logged; the shown order comes from local sorting, not from the
                // database.
                Logger.info(logger, " word : " + word.word);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // Existing children are also delivered through onChildAdded, one call each, so the first
        // load takes the same queue path as later additions.
        clipboardRef.addChildEventListener(childListener);

        (new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker wakes every 100 ms, drains what is queued and passes the batch to
                // onWordsAdded on this thread. It stops once the activity is finishing or destroyed.
                ArrayList<DictionaryWord> wordList = new ArrayList<>();
                while (!isFinishing() && !isDestroyed()) {
                    try {
                        // The batch list is reused each round. That works because onWordsAdded
                        // runs on this thread and copies from wordsMap before sorting, so nothing
                        // keeps the batch once it returns.
                        if (wordsQueue.size() > 0) {
                            wordList.clear();
                            for (DictionaryWord word : wordsQueue) {
                                wordList.add(wordsQueue.take());
                            }
                            // Called on this worker thread, so refreshWords sorts right here
                            // instead of starting another thread.
                            onWordsAdded(wordList);
                        }
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Logger.error(logger, "Interrupted : " + e);
                    }
                }
            }
        })).start();
    }

    /**
     * Guarded because openClipboard returns before creating either object when no user is signed
     * in.
     */
    private void removeClipboardListener() {
        if (clipboardRef != null && childListener != null) {
            clipboardRef.removeEventListener(childListener);
        }
    }

    public void onClickSearch() {
        Logger.debug(logger, "#### onClickSearch() ####");
        // Search is offered only while the list has rows.
        if (wordsAdapter.getItemCount() == 0) return;
        setSearchVisible(true);
        binding.searchEdit.requestFocus();
        showKeyboard(binding.searchEdit);
    }

    public void onClickMenuSort() {
        Logger.debug(logger, "#### onClickMenuSort() ####");
        // Panel contents are built on first use only: the sort list with its drag helper and
        // divider, and the amount picker bound to the last option.
        if (sortAdapter == null) {
            binding.sortList.setHasFixedSize(true);
            binding.sortList.setAdapter(sortAdapter = new SortAdapter(new OnStartDragListener() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    sortTouchHelper.startDrag(viewHolder);
                }
            }));
            NoSwipeTouchCallback sortTouchCallback = new NoSwipeTouchCallback(sortAdapter);
            sortTouchHelper = new ItemTouchHelper(sortTouchCallback);
            sortTouchHelper.attachToRecyclerView(binding.sortList);
            DividerItemDecoration sortListDivider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
            binding.sortList.addItemDecoration(sortListDivider);

            final WordsSortOption option = sortOptions.get(sortOptions.size() - 1);
            // Each change of the amount re-runs the filter and sort with the new limit.
            binding.amountPicker.setValue(option.select_amount);
            binding.amountPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    option.select_amount = newVal;
                    refreshWords();
                }
            });
        }

        // Toggles the panel: a visible one slides out, a hidden one slides in.
        if (binding.sortMenuPanel.getVisibility() == View.VISIBLE) {
            binding.sortMenuPanel.setVisibility(View.INVISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_top_out);
            anim.setDuration(250);
            binding.sortMenuPanel.startAnimation(anim);
        } else {
            // Before opening, focus moves off the search box and the keyboard is hidden; an empty
            // search box collapses back to the title.
            binding.searchFocusView.requestFocus();
            binding.searchEdit.clearFocus();
            boolean hadKeyboard = hideKeyboard();
            if (TextUtils.isEmpty(binding.searchEdit.getText())) {
                setSearchVisible(false);
            }

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 400 ms later when a keyboard was just hidden, so the panel slides in
                    // after the keyboard is gone; otherwise it runs at once.
                    binding.sortMenuPanel.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_top_in);
                    anim.setDuration(250);
                    binding.sortMenuPanel.startAnimation(anim);
                }
            }, hadKeyboard ? 400 : 0);

            // A new swipe-to-close listener replaces the earlier one each time the panel opens;
            // onItemMove resets whichever is current.
            binding.sortList.setOnTouchListener(sortTouchListener = new SortMenuTouchListener());
        }
    }

    public void onClickGoSort() {
        Logger.debug(logger, "#### onClickGoSort() ####");

        // With no rows the call does nothing, even while in check mode.
        if (wordsAdapter.getItemCount() == 0) return;

        // Checked words are kept here; they are cleared the next time check mode is entered.
        setCheckMode(false);

        binding.checkModeActions.setVisibility(View.GONE);
        binding.defaultActions.setVisibility(View.VISIBLE);
    }

    public void onClickGoExercise() {
        Logger.debug(logger, "#### onClickGoExercise() ####");

        if (wordsAdapter.getItemCount() == 0) return;

        // Check mode cannot start while a removal is still waiting for undo.
        if (wordsAdapter.undoCount() > 0) return;

        if (binding.sortMenuPanel.getVisibility() == View.VISIBLE) {
            onClickMenuSort();
        }

        if (TextUtils.isEmpty(binding.searchEdit.getText())) {
            setSearchVisible(false);
        }

        // Each entry into check mode starts with nothing checked.
        wordsAdapter.uncheckAllWords();
        binding.checkAll.setChecked(false);


        // Entry waits 400 ms when a keyboard was just hidden, the same delay onClickMenuSort uses.
        boolean hasKeyboard = hideKeyboard();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setCheckMode(true);

                updateCheckedCount();

                binding.checkModeActions.setVisibility(View.VISIBLE);
                binding.defaultActions.setVisibility(View.GONE);
            }
        }, hasKeyboard ? 400 : 0);

        // Only rows on screen are updated directly; off-screen rows read checkedWords when they
        // bind. Ticking it checks all shown rows, not words hidden by search or the amount limit.
        binding.checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(logger, "binding.checkAll.isChecked() : " + binding.checkAll.isChecked());
                if (binding.checkAll.isChecked()) {
                    wordsAdapter.checkAllWords();
                } else {
                    wordsAdapter.uncheckAllWords();
                }
                updateCheckedCount();

                final int count = binding.wordsList.getChildCount();
                for (int i = 0; i < count; i++) {
                    View itemView = binding.wordsList.getChildAt(i);
                    ((CheckBox) itemView.findViewById(R.id.check)).setChecked(binding.checkAll.isChecked());
                }
            }
        });
    }

    public void onClickPlayTTS() {
        Logger.debug(logger, "#### onClickPlayTTS() ####");
        Logger.info(logger, "admobVisible : " + adVisible);

        // Checked words in list order; without at least one, nothing plays.
        ArrayList<DictionaryWord> checkedWords = wordsAdapter.getCheckedWords();

        if (checkedWords.size() == 0) {
            AppUtils.showToast(getApplicationContext(), getString(R.string.toast_alert_word_not_selected));
            return;
        }

        if (adVisible) {
            // The remote config flag ad_tts_enable decides whether the interstitial comes before
            // playback when ads are on.
            boolean adTtsEnabled = getRemoteConfig().getBoolean("ad_tts_enable");

            Logger.info(logger, "ad_tts_enable : " + adTtsEnabled);

            if (adTtsEnabled) {
                // The dialog can only be confirmed. Playback then starts when the ad closes,
                // through the listener set in initAds, or at once if no ad has loaded.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.info_full_screen_ad)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showInterstitialAd();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                playTTS();
            }
        } else {
            playTTS();
        }
    }

    private void initAds() {
        // The banner container follows the intent flag on every resume.
        binding.adContainer.setVisibility(adVisible ? View.VISIBLE : View.GONE);

        if (!adVisible) return;

        // The banner is requested once per activity; a non-null adListener marks that the request
        // was made.
        if (adListener == null) {
            binding.adView.setAdListener(adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.info(logger, "Received an ad successfully..");
                }
            });
            binding.adView.loadAd(AppUtils.createAdRequest());

        }

        // The interstitial is created and requested once per activity; closing it starts playback.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.ad_unit_id_pre_tts));
            interstitialAd.loadAd(AppUtils.createAdRequest());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    playTTS();
                }

                @Override
                public void onAdFailedToLoad(int code) {
                    Logger.info(logger, "onAdFailedToLoad");
                }

                @Override
                public void onAdLoaded() {
                    Logger.info(logger, "onAdLoaded");
                }
            });
        }
    }

    /**
     * Fills the gap left by removed items while the item animator is running.
     */
    private void setupDividerDecoration() {
        binding.wordsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            Drawable divider;
            boolean initialized;

            private void initDrawable() {
                divider = new ColorDrawable(Color.TRANSPARENT);
                initialized = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // The drawable is created lazily on the first draw.
                if (!initialized) initDrawable();

                // Only while the item animator runs, e.g. after notifyItemRemoved, is there a gap
                // between moving rows to paint.
                if (parent.getItemAnimator().isRunning()) {
                    int left = 0;
                    int right = parent.getWidth();
                    int top = 0;
                    int bottom = 0;
                    int childCount = parent.getLayoutManager().getChildCount();
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // Scans children in layout order: the last child with a negative translation
                    // and the first with a positive one bound the gap.
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            // view is coming up
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    // Example: a view above with bottom 300 and translation -100, and one below
                    // with top 400 and translation 50, give a gap from 200 to 450. With no moving
                    // view, top and bottom stay 0 and the drawn area is empty.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                super.onDraw(c, parent, state);
            }
        });
    }

    /**
     * Swiping a word to the right marks it for removal and draws a delete icon behind it.
     */
    private void setupSwipeToDelete() {

        // Drag flags 0 and swipe flag RIGHT: rows cannot be reordered here, and only a rightward
        // swipe removes.
        ItemTouchHelper.SimpleCallback swipeHandler = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            private Drawable deleteIcon;
            private Drawable background;
            private boolean initialized;

            private void initResources() {
                background = new ColorDrawable(Color.TRANSPARENT);
                deleteIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_delete_forever_black_48dp);
                deleteIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.gray_dark), PorterDuff.Mode.SRC_ATOP);
                initialized = true;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 turns swiping off while in check mode.
                if (checkMode) {
                    return 0;
                } else {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                final View itemView = viewHolder.itemView;
                int itemHeight = itemView.getBottom() - itemView.getTop();

                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    // not interested in those
                    return;
                }

                if (!initialized) {
                    initResources();
                }

                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicWidth();

                // The icon is centred at half the row's right edge and vertically within the row,
                // so it is uncovered once the row slides right past the middle.
                int deleteIconLeft = itemView.getRight() / 2 - intrinsicWidth / 2;
                int deleteIconRight = itemView.getRight() / 2 + intrinsicWidth / 2;
                int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int deleteIconBottom = deleteIconTop + intrinsicHeight;

                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                deleteIcon.draw(c);

                // The row fades with distance: on a screen 1080 pixels wide a swipe of 270 gives
                // alpha (1080 - 270) / 1080 = 0.75.
                itemView.setAlpha((DisplayInfo.screenWidth - Math.abs(dX)) / DisplayInfo.screenWidth);

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int swipedPosition = viewHolder.getAdapterPosition();
                // The row is not removed here; scheduleRemoval redraws it in the undo state and
                // deletes it after four seconds.
                wordsAdapter.scheduleRemoval(swipedPosition);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHandler);
        itemTouchHelper.attachToRecyclerView(binding.wordsList);
    }

    /**
     * Asks the language API for the part of speech of one word and writes the tag, or the null
     * sentinel, into the word's record.
     */
    private void analyzeSyntax(final DictionaryWord word) {
        Logger.debug(logger, "#### analyzeSyntax() ####");

        // Nothing to analyse without text; the caller has already set the null sentinel.
        if (word == null || TextUtils.isEmpty(word.word)) return;

        (new AsyncTask<Object, Void, String>() {

            /**
             * Call the Natural Language API
             */
            @Override
            protected String doInBackground(Object... params) {
                // Runs on the AsyncTask background thread, like the network call below.
                prepareCredential();

                // googleCredential is rebuilt from the cached token on each call, and the request
                // initializer uses it to authorize every request.
                googleCredential = new GoogleCredential()
                        .setAccessToken(googleToken)
                        .createScoped(CloudNaturalLanguageScopes.all());

                HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
                GsonFactory jsonFactory = GsonFactory.getDefaultInstance();
                HttpRequestInitializer requestInitializer =
                        new HttpRequestInitializer() {
                            @Override
                            public void initialize(HttpRequest request) throws IOException {
                                googleCredential.initialize(request);
                            }
                        };

                CloudNaturalLanguage naturalLanguageService =
                        new CloudNaturalLanguage.Builder(
                                httpTransport, jsonFactory, requestInitializer)
                                .setRootUrl(getString(R.string.url_google_language))
                                .build();

                // Only syntax is requested, on the word sent as plain text.
                AnnotateTextRequest request =
                        new AnnotateTextRequest()
                                .setDocument(new Document().setContent(word.word).setType("PLAIN_TEXT"))
                                .setFeatures(new Features().setExtractSyntax(true));

                List<Token> tokenList = null;

                try {
                    GenericJson response = naturalLanguageService.documents()
                            .annotateText(request)
                            .execute();
                    // Any other response type, or an I/O failure, ends the task with nothing
                    // written, so the word keeps its local null sentinel.
                    if (response instanceof AnnotateTextResponse) {
                        tokenList = ((AnnotateTextResponse) response).getTokens();
                    } else{
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }

                // Errors in this block, such as an empty token list or a missing tag, are caught
                // and ignored.
                try {
                    Logger.info(logger, "getLemma : " + tokenList.get(0).getLemma());
                    Logger.info(logger, "getTag : " + tokenList.get(0).getPartOfSpeech().getTag());
                    // Only the first token is examined. Its tag is stored when its lemma equals
                    // the whole word; otherwise, as for an inflected form whose lemma differs, the
                    // record gets the null sentinel.
                    if (tokenList.get(0).getLemma().equals(word.word)) {
                        word.partOfSpeech = tokenList.get(0).getPartOfSpeech().getTag();
                        updateWordField(word, "partOfSpeech", word.partOfSpeech);
                    } else {
                        updateWordField(word, "partOfSpeech", "null");
                    }
                } catch (Exception e) {

                }

                return null;
            }

            protected void prepareCredential() {
                // A cached token is kept when the credential reports more than 3600 seconds left;
                // otherwise, including when no expiry is known, a new token is fetched.
                if (googleToken != null) {
                    Long expiresInSeconds = (new GoogleCredential().setAccessToken(googleToken)
                            .createScoped(CloudNaturalLanguageScopes.all())).getExpiresInSeconds();
                    if (expiresInSeconds == null || expiresInSeconds <= 3600) {
                    } else {
                        return;
                    }
                }

                // Builds a scoped service-account credential from the embedded URL-encoded JSON,
                // refreshes it and caches its access token; on failure the previous token,
                // possibly null, stays.
                try {
                    // Authenticate
                    GoogleCredential credential = GoogleCredential.fromStream(new ByteArrayInputStream(UrlUtils.decode("YOUR_URL_ENCODED_SERVICE_ACCOUNT_JSON").getBytes()))
                            .createScoped(CloudNaturalLanguageScopes.all());
                    credential.refreshToken();
                    googleToken = credential.getAccessToken();
                    Logger.info(logger, "googleCredentialToken refreshed");


                } catch (Exception e) {
                    Logger.error(logger, "Failed to obtain access token." + e);
                }
            }

            @Override
            protected void onPostExecute(String result) {
                Logger.info(logger, "analyzeSyntax result : " + result);
                // doInBackground always returns null, so this returns at once; results are written
                // from the background thread instead.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
            }
        }).execute();
    }

    public void initSearch() {
        Logger.debug(logger, "#### initSearch() ####");

        // The back key moves focus off the search box and collapses it when empty; with text left,
        // the filter stays active.
        binding.searchEdit.setImeBackListener(new com.melremex.common.widget.EditText.OnImeBackListener() {
            @Override
            public void onImeBack() {
                Logger.info(logger, "onImeBack " + binding.searchEdit.isFocused());
                if (binding.searchEdit.isFocused()) {
                    binding.searchEdit.clearFocus();
                    binding.searchFocusView.requestFocus();
                }
                if (TextUtils.isEmpty(binding.searchEdit.getText())) {
                    setSearchVisible(false);
                }

            }
        });

        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            // Last trimmed input that triggered a refresh.
            String prevInput = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                // Changes only in surrounding spaces are ignored, e.g. going from ab to ab with a
                // trailing space starts no refresh.
                if (prevInput.equals(input)) return;

                prevInput = input;

                Logger.info(logger, "--input------------------" + input);
                refreshWords();
            }
        });
    }

    /**
     * Records the field, then hides its keyboard.
     */
    private void setKeyboardInput(EditText editText) {
        keyboardInput = editText;
        hideKeyboard();
    }

    private void onWordsAdded(ArrayList<DictionaryWord> wordList) {
        Logger.debug(logger, "#### onWordsAdded() ####");
        // Records without text are dropped, since the text is the map key.
        for (DictionaryWord word : wordList) {
            if (word.word != null) {
                wordsMap.put(word.word, word);
            }
        }
        refreshWords();
    }

    private void onWordRemoved(DictionaryWord word) {
        Logger.debug(logger, "#### onWordRemoved() ####");
        // Removal goes by text, so whatever record holds this text leaves the map.
        wordsMap.remove(word.word);
        refreshWords();
    }

    private void onWordUpdated(DictionaryWord word) {
        Logger.debug(logger, "#### onWordUpdated() ####");
        // Unknown words are ignored. The markings count is loaded separately rather than stored in
        // the record, so it is carried over from the old object.
        DictionaryWord w = wordsMap.get(word.word);
        if (w != null) {
            word.markingsCount = w.markingsCount;
            wordsMap.put(word.word, word);
            refreshWords();
        }
    }

    private void refreshWords() {
        Logger.debug(logger, "#### refreshWords() ####");

        // Sorting always runs off the main thread, on a snapshot copy of the map values, one
        // refresh at a time. The result reaches the adapter through runOnUiThread in
        // setWordsAdapterData.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (sortLock) {
                        applySearchAndSort(new ArrayList<>(wordsMap.values()));
                    }
                }
            })).start();
        } else {
            synchronized (sortLock) {
                applySearchAndSort(new ArrayList<>(wordsMap.values()));
            }
        }
    }

    private void applySearchAndSort(ArrayList<DictionaryWord> words) {
        // With no words left the adapter is emptied too, and the empty message shows.
        if (words == null) return;

        // Keeps a word only if its text or its note contains the raw search text;
        // TextUtils.indexOf compares characters exactly, so the match is case-sensitive.
        String searchWord = binding.searchEdit.getText().toString();
        if (!TextUtils.isEmpty(searchWord)) {
            Iterator<DictionaryWord> iterator = words.iterator();
            while (iterator.hasNext()) {
                DictionaryWord word = iterator.next();
                if (TextUtils.indexOf(word.word, searchWord) < 0 && TextUtils.indexOf(word.note, searchWord) < 0) {
                    iterator.remove();
                }
            }
        }
        // The natural order of DictionaryWord is the base; the stable option sorts below keep it
        // among words with equal keys.
        Collections.sort(words);

        if (sortOptions.size() > 2) {
            // Collections.sort is stable, so each later sort keeps the earlier order among its
            // ties. With options A, B, C and the amount option, C sorts first, then B, then A, so
            // A is the primary key and B breaks A's ties.
            for (int i = sortOptions.size() - 2; i >= 0; i--) {
                WordsSortOption option = sortOptions.get(i);
                // Sorting happens in place, so the returned list is not needed here.
                applySortOption(option, words);
            }

            WordsSortOption option = sortOptions.get(sortOptions.size() - 1);
            // The limit comes after sorting, so it keeps the top of the sorted list.
            words = applyAmountLimit(option, words);
        }

        // Hands the list to the main thread.
        setWordsAdapterData(words);
    }

    private void setWordsAdapterData(final ArrayList<DictionaryWord> words) {
        Logger.debug(logger, "#### setWordsAdapterData(" + words.size() + ") ####");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wordsAdapter.setWords(words);
                String emptyInfo = null;
                if (wordsAdapter.getItemCount() == 0) {
                    // An empty list means an empty clipboard when wordsMap is empty; otherwise the
                    // search or the limit left nothing.
                    emptyInfo = wordsMap.size() == 0 ? getString(R.string.info_clipboard_empty) : getString(R.string.info_clipboard_no_result);
                }
                showEmptyState(wordsAdapter.getItemCount() == 0, emptyInfo, true);
                binding.wordCount.setText("" + wordsAdapter.getItemCount());
            }
        });
    }

    private ArrayList<DictionaryWord> applySortOption(WordsSortOption option, ArrayList<DictionaryWord> words) {
        Logger.debug(logger, "#### applySortOption(" + words.size() + ") ####");
        // Index 0 skips the option; 1 passes true and 2 passes false to the matching sorter.
        // Options are matched by title against the sort-item strings, so a stored title matching
        // none of them is ignored.
        if (option.selected_radio_index > 0) {
            if (option.title.equals(getString(R.string.word_sort_item_0))) {
                words = sortByRating(words, option.selected_radio_index == 1);
            } else if (option.title.equals(getString(R.string.word_sort_item_1))) {
                words = sortByDateOfCreate(words, option.selected_radio_index == 1);
            } else if (option.title.equals(getString(R.string.word_sort_item_2))) {
                words = sortByDateOfLastModified(words, option.selected_radio_index == 1);
            } else if (option.title.equals(getString(R.string.word_sort_item_3))) {
                words = sortByPartOfSpeech(words, option.selected_radio_index == 1);
            }
        }
        return words;
    }

    private ArrayList<DictionaryWord> applyAmountLimit(WordsSortOption option, ArrayList<DictionaryWord> words) {
        Logger.debug(logger, "#### applyAmountLimit(" + option + ") ####");
        // Keeps the first select_amount times 20 words when this is the amount option; e.g. 3
        // gives 60, and with only 45 words all 45 stay. 0 applies no limit.
        if (option.select_amount > 0) {
            if (option.title.equals(getString(R.string.word_sort_item_4))) {
                int lastIndex = option.select_amount * 20 > words.size() ? words.size() : option.select_amount * 20;
                // Copied, so the result is not a view on the longer list.
                words = new ArrayList<>(words.subList(0, lastIndex));
            }
        }
        return words;
    }

    /**
     * Sorts in place by rating and returns the same list. With true, higher ratings come first;
     * with false, lower ones.
     */
    public static ArrayList<DictionaryWord> sortByRating(ArrayList<DictionaryWord> words, boolean ascending) {
        if (ascending) {
            Collections.sort(words, new Comparator<DictionaryWord>() {
                @Override
                public int compare(DictionaryWord word1, DictionaryWord word2) {
                    if (word1.rating == word2.rating) return 0;
                    else if (word1.rating > word2.rating) return -1;
                    else return 1;
                }
            });
        } else {
            Collections.sort(words, new Comparator<DictionaryWord>() {
                @Override
                public int compare(DictionaryWord word1, DictionaryWord word2) {
                    if (word1.rating == word2.rating) return 0;
                    else if (word1.rating > word2.rating) return 1;
                    else return -1;
                }
            });
        }
        return words;
    }

    /**
     * Sorts in place by creation time; with true, later times come first, with false, earlier
     * ones.
     */
    public static ArrayList<DictionaryWord> sortByDateOfCreate(ArrayList<DictionaryWord> words, boolean ascending) {
        if (ascending) {
            Collections.sort(words, new Comparator<DictionaryWord>() {
                @Override
                public int compare(DictionaryWord word1, DictionaryWord word2) {
                    if (word1.dateOfCreate == word2.dateOfCreate) return 0;
                    else if (word1.dateOfCreate > word2.dateOfCreate) return -1;
                    else return 1;
                }
            });
        } else {
            Collections.sort(words, new Comparator<DictionaryWord>() {
                @Override
                public int compare(DictionaryWord word1, DictionaryWord word2) {
                    if (word1.dateOfCreate == word2.dateOfCreate) return 0;
                    else if (word1.dateOfCreate > word2.dateOfCreate) return 1;
                    else return -1;
                }
            });
        }
        return words;
    }

    /**
     * Sorts in place by last modification; with true, the most recent come first, with false, the
     * oldest.
     */
    public static ArrayList<DictionaryWord> sortByDateOfLastModified(ArrayList<DictionaryWord> words, boolean ascending) {
        if (ascending) {
            Collections.sort(words, new Comparator<DictionaryWord>() {
                @Override
                public int compare(DictionaryWord word1, DictionaryWord word2) {
                    if (word1.dateOfLastModified == word2.dateOfLastModified) return 0;
                    else if (word1.dateOfLastModified > word2.dateOfLastModified) return -1;
                    else return 1;
                }
            });
        } else {
            Collections.sort(words, new Comparator<DictionaryWord>() {
                @Override
                public int compare(DictionaryWord word1, DictionaryWord word2) {
                    if (word1.dateOfLastModified == word2.dateOfLastModified) return 0;
                    else if (word1.dateOfLastModified > word2.dateOfLastModified) return 1;
                    else return -1;
                }
            });
        }

        return words;
    }

    /**
     * Words without a known tag, whether null, the null sentinel or UNKNOWN, go last in both
     * directions. Known tags sort alphabetically with true and in reverse with false; e.g. NOUN,
     * UNKNOWN, ADJ give ADJ, NOUN, UNKNOWN or NOUN, ADJ, UNKNOWN.
     */
    public static ArrayList<DictionaryWord> sortByPartOfSpeech(ArrayList<DictionaryWord> words, boolean ascending) {
        if (ascending) {
            Collections.sort(words, new Comparator<DictionaryWord>() {
                @Override
                public int compare(DictionaryWord word1, DictionaryWord word2) {
                    if (word1.partOfSpeech == null || "null".equals(word1.partOfSpeech) || "UNKNOWN".equals(word1.partOfSpeech)) {
                        if (word2.partOfSpeech == null || "null".equals(word2.partOfSpeech) || "UNKNOWN".equals(word2.partOfSpeech)) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        if (word2.partOfSpeech == null || "null".equals(word2.partOfSpeech) || "UNKNOWN".equals(word2.partOfSpeech)) {
                            return -1;
                        } else {
                            return word1.partOfSpeech.compareTo(word2.partOfSpeech);
                        }
                    }
                }
            });
        } else {
            Collections.sort(words, new Comparator<DictionaryWord>() {
                @Override
                public int compare(DictionaryWord word1, DictionaryWord word2) {
                    if (word1.partOfSpeech == null || "null".equals(word1.partOfSpeech) || "UNKNOWN".equals(word1.partOfSpeech)) {
                        if (word2.partOfSpeech == null || "null".equals(word2.partOfSpeech) || "UNKNOWN".equals(word2.partOfSpeech)) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        if (word2.partOfSpeech == null || "null".equals(word2.partOfSpeech) || "UNKNOWN".equals(word2.partOfSpeech)) {
                            return -1;
                        } else {
                            return word1.partOfSpeech.compareTo(word2.partOfSpeech) * -1;
                        }
                    }
                }
            });
        }
        return words;
    }

    private void loadMarkingsCount(final DictionaryWord word) {
        // The global count is keyed by KeyedRecord.createKey of the text; a null key means nothing
        // to load, and the count stays 0.
        String wordKey = KeyedRecord.createKey(word.word);
        if (wordKey == null) return;
        DatabaseReference markingCountRef = FirebaseDatabase.getInstance().getReference()
                .child("g_word_markings_count").child(wordKey);

        // Read once, not watched. A missing node leaves the count at 0, which hides the label; a
        // found count rebinds the whole list.
        markingCountRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Logger.debug(logger, "#### g_word onDataChange() ####");
                Logger.info(logger, " exists :" + dataSnapshot.exists());
                if (dataSnapshot.exists()) {
                    Counter c = dataSnapshot.getValue(Counter.class);
                    word.markingsCount = c.count;
                    wordsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.debug(logger, "#### stored_word onCancelled() ####");
            }
        });
    }

    private void updateWordField(final DictionaryWord word, final String fieldKey, final Object fieldVal) {

        // Single-field wrapper around updateStoredWord.
        List<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>() {{
            add(new Pair<String, Object>(fieldKey, fieldVal));
        }};

        updateStoredWord(word, list);
    }

    private void updateCheckedCount() {
        // Shown as checked over shown rows, e.g. 3/10.
        binding.checkedCountText.setText(wordsAdapter.checkedCount() + "/" + wordsAdapter.getItemCount());
    }

    private void updateStoredWord(final DictionaryWord word, final List<Pair<String, Object>> updateFieldValues) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) return;

        String address = KeyedRecord.createKey(word.word);
        if (address == null) return;

        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        DatabaseReference storedWord = dbRef.child("u_clipboard").child(firebaseUser.getUid()).child(address);

        // The record is read first and fields are written only if it exists, so an update never
        // recreates a word removed meanwhile. Each field is a separate write with its own result
        // logging.
        storedWord.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Logger.debug(logger, "#### stored_word onDataChange() ####");
                Logger.info(logger, " exists :" + dataSnapshot.exists());
                if (dataSnapshot.exists()) {
                    for (final Pair value : updateFieldValues) {
                        Task<Void> task = dataSnapshot.getRef().child((String) value.first).setValue(value.second);
                        task.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Logger.info(logger, "update [" + value.first + "] > [" + value.second + "] succeed.");
                            }
                        });
                        task.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Logger.info(logger, "update onFailure");
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.debug(logger, "#### stored_word onCancelled() ####");
            }
        });
    }

    private void removeStoredWord(DictionaryWord word) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) return;

        String address = KeyedRecord.createKey(word.word);
        if (address == null) return;

        // Deletes this word's whole record under the user's node; removeWordAt has already updated
        // the local list.
        FirebaseDatabase.getInstance().getReference().child("u_clipboard").child(firebaseUser.getUid()).child(address)
                .removeValue();
    }

    /**
     * Swaps the title for the search box and back; searchFocusView, the focus sink, is hidden
     * while searching. Each branch acts only when the state really changes.
     */
    private void setSearchVisible(boolean visible) {
        if (visible) {
            if (binding.searchEdit.getVisibility() != View.VISIBLE) {
                binding.searchFocusView.setVisibility(View.GONE);
                binding.titleContainer.setVisibility(View.INVISIBLE);
                binding.searchEdit.setVisibility(View.VISIBLE);
            }
        } else {
            if (binding.searchEdit.getVisibility() == View.VISIBLE) {
                binding.searchFocusView.setVisibility(View.VISIBLE);
                binding.titleContainer.setVisibility(View.VISIBLE);
                binding.searchEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Animates the rows on screen now, then rebinds everything after the same 250 ms, so recycled
     * and off-screen rows match the new mode.
     */
    private void setCheckMode(boolean enable) {
        if (enable) {
            if (!checkMode) {
                checkMode = true;
                final int count = binding.wordsList.getChildCount();
                float checkMarginRight = getResources().getDimension(R.dimen.clipboard_checkmode_margin);

                for (int i = 0; i < count; i++) {
                    View itemView = binding.wordsList.getChildAt(i);
                    final View check = itemView.findViewById(R.id.check);
                    check.setVisibility(View.VISIBLE);
                    // Each checkbox fades in from transparent while the row content slides by the
                    // check-mode margin.
                    check.setAlpha(0);
                    check.animate()
                            .alpha(1.0f)
                            .setDuration(250)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    check.setAlpha(1.0f);
                                }
                            })
                            .start();

                    View item = itemView.findViewById(R.id.word_check);
                    item.animate()
                            .translationX(checkMarginRight)
                            .setDuration(250)
                            .start();
                }

                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wordsAdapter.notifyDataSetChanged();
                    }
                }, 250);
            }
        } else {
            if (checkMode) {
                checkMode = false;
                final int count = binding.wordsList.getChildCount();

                for (int i = 0; i < count; i++) {
                    View itemView = binding.wordsList.getChildAt(i);
                    final View check = itemView.findViewById(R.id.check);
                    // On leaving, checkboxes fade out and become invisible while the content
                    // slides back to 0; the later rebind then sets them to GONE.
                    check.animate()
                            .alpha(0.0f)
                            .setDuration(250)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    check.setVisibility(View.INVISIBLE);
                                }
                            })
                            .start();
                    View item = itemView.findViewById(R.id.word_check);
                    item.animate()
                            .translationX(0)
                            .setDuration(250)
                            .start();
                }

                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wordsAdapter.notifyDataSetChanged();
                    }
                }, 250);
            }
        }
    }

    private void showInterstitialAd() {
        // Without a loaded interstitial, playback starts at once instead.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Logger.info(logger, "Ad did not load");
            playTTS();
        }
    }

    public void playTTS() {
        Logger.debug(logger, "#### playTTS() ####");
        // Checked words are read before check mode is left below.
        final ArrayList<DictionaryWord> checkedWords = wordsAdapter.getCheckedWords();

        // Stops any running playback through both the service and a local broadcast; the player
        // opens 500 ms later, and check mode ends at the same moment.
        stopService(new Intent(getApplicationContext(), TTSService.class));
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("hwd.intent.action.TTS_CONTROL_STOP"));

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(TTSPlayerActivity.createIntent(getApplicationContext(), checkedWords, 0, false, true));
                onClickGoSort();
            }
        }, 500);

        try {
            Bundle params = new Bundle();
            params.putInt(FirebaseAnalytics.Param.QUANTITY, checkedWords.size());
            // Analytics errors are caught and ignored.
            FirebaseAnalytics.getInstance(this).logEvent("m_play_clipboars_tts", params);
        } catch (Exception e) {
        }
    }

    private void showKeyboard(EditText editText) {
        // Records the field for hideKeyboard before asking for a forced keyboard.
        keyboardInput = editText;
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Returns true only when a keyboard was actually hidden for the last field passed to
     * showKeyboard or setKeyboardInput. Callers use it to decide on the 400 ms delay.
     */
    private boolean hideKeyboard() {
        if (keyboardInput != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            boolean hideKeyboardResult = imm.hideSoftInputFromWindow(keyboardInput.getWindowToken(), 0);
            Logger.info(logger, "hideKeyboardResult : " + hideKeyboardResult);
            return hideKeyboardResult;
        }
        return false;
    }

    private void showEmptyMessage(final boolean show, final String msg, int time) {
        if (handler == null) {
            handler = new Handler();
        } else {
            // Only one update is pending at a time: a new call cancels the previous one, so the
            // latest call decides, e.g. a refresh's 500 ms update replaces onResume's 1000 ms one.
            handler.removeCallbacks(emptyMessageRunnable);
        }
        handler.postDelayed(emptyMessageRunnable = new Runnable() {
            @Override
            public void run() {
                if (show) {
                    binding.emptyText.setText(msg);
                    // The fade-in plays only when the message was hidden; a message already shown
                    // just changes its text.
                    if (binding.emptyText.getVisibility() != View.VISIBLE) {
                        binding.emptyText.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                        binding.emptyText.startAnimation(anim);
                    }
                } else {
                    binding.emptyText.setVisibility(View.GONE);
                }
            }
        }, time);
    }

    private void showEmptyState(boolean show, final String msg, boolean anim) {
        // Showing waits 500 ms when animated; hiding happens at once.
        showEmptyMessage(show, msg, anim && show ? 500 : 0);
    }
}
