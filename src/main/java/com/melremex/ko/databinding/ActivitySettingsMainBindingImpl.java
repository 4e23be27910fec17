/*
 * Generated binding for the settings hub. The constructor casts the mapped slots, keeps the eleven
 * tagged rows as LinearLayouts and builds one ClickListener per row carrying the ids 1 to 11. The
 * first bind pass attaches those listeners; after that, setActivity only stores the activity and
 * requests another pass, which sets no views. A click comes back through onItemClick with the
 * listener's id, which picks the activity method, with mActivity read at click time.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melremex.ko.R;

/**
 * Binds the settings hub. Each row gets a ClickListener whose source id selects which open, send
 * or rate method runs on the activity.
 */
public class ActivitySettingsMainBindingImpl extends SettingsMainBinding implements com.melremex.ko.generated.callback.ClickListener.ClickCallback {

    /**
     * There are no included layouts, so mapBindings only walks this layout's own views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 11 hold the tagged rows, so id-only views start at 12. With the root in
        // slot 0, 21 slots are mapped.
        sViewsWithIds.put(R.id.toolbar, 12);
        // Every slot here must stay below 21, the count passed to mapBindings.
        sViewsWithIds.put(R.id.favicon, 13);
        sViewsWithIds.put(R.id.title, 14);
        sViewsWithIds.put(R.id.recogLatency, 15);
        sViewsWithIds.put(R.id.locale, 16);
        sViewsWithIds.put(R.id.ttsPitch, 17);
        sViewsWithIds.put(R.id.ttsSpeechRate, 18);
        sViewsWithIds.put(R.id.version, 19);
        // updateContainer in slot 20 is the highest slot, which is why 21 slots are mapped.
        sViewsWithIds.put(R.id.updateContainer, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView1 to mboundView11 are the clickable rows; row n gets mCallbackn and so source id
     * n.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Each listener keeps the id it was built with, so renumbering a row means changing its
     * ClickListener id and its onItemClick case together.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public ActivitySettingsMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The private constructor reads every slot up to 20, so this count must cover them all.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivitySettingsMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 12 to 20 go to the superclass in its constructor's order: toolbar, favicon, title,
        // recogLatency, locale, ttsPitch, ttsSpeechRate, version, updateContainer. Each cast must
        // match that view's type in the layout, or a ClassCastException is thrown. Zero local
        // fields means nothing is observed.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            );
        // Each tagged row is cast, and its tag is set to null once it has been mapped.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        // The listeners are created after the views and before invalidateAll, so the first pass
        // never attaches a null listener.
        setRootTag(root);
        // listeners
        mCallback1 = new com.melremex.ko.generated.callback.ClickListener(this, 1);
        mCallback2 = new com.melremex.ko.generated.callback.ClickListener(this, 2);
        mCallback3 = new com.melremex.ko.generated.callback.ClickListener(this, 3);
        mCallback4 = new com.melremex.ko.generated.callback.ClickListener(this, 4);
        mCallback5 = new com.melremex.ko.generated.callback.ClickListener(this, 5);
        mCallback6 = new com.melremex.ko.generated.callback.ClickListener(this, 6);
        mCallback7 = new com.melremex.ko.generated.callback.ClickListener(this, 7);
        mCallback8 = new com.melremex.ko.generated.callback.ClickListener(this, 8);
        mCallback9 = new com.melremex.ko.generated.callback.ClickListener(this, 9);
        mCallback10 = new com.melremex.ko.generated.callback.ClickListener(this, 10);
        mCallback11 = new com.melremex.ko.generated.callback.ClickListener(this, 11);
        // Schedules the first pass, which attaches the row listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, so a pending 0x1 is dropped; 0x2 is the only bit
                // executeBindings acts on.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first pass, and again after each setActivity until
            // its pass runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the activity. Other ids return false.
        if (1 == variableId) {
            // Null passes the cast; any other type throws ClassCastException.
            setActivity((com.melremex.ko.ui.settings.SettingsMainActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.melremex.ko.ui.settings.SettingsMainActivity Activity) {
        // Handlers read mActivity on every click, so nothing needs re-attaching after a change.
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0x1 only records the change; executeBindings clears it without touching a view.
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change callbacks that variable id 1 changed.
        notifyPropertyChanged(1);
        // With only 0x1 set, the pass this schedules just resets the flags.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields are registered, so no field ever reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset under the lock, so a setActivity during the pass sets
            // a fresh bit and gets its own pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the setup pass attaches listeners.
        if ((dirtyFlags & 0x2L) != 0) {
            // For example, construction sets 0x2 and the first pass attaches all eleven listeners;
            // a later setActivity sets only 0x1, and the rows keep the same listeners.
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView3.setOnClickListener(mCallback3);
            this.mboundView4.setOnClickListener(mCallback4);
            this.mboundView5.setOnClickListener(mCallback5);
            this.mboundView6.setOnClickListener(mCallback6);
            this.mboundView7.setOnClickListener(mCallback7);
            this.mboundView8.setOnClickListener(mCallback8);
            this.mboundView9.setOnClickListener(mCallback9);
            this.mboundView10.setOnClickListener(mCallback10);
            this.mboundView11.setOnClickListener(mCallback11);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids outside 1 to 11 fall through with no effect.
        switch(sourceId) {
            // Case n serves row mboundViewn, whose listener was built with id n.
            case 1: {
                // activity
                com.melremex.ko.ui.settings.SettingsMainActivity activity = mActivity;

                // Clicks while no activity is set are ignored.
                if ((activity) != (null)) {
                    // The activity is read into a local once, so the null check and the call use
                    // the same reference even if setActivity runs in between.
                    activity.openDictionaries();
                }
                break;
            }
            case 2: {
                // activity
                com.melremex.ko.ui.settings.SettingsMainActivity activity = mActivity;

                // Clicks while no activity is set are ignored.
                if ((activity) != (null)) {
                    activity.openRecogLatency();
                }
                break;
            }
            case 3: {
                // activity
                com.melremex.ko.ui.settings.SettingsMainActivity activity = mActivity;

                // Clicks while no activity is set are ignored.
                if ((activity) != (null)) {
                    activity.openTtsLanguages();
                }
                break;
            }
            case 4: {
                // activity
                com.melremex.ko.ui.settings.SettingsMainActivity activity = mActivity;

                // Clicks while no activity is set are ignored.
                if ((activity) != (null)) {
                    activity.openTtsPitch();
                }
                break;
            }
            case 5: {
                // activity
                com.melremex.ko.ui.settings.SettingsMainActivity activity = mActivity;

                // Clicks while no activity is set are ignored.
                if ((activity) != (null)) {
                    activity.openTtsSpeechRate();
                }
                break;
            }
            case 6: {
                // activity
                com.melremex.ko.ui.settings.SettingsMainActivity activity = mActivity;

                // Clicks while no activity is set are ignored.
                if ((activity) != (null)) {
                    // Cases 6 and 7 call sendFeedback and rateTheApp; every other case calls an
                    // open method.
                    activity.sendFeedback();
                }
                break;
            }
            case 7: {
                // activity
                com.melremex.ko.ui.settings.SettingsMainActivity activity = mActivity;

                // Clicks while no activity is set are ignored.
                if ((activity) != (null)) {
                    activity.rateTheApp();
                }
                break;
            }
            case 8: {
                // activity
                com.melremex.ko.ui.settings.SettingsMainActivity activity = mActivity;

                // Clicks while no activity is set are ignored.
                if ((activity) != (null)) {
                    activity.openVersion();
                }
                break;
            }
            case 9: {
                // activity
                com.melremex.ko.ui.settings.SettingsMainActivity activity = mActivity;

                // Clicks while no activity is set are ignored.
                if ((activity) != (null)) {
                    // Cases 9 to 11 follow the same pattern: read mActivity, skip when it is null,
                    // call one method.
                    activity.openTermsOfService();
                }
                break;
            }
            case 10: {
                // activity
                com.melremex.ko.ui.settings.SettingsMainActivity activity = mActivity;

                // Clicks while no activity is set are ignored.
                if ((activity) != (null)) {
                    activity.openPrivacyPolicy();
                }
                break;
            }
            case 11: {
                // activity
                com.melremex.ko.ui.settings.SettingsMainActivity activity = mActivity;

                // Clicks while no activity is set are ignored.
                if ((activity) != (null)) {
                    // Source id 11 is the highest; a new row needs its own slot, ClickListener,
                    // executeBindings line and case here.
                    activity.openOpensourceLicenses();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
