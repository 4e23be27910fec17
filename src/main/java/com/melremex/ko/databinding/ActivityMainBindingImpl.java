/*
 * Binds the main screen's layout to a MainActivity. It finds the layout's views once, keeps six
 * observable fields of the activity in step with the text and visibility of those views, and
 * routes clicks, long clicks and checkbox changes back to activity methods. setMainActivity,
 * invalidateAll and the onFieldNChanged handlers record changes as bits in mDirtyFlags. A later
 * executeBindings takes and clears those bits under the object lock, then reruns only the blocks
 * whose masks they hit. The constructor creates sixteen listeners, each holding this binding and a
 * numeric source id, and the three onItem methods switch on that id, calling into mainActivity
 * only when it is non-null.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melremex.ko.R;
import com.melremex.ko.ui.MainActivity;

/**
 * One instance implements all three callback interfaces, so every listener it creates reports back
 * to this object with its source id instead of each view needing its own handler class.
 */
public class ActivityMainBindingImpl extends MainActivityBinding implements com.melremex.ko.generated.callback.CheckedChangeListener.CheckedChangeCallback, com.melremex.ko.generated.callback.ClickListener.ClickCallback, com.melremex.ko.generated.callback.LongClickListener.LongClickCallback {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id that carries no binding expression to its fixed slot in the bindings
     * array, filling slots 28 to 54; the remaining slots, 0 to 27, are filled from views tagged in
     * the layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The 27 entries below must stay in step with the slot indices cast in the private
        // constructor; changing one without the other puts the wrong view, or null, into a field,
        // or makes the cast fail.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.drawerLayout, 28);
        sViewsWithIds.put(R.id.rlActionbar, 29);
        sViewsWithIds.put(R.id.btnHamburgerContainer, 30);
        sViewsWithIds.put(R.id.btnBackspaceContainer, 31);
        sViewsWithIds.put(R.id.tv_dummy_for_speak_icon, 32);
        sViewsWithIds.put(R.id.writingIntervalIndicator, 33);
        sViewsWithIds.put(R.id.stsv, 34);
        sViewsWithIds.put(R.id.adViewContainer, 35);
        sViewsWithIds.put(R.id.adView, 36);
        sViewsWithIds.put(R.id.webDictionaryNoticeContainer, 37);
        sViewsWithIds.put(R.id.webDictionaryContainer, 38);
        sViewsWithIds.put(R.id.webDictionaryViewContainer, 39);
        sViewsWithIds.put(R.id.webDictionaryView, 40);
        sViewsWithIds.put(R.id.markingsContainer, 41);
        sViewsWithIds.put(R.id.googleTranslateContainer, 42);
        sViewsWithIds.put(R.id.rvLetters, 43);
        sViewsWithIds.put(R.id.webDictionaryNotice, 44);
        sViewsWithIds.put(R.id.webProgressBar, 45);
        sViewsWithIds.put(R.id.fastScrollThumb, 46);
        sViewsWithIds.put(R.id.iconFastScrollThumb, 47);
        sViewsWithIds.put(R.id.markerPadContainer, 48);
        sViewsWithIds.put(R.id.checkMarkerTypeContainer, 49);
        sViewsWithIds.put(R.id.btnMarkingDoneContainer, 50);
        sViewsWithIds.put(R.id.markerColorsContainer, 51);
        sViewsWithIds.put(R.id.checkEraserContainer, 52);
        sViewsWithIds.put(R.id.navigationView, 53);
        sViewsWithIds.put(R.id.fingerGuideView, 54);
    }

    // bits 0x1-0x20: observed fields, 0x40: mainActivity, 0x80: full rebind
    private long mDirtyFlags = -1L;
    /**
     * Slot 0 of the bindings array; only its tag is cleared, and no binding block touches it
     * afterwards.
     */
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    /**
     * The sixteen listener fields below are final and built once in the constructor; the number in
     * each name equals the source id passed to its listener, so mCallback15 reports as id 15 to
     * onItemChecked.
     */
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback16;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback12;
    @Nullable
    private final android.view.View.OnLongClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnLongClickListener mCallback3;

    /**
     * Public entry point: mapBindings walks root and returns a 55-slot array of views, 28 found by
     * tag plus the 27 listed in sViewsWithIds, which the private constructor then unpacks.
     */
    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        this(bindingComponent,
                root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 55,
                        sIncludes, sViewsWithIds));
    }

    /**
     * Casts each slot to a view type and passes 6 as the count of observable fields this binding
     * may register, matching local ids 0 to 5 used by updateRegistration and onFieldChange. If a
     * layout change alters a view's type, the cast throws ClassCastException here, at
     * construction.
     */
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                    @NonNull android.view.View root,
                                    java.lang.Object[] bindings) {
        super(bindingComponent, root, 6,
                (com.google.android.gms.ads.AdView) bindings[36],
                (android.widget.FrameLayout) bindings[35],
                (android.widget.ImageButton) bindings[2],
                (android.widget.RelativeLayout) bindings[31],
                (android.widget.ImageButton) bindings[1],
                (android.widget.RelativeLayout) bindings[30],
                (android.widget.ImageButton) bindings[16],
                (android.widget.ImageButton) bindings[21],
                (android.widget.RelativeLayout) bindings[50],
                (android.widget.ImageView) bindings[18],
                (android.widget.ImageButton) bindings[17],
                (android.widget.CheckBox) bindings[22],
                (android.widget.RelativeLayout) bindings[52],
                (android.widget.CheckBox) bindings[24],
                (android.widget.CheckBox) bindings[25],
                (android.widget.CheckBox) bindings[26],
                (android.widget.CheckBox) bindings[27],
                (android.widget.CheckBox) bindings[20],
                (android.widget.RelativeLayout) bindings[49],
                (android.widget.CheckBox) bindings[23],
                (androidx.drawerlayout.widget.DrawerLayout) bindings[28],
                (android.widget.LinearLayout) bindings[15],
                (android.widget.RelativeLayout) bindings[46],
                (android.widget.RelativeLayout) bindings[54],
                (android.widget.LinearLayout) bindings[42],
                (android.widget.ImageView) bindings[6],
                (android.widget.ImageView) bindings[47],
                (android.widget.RelativeLayout) bindings[51],
                (android.widget.RelativeLayout) bindings[19],
                (android.widget.RelativeLayout) bindings[48],
                (android.widget.FrameLayout) bindings[41],
                (androidx.recyclerview.widget.RecyclerView) bindings[13],
                (androidx.recyclerview.widget.RecyclerView) bindings[11],
                (com.google.android.material.navigation.NavigationView) bindings[53],
                (android.widget.RelativeLayout) bindings[29],
                (androidx.recyclerview.widget.RecyclerView) bindings[43],
                (android.widget.FrameLayout) bindings[8],
                (com.melremex.common.widget.SearchToolScrollView) bindings[34],
                (me.grantland.widget.AutofitTextView) bindings[3],
                (android.widget.TextView) bindings[32],
                (me.grantland.widget.AutofitTextView) bindings[4],
                (android.widget.TextView) bindings[7],
                (android.widget.TextView) bindings[9],
                (android.widget.TextView) bindings[12],
                (android.widget.TextView) bindings[10],
                (android.widget.RelativeLayout) bindings[5],
                (android.widget.RelativeLayout) bindings[38],
                (android.widget.RelativeLayout) bindings[44],
                (android.widget.TextView) bindings[37],
                (me.grantland.widget.AutofitTextView) bindings[14],
                (android.webkit.WebView) bindings[40],
                (android.widget.FrameLayout) bindings[39],
                (android.widget.ProgressBar) bindings[45],
                (android.widget.ProgressBar) bindings[33]
        );
        // Clears the tags mapBindings used to find these views, so the views carry no binding
        // marker once they have been unpacked.
        backspaceButton.setTag(null);
        drawerButton.setTag(null);
        markerButton.setTag(null);
        markingDoneButton.setTag(null);
        switchDictionaryButton.setTag(null);
        topPaddingButton.setTag(null);
        checkEraser.setTag(null);
        checkMarkerBlue.setTag(null);
        checkMarkerGreen.setTag(null);
        checkMarkerPink.setTag(null);
        checkMarkerRed.setTag(null);
        checkMarkerType.setTag(null);
        checkMarkerYellow.setTag(null);
        editToolsContainer.setTag(null);
        speakIcon.setTag(null);
        markerMenu.setTag(null);
        // The root is taken from slot 0 separately and its tag is cleared like the others.
        rootFrame = (android.widget.FrameLayout) bindings[0];
        rootFrame.setTag(null);
        secondaryDefinitionList.setTag(null);
        primaryDefinitionList.setTag(null);
        searchToolsContainer.setTag(null);
        queryText.setTag(null);
        transliterationText.setTag(null);
        queryHint.setTag(null);
        translationText.setTag(null);
        secondaryDefinitionText.setTag(null);
        primaryDefinitionText.setTag(null);
        queryBar.setTag(null);
        noticeText.setTag(null);

        // Attaches this binding to root so it can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback15 = new com.melremex.ko.generated.callback.CheckedChangeListener(this, 15);
        // Each listener gets this binding and its source id, and the id decides which case runs in
        // onItemClick, onItemLongClick or onItemChecked. Ids 3 and 5 must therefore stay
        // long-click listeners, and ids 9 and 11 to 16 checked-change listeners.
        mCallback2 = new com.melremex.ko.generated.callback.ClickListener(this, 2);
        mCallback16 = new com.melremex.ko.generated.callback.CheckedChangeListener(this, 16);
        mCallback9 = new com.melremex.ko.generated.callback.CheckedChangeListener(this, 9);
        mCallback1 = new com.melremex.ko.generated.callback.ClickListener(this, 1);
        mCallback13 = new com.melremex.ko.generated.callback.CheckedChangeListener(this, 13);
        mCallback8 = new com.melremex.ko.generated.callback.ClickListener(this, 8);
        mCallback14 = new com.melremex.ko.generated.callback.CheckedChangeListener(this, 14);
        mCallback7 = new com.melremex.ko.generated.callback.ClickListener(this, 7);
        mCallback11 = new com.melremex.ko.generated.callback.CheckedChangeListener(this, 11);
        mCallback6 = new com.melremex.ko.generated.callback.ClickListener(this, 6);
        mCallback12 = new com.melremex.ko.generated.callback.CheckedChangeListener(this, 12);
        mCallback5 = new com.melremex.ko.generated.callback.LongClickListener(this, 5);
        mCallback4 = new com.melremex.ko.generated.callback.ClickListener(this, 4);
        mCallback10 = new com.melremex.ko.generated.callback.ClickListener(this, 10);
        mCallback3 = new com.melremex.ko.generated.callback.LongClickListener(this, 3);
        // Must come after the listener fields are set: it replaces the dirty bits with 0x80 and
        // requests a rebind, and that first executeBindings attaches these listeners to their
        // views.
        invalidateAll();
    }

    // fieldId 0 means "all properties changed"
    private boolean onField2Changed(androidx.databinding.ObservableField<java.lang.String> Field2, int fieldId) {
        // Local id 2 is secondaryDefinition, so bit 0x4 reruns only the secondary definition block
        // (mask 0xc4) on the next executeBindings.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            // Returning true tells the base class the change affects this binding, so it schedules
            // a rebind; any other property id returns false and leaves the views untouched.
            return true;
        }
        return false;
    }

    /**
     * Local id 4 is primaryDefinition; bit 0x10 selects the 0xd0 block that sets the primary list
     * and text.
     */
    private boolean onField4Changed(androidx.databinding.ObservableField<java.lang.String> Field4, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 5 is currentDictionary; bit 0x20 reruns only the notice text block (mask 0xe0),
     * since the dictionary's url is the only part read.
     */
    private boolean onField5Changed(androidx.databinding.ObservableField<app.model.Dictionary> Field5, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 0 is queryText; bit 0x1 reruns the 0xc1 block that sets the query text and the
     * hint's visibility.
     */
    private boolean onField0Changed(androidx.databinding.ObservableField<java.lang.String> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 1 is transliterationText; bit 0x2 drives both the transliteration text and the
     * visibility of speakIcon.
     */
    private boolean onField1Changed(androidx.databinding.ObservableField<java.lang.String> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 3 is translationText; bit 0x8 selects the 0xc8 block.
     */
    private boolean onField3Changed(androidx.databinding.ObservableField<java.lang.String> Field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    // Multiple Listener methods

    @Override
    public final boolean onItemLongClick(int sourceId, android.view.View callbackArg_0) {
        // Starts false, so an unknown source id or a null mainActivity reports the long click as
        // not handled, and the view's normal long-click handling goes on.
        boolean result = false;
        switch (sourceId) {
            // Id 3 is the long-click listener set on backspaceButton in executeBindings; its
            // result is whatever onQueryLongClick returns.
            case 3:
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                // mainActivity is read when the event fires, not when the listener was attached,
                // so setMainActivity takes effect for events without rewiring. Before it is
                // called, or after it is set to null, the event is ignored.
                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    result = ((com.melremex.ko.ui.MainActivity) mainActivity).onQueryLongClick(callbackArg_0);
                }

                result = mainActivityPtrJavaLangObjectNull ? result : false;
                break;
            // Id 5 is queryBar's long-click listener and forwards to onTitleLongClick.
            case 5:
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull1 = false;

                mainActivityPtrJavaLangObjectNull1 = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull1) {
                    // Invoke the function
                    result = ((com.melremex.ko.ui.MainActivity) mainActivity).onTitleLongClick(callbackArg_0);
                }

                result = mainActivityPtrJavaLangObjectNull1 ? result : false;
                break;
        }
        return result;
    }

    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg_0) {
        // None of these cases returns a value, so a click while mainActivity is null is dropped
        // silently; the clicked view argument is never passed on.
        switch (sourceId) {
            // Id 1 is drawerButton.
            case 1: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onDrawerButtonClick();
                }

                break;
            }
            // Id 2 is backspaceButton's click; its long click is id 3.
            case 2: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onBackspaceClick();
                }

                break;
            }
            // Id 4 is a click on queryBar, which forwards to onPlaySoundClick; its long click is
            // id 5.
            case 4: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onPlaySoundClick();
                }

                break;
            }
            // Id 6 is markerButton.
            case 6: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onMarkerButtonClick();
                }

                break;
            }
            // Id 7 is topPaddingButton.
            case 7: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onTopPaddingButtonClick();
                }

                break;
            }
            // Id 8 is switchDictionaryButton.
            case 8: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onSwitchDictionaryClick();
                }

                break;
            }
            // Id 10 is markingDoneButton, the only listener that calls completeMarkerJob.
            case 10: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).completeMarkerJob();
                }

                break;
            }
        }
    }

    @Override
    public final void onItemChecked(int sourceId, android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // Neither the event's button nor its new checked state is forwarded. The colour cases pass
        // the bound checkbox field instead, and the handler must read isChecked from it if it
        // needs the state.
        switch (sourceId) {
            // Id 9 is checkMarkerType.
            case 9: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onMarkerTypeChanged();
                }

                break;
            }
            // Id 11 is checkEraser.
            case 11: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onEraserCheckedChanged();
                }

                break;
            }
            // Ids 12 to 16 all call onMarkerColorChanged, each with its own checkbox: yellow 12,
            // blue 13, green 14, pink 15, red 16. They fire on both checking and unchecking.
            case 12: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onMarkerColorChanged(checkMarkerYellow);
                }

                break;
            }
            case 13: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onMarkerColorChanged(checkMarkerBlue);
                }

                break;
            }
            case 14: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onMarkerColorChanged(checkMarkerGreen);
                }

                break;
            }
            case 15: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onMarkerColorChanged(checkMarkerPink);
                }

                break;
            }
            case 16: {
                // Is my Main Pointer initialized?
                boolean mainActivityPtrJavaLangObjectNull = false;

                mainActivityPtrJavaLangObjectNull = (((com.melremex.ko.ui.MainActivity) mainActivity) != (null));

                if (mainActivityPtrJavaLangObjectNull) {
                    // Invoke the function
                    ((com.melremex.ko.ui.MainActivity) mainActivity).onMarkerColorChanged(checkMarkerRed);
                }

                break;
            }
        }
    }

    /**
     * Bit 0x40 is part of every value block's mask (0xc1 to 0xe0), so a new activity rereads all
     * six fields and re-registers on its observables. It does not re-attach listeners, which run
     * under 0x80 alone. Passing null clears all six registrations: it shows the query hint, hides
     * the definitions and translation, and sets the web dictionary notice text.
     */
    @Override
    public void setMainActivity(@Nullable com.melremex.ko.ui.MainActivity MainActivity) {

        this.mainActivity = MainActivity;
        // Setting the bit under the same lock executeBindings uses to take the flags means it is
        // never lost: either a pass already took the flags and this bit waits for the next one, or
        // the next pass takes it.
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        // 1 is the id of the mainActivity variable
        notifyPropertyChanged(1);
        // requestRebind only schedules the work; the views change when executeBindings runs.
        super.requestRebind();
    }

    /**
     * Each block reads its observable only when its own bit, 0x40 or 0x80 is set. For example, a
     * change to translationText alone gives dirtyFlags 0x8, which matches 0xc8 but none of the
     * other masks, so only translationText's text and visibility are rewritten.
     */
    @Override
    protected void executeBindings() {

        long dirtyFlags = 0;
        // Taking the flags and zeroing them in one locked step means a field change that arrives
        // while views are being updated sets a fresh bit and gets its own pass, instead of being
        // wiped by this one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field declarations
        MainActivity MainActivity = this.mainActivity;
        // These defaults reach a view only through the matching block below, which uses the same
        // mask, so a skipped block never pushes them.
        java.lang.String QueryTextGetValue = null;
        int queryTextVisibility = 0;
        java.lang.String TransliterationTextGetValue = null;
        int transliterationTextVisibility = 0;
        java.lang.String SecondaryDefinitionGetValue = null;
        int secondaryDefinitionVisibility = 0;
        java.lang.String TranslationTextGetValue = null;
        int translationTextVisibility = 0;
        java.lang.String PrimaryDefinitionGetValue = null;
        int primaryDefinitionVisibility = 0;
        java.lang.String webDictionaryNoticeText = null;

        // Every bit the flag setters can produce lies inside 0xff, so this skips all reads only
        // when the pass starts with no pending bits.
        if ((dirtyFlags & 0xffL) != 0) {

            // Mask 0xc1 is queryText's own bit 0x1 plus 0x40 for a new activity and 0x80 for a
            // full rebind.
            if ((dirtyFlags & 0xc1L) != 0) {
                // read MainActivity.queryText
                androidx.databinding.ObservableField<java.lang.String> mainActivityQueryText = null;
                if (MainActivity != null) {
                    mainActivityQueryText = MainActivity.queryText;
                }
                // Called even with null: registering null for local id 0 drops any listener left
                // on a previous activity's queryText. A non-null field is observed, so its later
                // set calls reach onField0Changed.
                updateRegistration(0, mainActivityQueryText);
                if (mainActivityQueryText != null) {
                    QueryTextGetValue = mainActivityQueryText.get();
                }

                // TextUtils.isEmpty is true for null or zero length, so a missing activity, a
                // missing field or an empty value all show the hint; a single space counts as text
                // and hides it.
                boolean QueryTextEmpty = android.text.TextUtils.isEmpty(QueryTextGetValue);
                if ((dirtyFlags & 0xc1L) != 0) {
                    if (QueryTextEmpty) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }

                // read TextUtils.isEmpty(MainActivity.queryText.get()) ? VISIBLE : INVISIBLE
                queryTextVisibility = QueryTextEmpty ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                // read MainActivity.transliterationText
                androidx.databinding.ObservableField<java.lang.String> mainActivityTransliterationText = null;
                if (MainActivity != null) {
                    mainActivityTransliterationText = MainActivity.transliterationText;
                }
                updateRegistration(1, mainActivityTransliterationText);
                if (mainActivityTransliterationText != null) {
                    TransliterationTextGetValue = mainActivityTransliterationText.get();
                }

                // An empty transliteration makes speakIcon INVISIBLE, not GONE, so the icon keeps
                // its space in the layout; any non-empty value makes it VISIBLE.
                boolean TransliterationTextEmpty = android.text.TextUtils.isEmpty(TransliterationTextGetValue);
                if ((dirtyFlags & 0xc2L) != 0) {
                    if (TransliterationTextEmpty) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }

                // read TextUtils.isEmpty(MainActivity.transliterationText.get()) ? INVISIBLE : VISIBLE
                transliterationTextVisibility = TransliterationTextEmpty ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
            }
            // Secondary definitions use GONE when empty, so both the list and the text drop out of
            // the layout instead of leaving blank space.
            if ((dirtyFlags & 0xc4L) != 0) {
                // read MainActivity.secondaryDefinition
                androidx.databinding.ObservableField<java.lang.String> mainActivitySecondaryDefinition = null;
                if (MainActivity != null) {
                    mainActivitySecondaryDefinition = MainActivity.secondaryDefinition;
                }
                updateRegistration(2, mainActivitySecondaryDefinition);
                if (mainActivitySecondaryDefinition != null) {
                    SecondaryDefinitionGetValue = mainActivitySecondaryDefinition.get();
                }

                boolean SecondaryDefinitionEmpty = android.text.TextUtils.isEmpty(SecondaryDefinitionGetValue);
                if ((dirtyFlags & 0xc4L) != 0) {
                    if (SecondaryDefinitionEmpty) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }

                // read TextUtils.isEmpty(MainActivity.secondaryDefinition.get()) ? GONE : VISIBLE
                secondaryDefinitionVisibility = SecondaryDefinitionEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            // Same rule for translationText: an empty or null value gives GONE, anything else
            // VISIBLE.
            if ((dirtyFlags & 0xc8L) != 0) {
                // read MainActivity.translationText
                androidx.databinding.ObservableField<java.lang.String> mainActivityTranslationText = null;
                if (MainActivity != null) {
                    mainActivityTranslationText = MainActivity.translationText;
                }
                updateRegistration(3, mainActivityTranslationText);
                if (mainActivityTranslationText != null) {
                    TranslationTextGetValue = mainActivityTranslationText.get();
                }

                boolean TranslationTextEmpty = android.text.TextUtils.isEmpty(TranslationTextGetValue);
                if ((dirtyFlags & 0xc8L) != 0) {
                    if (TranslationTextEmpty) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }

                // read TextUtils.isEmpty(MainActivity.translationText.get()) ? GONE : VISIBLE
                translationTextVisibility = TranslationTextEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            // Mask 0xd0 combines bit 0x10 with 0x40 and 0x80.
            if ((dirtyFlags & 0xd0L) != 0) {
                // read MainActivity.primaryDefinition
                androidx.databinding.ObservableField<java.lang.String> mainActivityPrimaryDefinition = null;
                if (MainActivity != null) {
                    mainActivityPrimaryDefinition = MainActivity.primaryDefinition;
                }
                updateRegistration(4, mainActivityPrimaryDefinition);
                if (mainActivityPrimaryDefinition != null) {
                    PrimaryDefinitionGetValue = mainActivityPrimaryDefinition.get();
                }

                boolean PrimaryDefinitionEmpty = android.text.TextUtils.isEmpty(PrimaryDefinitionGetValue);
                if ((dirtyFlags & 0xd0L) != 0) {
                    if (PrimaryDefinitionEmpty) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }

                // read TextUtils.isEmpty(MainActivity.primaryDefinition.get()) ? GONE : VISIBLE
                primaryDefinitionVisibility = PrimaryDefinitionEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            // This binding registers only on the field itself. A change to the url of the
            // Dictionary it already holds is not picked up until this block reruns for another
            // reason.
            if ((dirtyFlags & 0xe0L) != 0) {
                // read MainActivity.currentDictionary
                androidx.databinding.ObservableField<app.model.Dictionary> mainActivityCurrentDictionary = null;
                if (MainActivity != null) {
                    mainActivityCurrentDictionary = MainActivity.currentDictionary;
                }
                updateRegistration(5, mainActivityCurrentDictionary);

                app.model.Dictionary CurrentDictionaryGetValue = null;
                if (mainActivityCurrentDictionary != null) {
                    CurrentDictionaryGetValue = mainActivityCurrentDictionary.get();
                }

                java.lang.String currentDictionaryUrl = null;
                if (CurrentDictionaryGetValue != null) {
                    currentDictionaryUrl = CurrentDictionaryGetValue.url;
                }

                // The url is matched as a substring against a fixed host; a null dictionary or a
                // null url counts as no match.
                boolean Dictionary1UrlContainsKrdictKoreanGoKr = false;
                if (currentDictionaryUrl != null) {
                    Dictionary1UrlContainsKrdictKoreanGoKr = currentDictionaryUrl.contains("krdict.korean.go.kr");
                }
                if ((dirtyFlags & 0xe0L) != 0) {
                    if (Dictionary1UrlContainsKrdictKoreanGoKr) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }

                // no notice is shown for the built-in Korean dictionary site
                android.content.res.Resources noticeTextResources = noticeText.getResources();
                webDictionaryNoticeText = noticeTextResources.getString(Dictionary1UrlContainsKrdictKoreanGoKr ? R.string.empty : R.string.web_dictionary_notice);
            }
        }
        // Runs only on a full rebind, which the constructor requests, so listeners are attached
        // once. They look up mainActivity when they fire, so a later setMainActivity needs no
        // reattachment.
        if ((dirtyFlags & 0x80L) != 0) {
            // backspaceButton and queryBar each carry a click and a long-click listener with
            // distinct source ids, 2 and 3, and 4 and 5.
            this.backspaceButton.setOnClickListener(mCallback2);
            this.backspaceButton.setOnLongClickListener(mCallback3);
            this.drawerButton.setOnClickListener(mCallback1);
            this.markerButton.setOnClickListener(mCallback6);
            this.markingDoneButton.setOnClickListener(mCallback10);
            this.switchDictionaryButton.setOnClickListener(mCallback8);
            this.topPaddingButton.setOnClickListener(mCallback7);
            // A null second argument makes the adapter set only the OnCheckedChangeListener, with
            // no two-way binding of the checked state.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkEraser, mCallback11, null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkMarkerBlue, mCallback13, null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkMarkerGreen, mCallback14, null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkMarkerPink, mCallback15, null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkMarkerRed, mCallback16, null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkMarkerType, mCallback9, null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkMarkerYellow, mCallback12, null);
            // These static helpers receive the view together with its own view id, and are called
            // only on a full rebind, never when an observable changes.
            com.melremex.ko.base.BaseActivity.setViewTranslationY(this.editToolsContainer, R.id.editToolsContainer);
            com.melremex.ko.base.BaseActivity.setLayoutHeight(this.markerMenu, R.id.markerMenu);
            com.melremex.ko.base.BaseActivity.setLayoutHeight(this.searchToolsContainer, R.id.searchToolsContainer);
            this.queryBar.setOnClickListener(mCallback4);
            this.queryBar.setOnLongClickListener(mCallback5);
        }

        // The query text and the hint's visibility update together from one read of queryText.
        if ((dirtyFlags & 0xc1L) != 0) {
            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current one, so rerunning this block for a new activity does not reset unchanged
            // text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.queryText, QueryTextGetValue);
            // This is the inverse of the other rules: the hint is VISIBLE only while the
            // query is empty, and INVISIBLE otherwise, so it keeps its space.
            this.queryHint.setVisibility(queryTextVisibility);
        }
        // speakIcon's visibility follows the transliteration, not any field of its own.
        if ((dirtyFlags & 0xc2L) != 0) {
            this.speakIcon.setVisibility(transliterationTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transliterationText, TransliterationTextGetValue);
        }
        // The secondary list and its text share one visibility.
        if ((dirtyFlags & 0xc4L) != 0) {
            this.secondaryDefinitionList.setVisibility(secondaryDefinitionVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryDefinitionText, SecondaryDefinitionGetValue);
            this.secondaryDefinitionText.setVisibility(secondaryDefinitionVisibility);
        }
        // Only the text view is hidden here; no container is bound to translationText.
        if ((dirtyFlags & 0xc8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.translationText, TranslationTextGetValue);
            this.translationText.setVisibility(translationTextVisibility);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            // The list and the text share one visibility, derived from the primary
            // definition.
            this.primaryDefinitionList.setVisibility(primaryDefinitionVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryDefinitionText, PrimaryDefinitionGetValue);
            this.primaryDefinitionText.setVisibility(primaryDefinitionVisibility);
        }
        // The notice text is rewritten whenever the dictionary block ran, including on a new
        // activity or a full rebind.
        if ((dirtyFlags & 0xe0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noticeText, webDictionaryNoticeText);
        }
    }

    /**
     * True from construction until the first executeBindings, since the constructor leaves 0x80
     * pending, and again after any setter or field change adds a bit.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns rather than ORs: any bits already pending are replaced by 0x80. Nothing is lost,
     * because 0x80 is in every block's mask and also triggers listener attachment.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Returns false for any id other than 1, so callers can tell the variable is not part of this
     * layout. A non-null object of another type passed with id 1 throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the id of the mainActivity variable
        if (1 == variableId) {
            setMainActivity((com.melremex.ko.ui.MainActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Dispatches on the local id given to updateRegistration in executeBindings: 0 queryText, 1
     * transliterationText, 2 secondaryDefinition, 3 translationText, 4 primaryDefinition, 5
     * currentDictionary. The casts are unchecked and rely on that pairing; an unknown id returns
     * false and schedules nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onField0Changed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onField1Changed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2:
                return onField2Changed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3:
                return onField3Changed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4:
                return onField4Changed((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5:
                return onField5Changed((androidx.databinding.ObservableField<app.model.Dictionary>) object, fieldId);
        }
        return false;
    }
}
