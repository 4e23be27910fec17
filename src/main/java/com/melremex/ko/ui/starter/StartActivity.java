package com.melremex.ko.ui.starter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.StartBinding;
import com.melremex.ko.ui.MainActivity;
import com.melremex.ko.ui.auth.GoogleSignInActivity;
import com.melremex.ko.ui.settings.DictionarySetActivity;

import app.model.Dictionary;
import app.model.KeyedRecord;
import lib.common.core.log.Logger;

import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

public class StartActivity extends BaseActivity {
    private StartBinding binding;
    private FallingBitmapView fallingView;
    /**
     * Finishes the activity when this action is broadcast; it is registered from onCreate until
     * onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e(logger, "#### finishReciever onReceive(" + intent.getAction() + ") ####");
            if (intent.getAction().equals("hwd.intent.action.FINISH.StartActivity")) {
                finish();
            }
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, StartActivity.class);
    }

    /**
     * Runs on every onResume, so returning from another screen repeats the lookup. A null user
     * shows the sign-in content; otherwise the content is hidden and the user's dictionaries are
     * read once.
     */
    private void checkFirebaseUser() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        Logger.debug(logger, "firebaseUser : " + firebaseUser);
        if (firebaseUser == null) {
            Logger.debug(logger, "-------------------- : " + firebaseUser);
            fadeView(binding.contentLayout, true, 400);
        } else {
            Logger.debug(logger, "firebaseUser.getEmail() : " + firebaseUser.getEmail());
            Logger.debug(logger, "firebaseUser.getUid() : " + firebaseUser.getUid());
            Logger.debug(logger, "firebaseUser.getDisplayName() : " + firebaseUser.getDisplayName());
            Logger.debug(logger, "firebaseUser.getProviderId() : " + firebaseUser.getProviderId());
            Logger.debug(logger, "firebaseUser.isAnonymous() : " + firebaseUser.isAnonymous());
            Logger.debug(logger, "firebaseUser.isEmailVerified() : " + firebaseUser.isEmailVerified());

            binding.contentLayout.setVisibility(View.GONE);

            // Children of this query arrive in ascending date_of_prime_set order, so the last
            // child is the one with the largest date.
            FirebaseDatabase.getInstance()
                    .getReference()
                    .child("u_dictionaries")
                    .child(firebaseUser.getUid())
                    .orderByChild("date_of_prime_set")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override public void onDataChange(DataSnapshot dataSnapshot) {
                            Logger.e(logger, "#### ValueEventListener.onDataChange() ####");
                            // As in the other lookups, a read that completes after the activity
                            // started finishing opens nothing.
                            if (isFinishing()) {
                                return;
                            }

                            if (dataSnapshot.exists() && dataSnapshot.hasChildren()) {
                                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                                Iterator<DataSnapshot> iterator = children.iterator();
                                // Walks to the final child; the hasChildren check above guarantees
                                // that the first next() succeeds.
                                DataSnapshot targetChild = iterator.next();
                                while (iterator.hasNext()) {
                                    targetChild = iterator.next();
                                }

                                Dictionary dictionary = targetChild.getValue(Dictionary.class);

                                // 개인사전이라도 prime_date 없으면 공유(외부) 사전을 시작하도록
                                if (dictionary.date_of_prime_set == 0) {
                                    registerWebDictionary();
                                    return;
                                }
                                startActivity(MainActivity.createDictionaryIntent(getApplicationContext(), dictionary));
                            } else {
                                registerWebDictionary();
                            }
                        }

                        // A failed read falls back to the shared-dictionary chain, as an empty
                        // result does.
                        @Override public void onCancelled(DatabaseError databaseError) {
                            registerWebDictionary();
                        }
                    });
        }
    }

    /**
     * Shown before opening a shared dictionary, with the title filling both placeholders of the
     * message. It cannot be dismissed by back or an outside touch, so the user must choose: OK
     * opens the dictionary, and Cancel opens DictionarySetActivity.
     */
    private void showCopyrightDialog(final Dictionary dictionary) {
        String msg = getString(R.string.message_dialog_copyright, dictionary.title, dictionary.title);
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_dialog_copyright)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        startActivity(MainActivity.createDictionaryIntent(getApplicationContext(), dictionary));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openDictionarySet();
                }
            })
            .setCancelable(false)
            .create()
            .show();
    }

    /**
     * Entry to the shared-dictionary chain. The loading indicator is hidden only when a lookup
     * finds a dictionary; the paths that end at DictionarySetActivity leave it shown.
     */
    private void registerWebDictionary() {
        Logger.e(logger, "#### registWebDictionary() ####");

        binding.loadingView.setVisibility(View.VISIBLE);
        loadLocaleDictionary();
    }

    private void loadDefaultDictionary() {
        String defaultDictionaryKey = KeyedRecord.createKey("default");
        FirebaseDatabase.getInstance()
                .getReference()
                .child("g_default_dictionaries")
                .child(defaultDictionaryKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot dataSnapshot) {
                        Logger.debug(logger, "default exists :" + dataSnapshot.exists());
                        if (isFinishing()) {
                            return;
                        }
                        if (dataSnapshot.exists()) {
                            Dictionary dictionary = dataSnapshot.getValue(Dictionary.class);
                            Logger.debug(logger, " dictionary :" + dictionary);
                            binding.loadingView.setVisibility(View.GONE);
                            showCopyrightDialog(dictionary);
                        } else {
                            openDictionarySet();
                        }

                    }

                    @Override public void onCancelled(DatabaseError databaseError) {
                        Logger.e(logger, "#### stored_word onCancelled() ####");
                        Logger.debug(logger, "databaseError getCode " + databaseError.getCode());
                        if (isFinishing()) {
                            return;
                        }
                        openDictionarySet();
                    }
                });
    }

    private void loadLocaleDictionary() {
        // The language code of the default locale, such as ko or en, keys the shared-dictionary
        // lookup.
        final String deviceLocale = Locale.getDefault().getLanguage();
        Logger.debug(logger, "deviceLocale: " + deviceLocale);
        String localeDictionaryKey = KeyedRecord.createKey(deviceLocale);
        // A null key skips the database and goes straight to DictionarySetActivity.
        if (Objects.equals(localeDictionaryKey, null)) {
            openDictionarySet();
            return;
        }
        FirebaseDatabase.getInstance()
                .getReference()
                .child("g_default_dictionaries")
                .child(localeDictionaryKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot dataSnapshot) {
                        Logger.debug(logger, deviceLocale + " exists :" + dataSnapshot.exists());
                        if (isFinishing()) {
                            return;
                        }
                        if (dataSnapshot.exists()) {
                            Dictionary dictionary = dataSnapshot.getValue(Dictionary.class);
                            Logger.debug(logger, deviceLocale + " dictionary :" + dictionary);
                            binding.loadingView.setVisibility(View.GONE);
                            showCopyrightDialog(dictionary);
                        } else {
                            // No entry exists for this language, so the default dictionary is
                            // tried next.
                            loadDefaultDictionary();
                        }

                    }

                    @Override public void onCancelled(DatabaseError databaseError) {
                        Logger.e(logger, "#### stored_word onCancelled() ####");
                        Logger.debug(logger, "databaseError getCode " + databaseError.getCode());
                        if (isFinishing()) {
                            return;
                        }
                        // A read error ends the chain here without trying the default dictionary.
                        openDictionarySet();
                    }
                });
    }

    /**
     * Final fallback: opens the dictionary picker with two extras, the integer 2 and a true
     * from-starter flag.
     */
    private void openDictionarySet() {
        Logger.e(logger, "#### setDictionary() ####");

        Intent intent = DictionarySetActivity.createIntent(getApplicationContext());
        intent.putExtra("hwd.intent.extra.ACTIVITY_INTEGER_APPEAR_ANIM", 2);
        intent.putExtra("hwd.intent.extra.FROM_STARTER", true);
        startActivity(intent);
        // Sends the sprites off screen. exiting stays set, so the next onResume calls
        // startAnimation instead of resumeAnimation.
        fallingView.resetSprites();
    }

    /**
     * Fades view in or out over duration ms and does nothing when it is already in the requested
     * state. Fading in makes it visible and starts from alpha 0; fading out ends with INVISIBLE
     * and alpha reset to 1, so a later plain setVisibility(VISIBLE) shows it opaque.
     */
    private void fadeView(final View view, boolean appear, final int duration) {
        if (appear) {
            if (view.getVisibility() == View.VISIBLE) {
                // nothing to do
            } else {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0);
                view.animate()
                        .alpha(1)
                        .setDuration(duration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.setAlpha(1);
                            }
                        })
                        .start();
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setAlpha(1);
                view.animate()
                        .alpha(0)
                        .setDuration(duration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.setVisibility(View.INVISIBLE);
                                view.setAlpha(1);
                            }
                        }).start();
            } else {
                // nothing to do
            }
        }
    }

    /**
     * Request code 2000 is the one onActivityResult matches. The analytics call is wrapped so a
     * failure there cannot affect sign-in, which has already started.
     */
    public void startGoogleSignIn() {
        startActivityForResult(GoogleSignInActivity.createIntent(getApplicationContext()), 2000);
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("signin", true);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(StartActivity.this);
            mFirebaseAnalytics.logEvent("m_starter_signin_action", bundle);
        } catch (Exception e) {
            // do nothing...
        }
    }

    /**
     * Enters the same fallback chain used for a signed-in user without a usable dictionary, then
     * logs the same analytics event with signin false.
     */
    public void skipSignIn() {
        registerWebDictionary();
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("signin", false);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(StartActivity.this);
            mFirebaseAnalytics.logEvent("m_starter_signin_action", bundle);
        } catch (Exception e) {
            // do nothing...
        }
    }

    @Override
    public void finish() {
        // Exit uses the fade_out animation, matching the fade_in entry in onCreate.
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override protected void onAfterResume() {
    }

    /**
     * Only logs a successful sign-in. No navigation happens here, because onResume follows a
     * returned result, calls checkFirebaseUser and finds the new user.
     */
    @CallSuper @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(logger, "#### onActivityResult(" + requestCode + ", " + resultCode + ") ####");

        switch (requestCode) {
            case 2000:  // request code of startGoogleSignIn()
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 2000);
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(StartActivity.this);
                        mFirebaseAnalytics.logEvent("m_sign_in_event", bundle);
                    } catch (Exception e) {
                        // nothing to do
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Logger.e(logger, "#### onBackPressed() ####");

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_start);
        binding.setActivity(this);
        overridePendingTransition(R.anim.fade_in, 0);

        // intent filter.
        IntentFilter filter = new IntentFilter("hwd.intent.action.FINISH.StartActivity");
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        // register receiver.
        registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any throwable is swallowed so super.onDestroy still runs.
        try { unregisterReceiver(finishReceiver); } catch (Throwable throwable) {}

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The animator stops only when the activity is finishing. An ordinary pause leaves it
        // ticking, and the next onResume restarts or resumes it.
        if (isFinishing()) {
            fallingView.pauseAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkFirebaseUser();

        // The view is created on the first resume and added to splashLayout; later resumes reuse
        // it.
        if (fallingView == null) {
            fallingView = new FallingBitmapView(this);
            binding.splashLayout.addView(fallingView);
            // Draws without an offscreen layer.
            fallingView.setLayerType(View.LAYER_TYPE_NONE, null);
            fallingView.startAnimation();
        } else if (fallingView.exiting) {
            fallingView.startAnimation();
        } else {
            fallingView.resumeAnimation();
        }
    }
}
