/*
 * Shows the signed-in user's dictionaries stored under u_dictionaries/<uid>/<key> in the Firebase
 * Realtime Database, and lets the user choose the prime dictionary or delete one. onActivityResult
 * stashes sign-in (request 2006) and dictionary-picker (request 3000) results into this activity's
 * own intent, and onResume, which runs after it, acts on them. Once a user is signed in, onResume
 * attaches a child listener that fills the shared dictionaries list behind the adapter. onPause
 * detaches that listener, so each resume rebuilds the list. Choosing a dictionary writes it to
 * AppPreferences and to the database, and the resulting child events move the highlight.
 */
package com.melremex.ko.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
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
import com.melremex.ko.databinding.SettingsDictionariesBinding;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.auth.GoogleSignInActivity;

import app.model.Dictionary;
import app.model.KeyedRecord;
import lib.common.core.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsDictionariesActivity extends BaseActivity {
    private SettingsDictionariesBinding binding;

    /**
     * Backing list for the adapter. The child listener fills and re-sorts it, the delete button
     * shrinks it, and it is cleared each time the listener is attached.
     */
    List<Dictionary> dictionaries = new ArrayList<>();
    private DictionaryAdapter adapter;
    /**
     * The prime dictionary. Rows whose url equals its url are highlighted and ignore taps. It is
     * loaded from AppPreferences when the listener is set up and replaced on every onChildChanged.
     */
    Dictionary currentDictionary;

    /**
     * Builds the plain explicit intent that opens this screen; no extras are needed.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingsDictionariesActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_dictionaries);
        binding.setDictionariesActivity(this);

        // Entry animation. The matching exit animation is applied in onPause, and only when the
        // activity is finishing.
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

        setSupportActionBar(binding.toolbar);
        // A missing action bar only leaves the up button unset, so any exception here is
        // swallowed.
        try {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_dictionary_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception ignore) {

        }

        // The adapter reads dictionaries directly, so it stays empty until the listener attached
        // in onResume delivers children.
        binding.dictionaries.setAdapter(adapter = new DictionaryAdapter());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        binding.dictionaries.addItemDecoration(dividerItemDecoration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.error(logger, "#### onResume() ####");

        // A value of -1 means no pending result. The code is removed at once so a later resume
        // does not handle the same result again.
        final int reqCode = getIntent().getIntExtra("hwd.intent.extra.REQ_CODE_AUTH", -1);
        Logger.debug(logger, "requestCode : " + reqCode);

        getIntent().removeExtra("hwd.intent.extra.REQ_CODE_AUTH");

        // Sign-in returned. Example: the user cancels, so onActivityResult stores result 0
        // (RESULT_CANCELED). That is not RESULT_OK (-1), so the sign-in dialog is shown with a
        // callback that finishes this screen, and loading is skipped.
        if(reqCode == 2006) {
            int result = getIntent().getIntExtra("hwd.intent.extra.REQ_RESULT_AUTH", 0);

            final int failCode = getIntent().getIntExtra("hwd.intent.extra.SIGNIN_CODE_FAIL", 0);

            if(result != Activity.RESULT_OK) {
                showSignInDialog(reqCode, failCode, new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()) {
                            finish();
                        }
                    }
                }, 300);

                return;
            }
        } else if(reqCode == 3000) {
            // Reached only when the picker reported RESULT_OK, because onActivityResult records
            // code 3000 only then. The parcel is removed like the code so it is not applied twice;
            // the dictionary becomes prime locally and in the database, and a centred custom toast
            // confirms it.
            Dictionary dictionary = getIntent().getParcelableExtra("hwd.intent.extra.MODELS_DICTIONARY");
            getIntent().removeExtra("hwd.intent.extra.MODELS_DICTIONARY");

            AppPreferences.setPrimeDictionary(getApplicationContext(), dictionary);

            updatePrimeDictionary(dictionary);


            View view = getLayoutInflater().inflate(R.layout.toast_dictionary_set, null);

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }


        // Also runs after a successful sign-in, which falls through from the 2006 branch.
        loadDictionaryForUser();
    }

    /**
     * With no user, this opens the sign-in screen after 300 ms, and the result comes back through
     * onActivityResult and the next onResume. With a user, it reads the prime dictionary before
     * attaching the listener, so the first bound rows can compare against it.
     */
    private void loadDictionaryForUser() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        Logger.debug(logger, "firebaseUser : " + firebaseUser);

        if(firebaseUser == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = GoogleSignInActivity.createIntent(getApplicationContext());
                    startActivityForResult(intent, 2006);
                }
            }, 300);

            return;
        }

        currentDictionary = AppPreferences.getPrimeDictionary(getApplicationContext());
        setDictionaryDataEventListener();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Detaching here pairs with attaching in onResume, so no updates arrive while the screen
        // is paused and the list is rebuilt from scratch next time.
        removeDictionaryDataEventListener();

        if(isFinishing()) {
            overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
        }
    }

    /**
     * Nothing extra runs after resume; all loading happens in onResume.
     */
    @Override
    protected void onAfterResume() {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Deletes only the database entry under the key derived from the url, and a null key skips the
     * delete. The delete button and onChildRemoved adjust the list and the prime choice.
     */
    final void removeDictionary(Dictionary dictionary) {
        Logger.error(logger, "#### removeDictionary() ####");

        Logger.debug(logger, "dictionary.url : " + dictionary.url);

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        String key = KeyedRecord.createKey(dictionary.url);

        if(key == null) {
            return;
        }

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference rootRef = firebaseDatabase.getReference();
        // Uses the same path layout the child listener watches, so a successful delete arrives
        // there as onChildRemoved.
        DatabaseReference dictionaryReference = rootRef.child("u_dictionaries").child(firebaseUser.getUid()).child(key);

        dictionaryReference.removeValue();
    }

    /**
     * Reads the dictionary's entry once and writes it back stamped with the current time in
     * date_of_prime_set, also saving it as prime in AppPreferences. An existing entry keeps its
     * stored fields and only borrows the favicon and title from the argument when its own are
     * empty. A new entry is the argument itself and is logged as an m_add_dictionary analytics
     * event. The write reaches the child listener as onChildChanged or onChildAdded.
     */
    final void updatePrimeDictionary(Dictionary primeDictionary) {
        Logger.error(logger, "#### updatePrimeDictionary() ####");

        Logger.debug(logger, "primeDictionary.url : " + primeDictionary.url);

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        String key = KeyedRecord.createKey(primeDictionary.url);

        if(key == null) {
            return;
        }

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference rootRef = firebaseDatabase.getReference();
        DatabaseReference dictionaryReference = rootRef.child("u_dictionaries").child(firebaseUser.getUid()).child(key);

        dictionaryReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Logger.error(logger, "#### query_dictionaries onDataChange() ####");

                Logger.debug(logger, " exists :" + snapshot.exists());

                if (snapshot.exists()) {
                    Dictionary dictionary = snapshot.getValue(Dictionary.class);

                    // Example: if the stored entry has an empty title and the argument's title is
                    // "Foo", the entry is saved with "Foo". A stored non-empty title would be kept
                    // instead.
                    if(TextUtils.isEmpty(dictionary.faviconUrl) && ! TextUtils.isEmpty(primeDictionary.faviconUrl)) {
                        dictionary.faviconUrl = primeDictionary.faviconUrl;
                    }

                    if(TextUtils.isEmpty(dictionary.title) && ! TextUtils.isEmpty(primeDictionary.title)) {
                        dictionary.title = primeDictionary.title;
                    }

                    // The fresh timestamp makes the write-back differ from the stored entry, so
                    // the listener sees an onChildChanged that makes this dictionary current.
                    dictionary.date_of_prime_set = System.currentTimeMillis();

                    AppPreferences.setPrimeDictionary(getApplicationContext(), dictionary);

                    snapshot.getRef().setValue(dictionary);
                }
                else {
                    primeDictionary.date_of_prime_set = System.currentTimeMillis();

                    AppPreferences.setPrimeDictionary(getApplicationContext(), primeDictionary);

                    snapshot.getRef().setValue(primeDictionary);

                    // A failure in analytics must not disturb choosing the dictionary, so it is
                    // swallowed.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", primeDictionary.url);

                        FirebaseAnalytics.getInstance(SettingsDictionariesActivity.this).logEvent("m_add_dictionary", bundle);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Logger.error(logger, "#### query_dictionaries onCancelled() ####");
            }
        });
    }


    /**
     * Non-null exactly while attached to the user's u_dictionaries node. The set and remove
     * methods use it to avoid attaching twice and to detach.
     */
    private ChildEventListener dictionaryListener;

    /**
     * Does nothing when signed out or when no listener is attached. Otherwise it detaches and
     * clears the field so setDictionaryDataEventListener can attach again.
     */
    private void removeDictionaryDataEventListener() {

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if(firebaseUser == null) {
            return;
        }

        if(dictionaryListener == null) {
            return;
        }

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference rootRef = firebaseDatabase.getReference();
        DatabaseReference userDictionariesRef = rootRef.child("u_dictionaries").child(firebaseUser.getUid());

        userDictionariesRef.removeEventListener(dictionaryListener);

        dictionaryListener = null;
    }

    /**
     * Attaches at most once. The list is cleared first because the database replays onChildAdded
     * for every existing child on attach, which rebuilds the list. It is called only after
     * loadDictionaryForUser has found a signed-in user.
     */
    private void setDictionaryDataEventListener() {
        Logger.error(logger, "#### setDictionaryDataEventListener() ####");

        Logger.debug(logger, "dictionaryDataEventListener : " + dictionaryListener);

        if(dictionaryListener != null) {
            return;
        }

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();


        dictionaries.clear();

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference rootRef = firebaseDatabase.getReference();
        DatabaseReference dictionaryReference = rootRef.child("u_dictionaries").child(firebaseUser.getUid());

        dictionaryListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                Logger.debug(logger, " dictionaryDataEventListener onChildAdded");

                Dictionary dictionary = snapshot.getValue(Dictionary.class);

                Logger.debug(logger, " dictionary : " + dictionary);

                dictionaries.add(dictionary);
                // Sorting after each add keeps the list in Dictionary's natural order, whatever
                // order the children arrive in.
                Collections.sort(dictionaries);

                Logger.debug(logger, " dictionaries.size() : " + dictionaries.size());

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                Logger.debug(logger, " dictionaryDataEventListener onChildChanged");

                Dictionary dictionary = snapshot.getValue(Dictionary.class);

                Logger.debug(logger, " dictionary : " + dictionary);

                // Any changed entry becomes the prime dictionary and the highlighted row. Within
                // this activity, changes come from updatePrimeDictionary.
                AppPreferences.setPrimeDictionary(getApplicationContext(), dictionary);

                currentDictionary = dictionary;
                // The matching list entry is replaced so the row shows the stored title, favicon
                // and new timestamp. A miss leaves the list unchanged.
                int index = dictionaries.indexOf(dictionary);
                if(index >= 0) {
                    dictionaries.set(index, dictionary);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                Logger.debug(logger, " dictionaryDataEventListener onChildRemoved");

                Dictionary removedDictionary = snapshot.getValue(Dictionary.class);

                Logger.debug(logger, " removedDictionary : " + removedDictionary);

                // If the prime dictionary was removed, the first remaining dictionary becomes
                // prime. The delete button takes the entry out of dictionaries before deleting it
                // from the database, and it is hidden on the last row, so after such a delete
                // index 0 holds a remaining dictionary.
                if(removedDictionary.url.equals(currentDictionary.url)) {
                    AppPreferences.setPrimeDictionary(getApplicationContext(), dictionaries.get(0));

                    updatePrimeDictionary(dictionaries.get(0));
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                Logger.debug(logger, " dictionaryDataEventListener onChildMoved");

                Dictionary dictionary = snapshot.getValue(Dictionary.class);

                Logger.debug(logger, " dictionary : " + dictionary);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };

        dictionaryReference.addChildEventListener(dictionaryListener);
    }

    /**
     * Opens the dictionary picker. Its chosen dictionary returns through onActivityResult with
     * request 3000.
     */
    public void openDictionarySettings() {
        Intent intent = DictionarySetActivity.createIntent(getApplicationContext());
        startActivityForResult(intent, 3000);
    }

    /**
     * Runs before onResume, so results are only recorded in this activity's intent here and
     * handled there. For sign-in, the fail code is reset to 0 and success is logged as
     * m_sign_in_event. For the picker, only RESULT_OK is recorded, together with the returned
     * dictionary.
     */
    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.error(logger, "#### onActivityResult("+requestCode+", "+resultCode+") ####");

        if(requestCode == 2006) {
            getIntent().putExtra("hwd.intent.extra.REQ_CODE_AUTH", requestCode);
            getIntent().putExtra("hwd.intent.extra.REQ_RESULT_AUTH", resultCode);
            getIntent().putExtra("hwd.intent.extra.SIGNIN_CODE_FAIL", 0);

            if(resultCode == Activity.RESULT_OK) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 2006);

                    FirebaseAnalytics.getInstance(SettingsDictionariesActivity.this).logEvent("m_sign_in_event", bundle);
                } catch (Exception e) {
                }
            }
        }
        else if(requestCode == 3000) {
            if(resultCode == Activity.RESULT_OK) {
                getIntent().putExtra("hwd.intent.extra.REQ_CODE_AUTH", requestCode);
                Dictionary dictionary = data.getParcelableExtra("hwd.intent.extra.MODELS_DICTIONARY");
                getIntent().putExtra("hwd.intent.extra.MODELS_DICTIONARY", dictionary);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Binds the shared dictionaries list to rows. The row matching currentDictionary's url gets a
     * yellow background, a bold title and a darker subtitle, and every other row is reset, because
     * rows are recycled.
     */
    class DictionaryAdapter extends RecyclerView.Adapter<DictionaryAdapter.DictionaryViewHolder> {

        @NonNull
        @Override
        public DictionaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_dictionary, parent, false);

            return new DictionaryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull DictionaryViewHolder holder, int position) {
            Dictionary dictionary = dictionaries.get(position);

            Glide.with(getApplicationContext()).load(dictionary.faviconUrl)
                    .error(R.drawable.ic_dictionary)
                    .priority(Priority.IMMEDIATE)
                    .into(holder.favicon);

            if(dictionary.url.equals(currentDictionary.url)) {
                holder.background.setBackgroundResource(R.color.trans_yellow);
                holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
                holder.subtitleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_dark));
            }
            else {
                holder.background.setBackgroundResource(R.color.transparent);
                holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.subtitleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
            }

            holder.titleView.setText(dictionary.title);
            holder.subtitleView.setText(dictionary.url.replace(getString(R.string.dictionary_url_query_format), getString(R.string.query_dictionary)));

            // Tapping the current dictionary does nothing. Otherwise, after 300 ms, the choice is
            // saved and written, and the highlight moves only when the database reports the change
            // back through onChildChanged.
            holder.dictionaryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug(logger, "dictionary onClick " + dictionary);

                    if(dictionary.url.equals(currentDictionary.url)) {
                        return;
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppPreferences.setPrimeDictionary(getApplicationContext(), dictionary);

                            updatePrimeDictionary(dictionary);
                        }
                    }, 300);
                }
            });

            // Hiding the delete button when one dictionary is left keeps at least one dictionary,
            // which onChildRemoved relies on when picking a replacement prime.
            if(getItemCount() == 1) {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }
            else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }

            // The local list is updated before the database delete so that, by the time
            // onChildRemoved runs, index 0 holds a remaining dictionary. The position used is the
            // one captured when this row was bound.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug(logger, "btn_delete onClick " + dictionary);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dictionaries.remove(dictionary);
                            notifyItemRemoved(position);

                            removeDictionary(dictionary);
                        }
                    }, 300);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dictionaries.size();
        }

        /**
         * Holds the row's child views, looked up once per inflated row and reused on every rebind.
         */
        class DictionaryViewHolder extends RecyclerView.ViewHolder {
            View dictionaryItem;
            View background;
            ImageView favicon;
            TextView titleView;
            TextView subtitleView;
            ImageView deleteButton;

            DictionaryViewHolder(View itemView) {
                super(itemView);

                dictionaryItem = itemView.findViewById(R.id.dictionary);
                background = itemView.findViewById(R.id.bg_dictionary);
                favicon = itemView.findViewById(R.id.favicon_dictionary);
                titleView = itemView.findViewById(R.id.title_dictionary);
                subtitleView = itemView.findViewById(R.id.title_sub_dictionary);
                deleteButton = itemView.findViewById(R.id.btn_delete);
            }
        }
    }
}
