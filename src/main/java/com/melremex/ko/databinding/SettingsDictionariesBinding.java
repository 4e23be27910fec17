/*
 * Holds typed references to the dictionary settings screen's add button, dictionary list and
 * toolbar, plus the bindable SettingsDictionariesActivity; a subclass locates the views and
 * implements setDictionariesActivity.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melremex.ko.ui.settings.SettingsDictionariesActivity;

public abstract class SettingsDictionariesBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final RecyclerView dictionaries;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written by setDictionariesActivity in the subclass and read there when btnAdd is clicked; null
   * means the click is ignored.
   */
  @Bindable
  protected SettingsDictionariesActivity mDictionariesActivity;

  protected SettingsDictionariesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnAdd, RelativeLayout btnAddContainer, RecyclerView dictionaries, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.dictionaries = dictionaries;
    this.toolbar = toolbar;
  }

  public abstract void setDictionariesActivity(
      @Nullable SettingsDictionariesActivity dictionariesActivity);
}
