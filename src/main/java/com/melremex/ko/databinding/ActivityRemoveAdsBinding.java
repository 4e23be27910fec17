/*
 * Abstract binding holding the loading overlay, the four option rows and the activity field; the
 * generated subclass passes the views in through the constructor and implements setActivity.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.ui.RemoveAdsActivity;

/**
 * Views of the remove-ads screen: the loading overlay (#progress) and the four option rows, plus
 * the activity that receives the row clicks.
 */
public abstract class ActivityRemoveAdsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final LinearLayout type1month;

  @NonNull
  public final LinearLayout type24h;

  @NonNull
  public final LinearLayout type6month;

  @NonNull
  public final LinearLayout typeForever;

  @Bindable
  protected RemoveAdsActivity mActivity;

  /**
   * The four rows are all LinearLayouts, so swapped arguments still compile but bind the wrong row.
   */
  protected ActivityRemoveAdsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout loadingView, LinearLayout type1month, LinearLayout type24h,
      LinearLayout type6month, LinearLayout typeForever) {
    // The field count goes to ViewDataBinding unchanged; the rows arrive as type1month, type24h,
    // type6month, typeForever, not sorted by duration.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingView = loadingView;
    this.type1month = type1month;
    this.type24h = type24h;
    this.type6month = type6month;
    this.typeForever = typeForever;
  }

  public abstract void setActivity(@Nullable RemoveAdsActivity activity);
}
