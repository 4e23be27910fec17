/*
 * Declares typed references to a RecyclerView and a Toolbar in the layout used by
 * SettingsOpensourcesActivity, plus the setter for its activity variable. The Impl subclass fills
 * these references from the inflated views.
 */
package com.melremex.ko.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melremex.ko.ui.settings.SettingsOpensourcesActivity;

public abstract class ActivitySettingsOpensourcesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The fields are final and set once here, so they stay valid for the binding's whole life.
   */
  protected ActivitySettingsOpensourcesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  public abstract void setActivity(@Nullable SettingsOpensourcesActivity activity);
}
