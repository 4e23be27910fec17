/*
 * Shows a web dictionary page for a query typed by handwriting, voice or image, with user markings
 * drawn over the page. A query flows from the search tool fragment through the ContentCallbacks
 * methods (searchWord, addToQuery, showEntries) into search. search sets queryText, has loadPage
 * build the URL from currentDictionary and reload the markings stored for it, and records the word
 * in SearchDatabase. currentDictionary must be set (by openIntent or onAfterResume) before
 * loadPage runs, and markings are saved and deleted by currentUrl. Owned billing items and the
 * ad-free time decide whether ads show. The header trim is kept per user and dictionary in
 * Firebase Realtime Database.
 */
package com.melremex.ko.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.melremex.common.widget.CropView;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.billing.BillingHelper;
import com.melremex.ko.billing.BillingResult;
import com.melremex.ko.billing.CallbackReceiver;
import com.melremex.ko.billing.Inventory;
import com.melremex.ko.database.SearchDatabase;
import com.melremex.ko.databinding.MainActivityBinding;
import com.melremex.ko.model.DictionaryWord;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.callbacks.ContentCallbacks;
import com.melremex.ko.ui.callbacks.ScrollChangeListener;
import com.melremex.ko.ui.clipboard.ClipBoardActivity;
import com.melremex.ko.ui.searchtools.image.ImageSearchFragment;
import com.melremex.ko.ui.searchtools.voice.VoiceSearchFragment;
import com.melremex.ko.ui.settings.DictionaryHeaderSetActivity;
import com.melremex.ko.ui.settings.SettingsDictionariesActivity;
import com.melremex.ko.ui.settings.SettingsMainActivity;
import com.melremex.ko.ui.starter.StartActivity;
import com.melremex.ko.ui.writing.WritingFragment;

import app.model.Dictionary;
import app.model.DpValue;
import app.model.IndexedLetter;
import app.model.KeyedRecord;
import app.model.Marking;
import app.model.SearchWord;

import lib.common.core.log.Logger;
import lib.common.core.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

/**
 * Main screen: a search tool (handwriting, voice or image) on top, the prime dictionary's web page
 * for the query below it, and the marker tools over the page.
 */
public class MainActivity extends BaseActivity implements ContentCallbacks {

    /**
     * Starts empty rather than null, so loadPage can URL-encode it before any search;
     * onBackspaceClick trims it one char at a time.
     */
    public final ObservableField<String> queryText = new ObservableField<>("");
    public final ObservableField<String> transliterationText = new ObservableField<>();
    public final ObservableField<String> secondaryDefinition = new ObservableField<>();
    public final ObservableField<String> translationText = new ObservableField<>();
    public final ObservableField<String> primaryDefinition = new ObservableField<>();
    /**
     * Supplies the URL template for loadPage and the key of the header trim; onAfterResume
     * compares it with the saved prime dictionary to spot a change.
     */
    public final ObservableField<Dictionary> currentDictionary = new ObservableField<>();

    private MainActivityBinding binding;
    /**
     * The fragment last placed in searchToolsContainer; the scroll listener forwards to it, so
     * showSearchTool must run in onCreate before any scroll arrives.
     */
    private ScrollChangeListener searchTool;
    private CallbackReceiver purchasesReceiver;
    private BillingHelper billingHelper;
    /**
     * Null until an inventory query succeeds; isAdVisible then counts nothing as owned.
     */
    private Inventory inventory;
    /**
     * Created on the first play click and shut down in onDestroy.
     */
    private TextToSpeech textToSpeech;

    /**
     * The query before the word of the shown entries was added, so a tapped entry replaces that
     * word.
     */
    private String entriesPrefix = "";
    /**
     * The URL last loaded; it keys the stored markings and goes to the header screen. Null until
     * the first loadPage.
     */
    private String currentUrl;
    /**
     * Header trim in px, applied as a negative top margin by setTopPadding.
     */
    private int topPadding;
    /**
     * Pad coordinates of the ACTION_DOWN of the current drag, read at ACTION_UP.
     */
    private float markStartX;
    private float markStartY;
    /**
     * Mirrors checkEraser; completeMarkerJob unchecks that box when marker mode ends.
     */
    private boolean erasing;

    /**
     * The dictionary travels as a parcelable extra that openIntent reads back.
     */
    public static Intent createDictionaryIntent(Context context, Dictionary dictionary) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("hwd.intent.extra.MODELS_DICTIONARY", dictionary);
        // An instance below the caller (e.g. the clipboard) is reused through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * The flag is read back from getIntent in showSearchTool and handed to the tool fragment.
     */
    public static Intent createNewDictionaryIntent(Context context, Dictionary dictionary, boolean isNew) {
        Intent intent = createDictionaryIntent(context, dictionary);
        intent.putExtra("hwd.intent.extra.NEW_DICTIONARY", isNew);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setMainActivity exposes this activity so the layout binds to its ObservableFields and
        // click handlers.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        binding.setMainActivity(this);

        // The start screen waits for this to finish itself.
        sendBroadcast(new Intent("hwd.intent.action.FINISH.StartActivity"));

        binding.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                return onDrawerItemSelected(item);
            }
        });
        // Forwards to whichever tool fragment is current, not one fixed at creation.
        binding.searchToolScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int x, int y, int oldX, int oldY) {
                searchTool.onScrollChange(v, x, y, oldX, oldY);
            }
        });
        binding.markerPadContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onMarkerPadTouch(event);
            }
        });
        // The color preference holds a view id, so it must be one of the checkMarker boxes in this
        // layout.
        binding.checkMarkerType.setChecked(AppPreferences.isHighlight(this));
        ((CheckBox) findViewById(AppPreferences.getMarkerColorId(this))).setChecked(true);

        billingHelper = new BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // The inventory is queried only once setup reports back.
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                Logger.debug(logger, "Setup finished: " + result);
                queryInventory();
            }
        });
        // Re-queries the inventory when purchases change, so ads hide without a restart.
        purchasesReceiver = new CallbackReceiver(new CallbackReceiver.Callback() {
            @Override
            public void onTriggered() {
                Logger.info(logger, "#### purchasesReceiver onTriggered() ####");
                queryInventory();
            }
        });
        // Registered with LocalBroadcastManager, so only broadcasts sent in this process arrive;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(purchasesReceiver, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));

        // The tool fragment is set up before openIntent, which may finish this activity at once.
        SearchDatabase.deleteOldSearchWords(this);
        showSearchTool(AppPreferences.getDictionaryMenu(this));
        openIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(logger, "#### onNewIntent() ####");
        // Later getIntent calls, such as showSearchTool reading the new-dictionary flag, see this
        // intent.
        setIntent(intent);
        openIntent(intent);
    }

    /**
     * The dictionary opened becomes the prime one, so the next launch comes straight here. An
     * intent without one (a notification) keeps the prime dictionary; with none saved either, the
     * user starts on StartActivity, as AppStarter routes it. A link that opens or reaches this
     * screen is read for an invitation.
     */
    private void openIntent(Intent intent) {
        Dictionary dictionary = intent.getParcelableExtra("hwd.intent.extra.MODELS_DICTIONARY");
        if (dictionary == null) dictionary = AppPreferences.getPrimeDictionary(this);
        if (dictionary == null) {
            Logger.warn(logger, "no dictionary: StartActivity");
            startActivity(StartActivity.createIntent(this));
            finish();
            return;
        }
        AppPreferences.setPrimeDictionary(this, dictionary);
        showDictionary(dictionary);
        // The listener is tied to this activity, so it is not called once the activity is
        // destroyed.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(this, new InvitationLinkListener(this));

        // Text selected in another app through ACTION_PROCESS_TEXT is searched as a fresh query;
        // entriesPrefix is cleared so a candidate tap does not append to an older query.
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
        if (text != null) {
            entriesPrefix = "";
            search(text.toString());
        }
    }

    @Override
    protected void onAfterResume() {
        // The prime dictionary may have been changed in the settings.
        Dictionary prime = AppPreferences.getPrimeDictionary(this);
        // Compared with equals, so a dictionary that matches the current one does not reload the
        // page.
        if (!prime.equals(currentDictionary.get())) {
            showDictionary(prime);
            loadPage();
        }
        updateAds();
        checkForUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(logger, "#### onActivityResult(" + requestCode + ", " + resultCode + ") ####");
        // 2011 is the request code of onTopPaddingButtonClick. The returned padding is in px and
        // is saved in dp rounded to a whole number (33.4 becomes 33); showDictionary converts it
        // back with dpToPx.
        if (requestCode == 2011 && resultCode == RESULT_OK) {
            setTopPadding(data.getIntExtra("hwd.intent.extra.CURRENT_PADDING_TOP", 0));
            topPaddingReference().setValue(new DpValue(Math.round(AppUtils.pxToDp(topPadding))));
        } else if (resultCode == RESULT_CANCELED && data != null) {
            handleSignInResult(requestCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.info(logger, "#### onBackPressed() ####");
        // Back closes the drawer first, then leaves marker mode, and only then leaves the screen.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        } else if (binding.markerMenu.getVisibility() == View.VISIBLE) {
            completeMarkerJob();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(purchasesReceiver);
        billingHelper.dispose();
        if (textToSpeech != null) textToSpeech.shutdown();
        super.onDestroy();
    }

    //////////////////////////////////////////////////////////////////////////
    // Search
    //////////////////////////////////////////////////////////////////////////

    private void search(String query) {
        // The page loads before the word is recorded with the current time.
        queryText.set(query);
        loadPage();
        SearchDatabase.insertSearchWord(this, new SearchWord(query, System.currentTimeMillis()));
    }

    /**
     * Loads the dictionary URL with the query in place of its placeholder and shows the markings
     * stored for that page.
     */
    private void loadPage() {
        try {
            // The query replaces the placeholder URL-encoded: a space becomes "+" and Hangul
            // becomes percent-encoded UTF-8 bytes, so the URL stays valid.
            currentUrl = currentDictionary.get().url.replace(getString(R.string.dictionary_url_query_format), URLEncoder.encode(queryText.get(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.error(logger, "loadPage", e);
            return;
        }
        binding.webView.loadUrl(currentUrl);
        // Clearing before adding the stored markings keeps one page's markings off another page.
        binding.markingsContainer.removeAllViews();
        for (Marking marking : SearchDatabase.getMarkings(this, currentUrl)) {
            addCropView(marking, CropView.CropState.STORED);
        }
        // The edit tools come up from below the screen once there is a page.
        binding.editToolsContainer.animate().translationY(0);
    }

    /**
     * Shows the dictionary with the header trim that the signed-in user keeps for it; none without
     * a user or a stored trim.
     */
    private void showDictionary(Dictionary dictionary) {
        // The trim is reset before the asynchronous read, so the previous dictionary's trim is not
        // shown in the meantime.
        currentDictionary.set(dictionary);
        setTopPadding(0);
        // Without a signed-in user there is no stored trim, and topPaddingReference would need a
        // user.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) return;
        topPaddingReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Logger.info(logger, "#### top_padding onDataChange() ####");
                DpValue value = dataSnapshot.getValue(DpValue.class);
                // A missing record leaves the trim at 0.
                if (value != null) setTopPadding(Math.round(AppUtils.dpToPx(value.value_dp)));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.error(logger, "#### top_padding onCancelled() ####");
            }
        });
    }

    /**
     * The page header above this height (px) is hidden above the web frame.
     */
    private void setTopPadding(int padding) {
        topPadding = padding;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.webView.getLayoutParams();
        // A negative margin lifts the page: with a padding of 120, the top 120 px sit above the
        // frame.
        params.topMargin = -topPadding;
        binding.webView.setLayoutParams(params);
    }

    /**
     * The signed-in user's header trim (DpValue) of the current dictionary.
     */
    private DatabaseReference topPaddingReference() {
        // The path is u_top_padding / user id / key of the dictionary URL. Callers must make sure
        // a user is signed in.
        return FirebaseDatabase.getInstance().getReference().child("u_top_padding")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child(KeyedRecord.createKey(currentDictionary.get().url));
    }

    private void showSearchTool(int menuId) {
        // Saved so that onCreate brings back the same tool.
        AppPreferences.setDictionaryMenu(this, menuId);
        binding.navigationView.setCheckedItem(menuId);
        Fragment fragment;
        if (menuId == R.id.drawer_item_voice_dictionary) {
            // The tool fragment is created whatever the user answers to the permission request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            fragment = new VoiceSearchFragment();
        } else if (menuId == R.id.drawer_item_image_dictionary) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            fragment = new ImageSearchFragment();
        } else {
            fragment = new WritingFragment();
        }
        Bundle args = new Bundle();
        // Passes the tool area's current scroll offset to the new tool.
        args.putInt("bundle.extra.INTEGER_SCROLLED_Y", binding.searchToolScroll.getScrollY());
        args.putBoolean("hwd.intent.extra.NEW_DICTIONARY", getIntent().getBooleanExtra("hwd.intent.extra.NEW_DICTIONARY", false));
        fragment.setArguments(args);
        // The cast requires every tool fragment to implement ScrollChangeListener.
        getSupportFragmentManager().beginTransaction().replace(R.id.searchToolsContainer, fragment).commit();
        searchTool = (ScrollChangeListener) fragment;
    }

    private boolean onDrawerItemSelected(MenuItem item) {
        // The drawer closes before any item action, including those that start another screen.
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        Logger.info(logger, "#### onDrawerItemSelected(" + id + ") ####");
        if (id == R.id.drawer_item_bookmarks) {
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                // Bookmarks need a user; 2001 is the sign-in request code, whose canceled result
                // goes to handleSignInResult.
                showSignInDialog(2001, 0, null, -1);
            } else {
                startActivity(ClipBoardActivity.createIntent(this, isAdVisible()));
            }
        } else if (id == R.id.drawer_item_remove_ads) {
            startActivity(RemoveAdsActivity.createIntent(this));
        } else if (id == R.id.drawer_item_settings) {
            startActivity(SettingsMainActivity.createIntent(this));
        } else {
            showSearchTool(id);
        }
        return true;
    }

    /**
     * Ads show while no ad-free time runs and no remove-ads item is owned.
     */
    private boolean isAdVisible() {
        // With an ad-free time already past and no inventory yet, ads show; owning any one of the
        // three items hides them.
        return AppPreferences.getRemoveAdTime(this) <= System.currentTimeMillis()
                && (inventory == null || (inventory.getPurchase("remove_ad_type_1_month") == null
                && inventory.getPurchase("remove_ad_type_6_month") == null
                && inventory.getPurchase("remove_ad_type_regular") == null));
    }

    private void queryInventory() {
        try {
            billingHelper.queryInventoryAsync(new BillingHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(BillingResult result, Inventory owned) {
                    Logger.debug(logger, "Query inventory finished: " + result);
                    if (result.isSuccess()) inventory = owned;
                    updateAds();
                }
            });
        } catch (BillingHelper.IabAsyncInProgressException e) {
            Logger.error(logger, "queryInventory", e);
            updateAds();
        }
    }

    /**
     * Called after every inventory query and on each resume, so ad visibility follows both
     * purchases and the ad-free time.
     */
    private void updateAds() {
        if (isAdVisible()) {
            binding.adView.setVisibility(View.VISIBLE);
            binding.adView.loadAd(AppUtils.createAdRequest());
        } else {
            binding.adView.setVisibility(View.GONE);
        }
    }

    private void speakQuery() {
        // The language setting maps as in TTSService, except that "auto" means Korean here instead
        // of a split by script. For example, "en_US" gives Locale("en", "US") and "ko" gives
        // Locale("ko").
        String language = AppPreferences.getTtsLanguage(this).locale;
        String[] parts = language.split("_");
        textToSpeech.setLanguage("auto".equals(language) ? Locale.KOREAN
                : "default".equals(language) ? Locale.getDefault()
                : parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        textToSpeech.setPitch(AppPreferences.getTtsPitch(this));
        textToSpeech.setSpeechRate(AppPreferences.getTtsSpeechRate(this));
        // QUEUE_FLUSH drops whatever is still being spoken, so repeated clicks do not stack.
        textToSpeech.speak(queryText.get(), TextToSpeech.QUEUE_FLUSH, null, "query");
    }

    //////////////////////////////////////////////////////////////////////////
    // Markers
    //////////////////////////////////////////////////////////////////////////

    private void addCropView(Marking marking, CropView.CropState state) {
        // The erasable area is the marking's rectangle in page coordinates; the eraser tests taps
        // against it.
        marking.setErasableArea(new Rect(marking.position_x, marking.position_y,
                marking.position_x + marking.width, marking.position_y + marking.height));
        CropView cropView = new CropView(this, marking, state);
        // The marking's size and position become the view's size and margins in the frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(marking.width, marking.height);
        params.leftMargin = marking.position_x;
        params.topMargin = marking.position_y;
        binding.markingsContainer.addView(cropView, params);
        // A marking drawn just now is animated over 300; a stored one is shown at once.
        if (state == CropView.CropState.NEW_DRAWN) {
            cropView.animateCrop(300);
        } else {
            cropView.resetCrop();
        }
    }

    /**
     * A drag marks the line it starts on, from its start to its end; with the eraser a tap removes
     * the marking under it. Pad and markings share the page's coordinates.
     */
    private boolean onMarkerPadTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            markStartX = event.getX();
            markStartY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (erasing) {
                // Walking down from the last child keeps the indexes valid after removeView. Every
                // marking under the tap is removed, and each one is deleted from the database by
                // its area.
                for (int i = binding.markingsContainer.getChildCount() - 1; i >= 0; i--) {
                    CropView cropView = (CropView) binding.markingsContainer.getChildAt(i);
                    if (cropView.cropSpec.contains((int) event.getX(), (int) event.getY())) {
                        binding.markingsContainer.removeView(cropView);
                        SearchDatabase.deleteMarkings(this, currentUrl, cropView.cropSpec);
                    }
                }
            } else {
                // A highlight covers the line, an underline is its bottom sixth.
                int lineHeight = getResources().getDimensionPixelSize(R.dimen.marker_line_height);
                // With a line height of 60, a highlight is 60 tall with top startY - 30, centred
                // on the touch; an underline is 10 tall from startY + 20 to startY + 30.
                int height = AppPreferences.isHighlight(this) ? lineHeight : lineHeight / 6;
                // The left edge is the smaller x and the width is the distance between the two x
                // values, so a right-to-left drag marks the same span.
                Marking marking = new Marking((int) Math.min(markStartX, event.getX()),
                        (int) markStartY + lineHeight / 2 - height,
                        (int) Math.abs(event.getX() - markStartX), height, getMarkerColor());
                // Stored under currentUrl before it is shown, so loadPage brings it back on the
                // same page.
                SearchDatabase.insertMarking(this, currentUrl, marking);
                addCropView(marking, CropView.CropState.NEW_DRAWN);
            }
        }
        return true;
    }

    private int getMarkerColor() {
        int id = AppPreferences.getMarkerColorId(this);
        // An id that matches none of the boxes falls back to yellow.
        int colorId = id == R.id.checkMarkerBlue ? R.color.marker_blue
                : id == R.id.checkMarkerGreen ? R.color.marker_green
                : id == R.id.checkMarkerPink ? R.color.marker_pink
                : id == R.id.checkMarkerRed ? R.color.marker_red
                : R.color.marker_yellow;
        return ContextCompat.getColor(this, colorId);
    }

    //////////////////////////////////////////////////////////////////////////
    // Binding handlers
    //////////////////////////////////////////////////////////////////////////

    public void onDrawerButtonClick() {
        Logger.info(logger, "#### onDrawerButtonClick() ####");
        binding.drawerLayout.openDrawer(GravityCompat.START);
    }

    public void onBackspaceClick() {
        Logger.info(logger, "#### onBackspaceClick() ####");
        String query = queryText.get();
        // An empty query is left alone; otherwise the last char is dropped and the page reloads.
        if (TextUtils.isEmpty(query)) return;
        queryText.set(query.substring(0, query.length() - 1));
        loadPage();
    }

    public boolean onQueryLongClick(View view) {
        Logger.info(logger, "#### onQueryLongClick() ####");
        // The query is cleared without reloading the page.
        queryText.set("");
        return true;
    }

    public void onPlaySoundClick() {
        Logger.info(logger, "#### onPlaySoundClick() ####");
        // The first click creates the engine and speaks once it is ready; later clicks speak at
        // once.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    Logger.debug(logger, "TextToSpeech onInit : " + status);
                    speakQuery();
                }
            });
        } else {
            speakQuery();
        }
    }

    /**
     * Bookmarks the query into the clipboard the way ClipBoardActivity reads it.
     */
    public boolean onTitleLongClick(View view) {
        Logger.info(logger, "#### onTitleLongClick() ####");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            showSignInDialog(2001, 0, null, -1);
            return true;
        }
        String word = queryText.get();
        if (TextUtils.isEmpty(word)) return true;
        // The path is u_clipboard / user id / key of the word, so bookmarking the same word again
        // overwrites its record.
        FirebaseDatabase.getInstance().getReference().child("u_clipboard").child(user.getUid())
                .child(KeyedRecord.createKey(word)).setValue(new DictionaryWord(word, null, ""));
        Toast.makeText(this, getString(R.string.toast_bookmarked, word), Toast.LENGTH_SHORT).show();
        return true;
    }

    public void onMarkerButtonClick() {
        Logger.info(logger, "#### onMarkerButtonClick() ####");
        binding.markerMenu.setVisibility(View.VISIBLE);
        binding.markerPadContainer.setVisibility(View.VISIBLE);
        // The tool area stops scrolling so that the pad receives the drags.
        binding.searchToolScroll.setScrollable(false);
    }

    public void onTopPaddingButtonClick() {
        Logger.info(logger, "#### onTopPaddingButtonClick() ####");
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            showSignInDialog(2004, 0, null, -1);
            return;
        }
        // A snapshot of the page at the view's size goes with the URL and the current trim; the
        // new trim comes back under 2011.
        Bitmap bitmap = Bitmap.createBitmap(binding.webView.getWidth(), binding.webView.getHeight(), Bitmap.Config.ARGB_8888);
        binding.webView.draw(new Canvas(bitmap));
        startActivityForResult(DictionaryHeaderSetActivity.createIntentWithPadding(this, currentUrl, bitmap, topPadding), 2011);
    }

    public void onSwitchDictionaryClick() {
        Logger.info(logger, "#### onSwitchDictionaryClick() ####");
        startActivity(SettingsDictionariesActivity.createIntent(this));
    }

    /**
     * Markings are stored as they are drawn; this only leaves marker mode.
     */
    public void completeMarkerJob() {
        Logger.info(logger, "#### completeMarkerJob() ####");
        binding.markerMenu.setVisibility(View.GONE);
        binding.markerPadContainer.setVisibility(View.GONE);
        // Unchecking the eraser means the next marker session starts in drawing mode.
        binding.checkEraser.setChecked(false);
        binding.searchToolScroll.setScrollable(true);
    }

    public void onMarkerTypeChanged() {
        // The preference is read at each ACTION_UP, so the change applies to the next marking.
        AppPreferences.setHighlight(this, binding.checkMarkerType.isChecked());
    }

    public void onEraserCheckedChanged() {
        erasing = binding.checkEraser.isChecked();
    }

    public void onMarkerColorChanged(CheckBox checkBox) {
        // Unchecking a box is ignored. Checking one saves its id and unchecks the others, so one
        // color stays selected.
        if (!checkBox.isChecked()) return;
        AppPreferences.setMarkerColorId(this, checkBox.getId());
        for (CheckBox other : new CheckBox[]{binding.checkMarkerYellow, binding.checkMarkerBlue,
                binding.checkMarkerGreen, binding.checkMarkerPink, binding.checkMarkerRed}) {
            if (other != checkBox) other.setChecked(false);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // ContentCallbacks
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void showToast(@NonNull String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public OkHttpClient createHttpClient() {
        // Hands the tool the activity's HTTP client, so cancelRequest can cancel its calls by tag.
        return getHttpClient();
    }

    @Override
    public String getSearchQuery() {
        return queryText.get();
    }

    @Override
    public void refreshContent() {
        binding.webView.reload();
    }

    /**
     * Candidates of the search tool; a tapped one replaces the word the tool added.
     */
    @Override
    public void showEntries(List<IndexedLetter> letters) {
        binding.suggestionList.setVisibility(View.VISIBLE);
        // A new adapter is built on each call around the given list.
        binding.suggestionList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.list_item_letter, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final String letter = letters.get(position).letter;
                ((TextView) holder.itemView).setText(letter);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, with query "가", addToQuery("나") makes the prefix "가" and
                        // the query "가나"; tapping candidate "다" then searches "가다", replacing "나".
                        search(entriesPrefix + letter);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return letters.size();
            }
        });
    }

    @Override
    public void setRecognitionProgress(int progress) {
        binding.writingIntervalIndicator.setProgress(progress);
    }

    /**
     * Receives a drawer item id (the image tool falls back to handwriting after a camera error).
     */
    @Override
    public void switchSearchTool(int menuId) {
        // Runs showSearchTool, so the choice is also saved and checked in the drawer.
        showSearchTool(menuId);
    }

    /**
     * False while a stroke is drawn, so the search tool's scroll view leaves the touches to the pad.
     */
    @Override
    public void setSearchToolScrollable(boolean scrollable) {
        binding.searchToolScroll.setScrollable(scrollable);
    }

    @Override
    public void searchWord(String word) {
        // A whole word replaces the query, so later candidate taps no longer keep an old prefix.
        entriesPrefix = "";
        search(word);
    }

    /**
     * True while a stroke is drawn: the drawer stays shut meanwhile.
     */
    @Override
    public void setDrawerLocked(boolean locked) {
        // Also called with false when the stroke ends, which unlocks the drawer.
        binding.drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void setEntriesVisible(boolean visible) {
        binding.suggestionList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The top candidate of the handwriting is added to the query.
     */
    @Override
    public void addToQuery(String word) {
        // The prefix is the query before this word, so a later candidate tap replaces only this
        // word.
        entriesPrefix = queryText.get();
        search(entriesPrefix + word);
    }

    @Override
    public void setRecognitionProgressVisibility(int visibility) {
        binding.writingIntervalIndicator.setVisibility(visibility);
    }

    @Override
    public void cancelRequest(String tag) {
        // Uses the tag under which the tool's requests were made.
        cancelCallsByTag(tag);
    }
}
