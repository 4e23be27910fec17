/*
 * Declares the view fields of the clipboard screen's binding and fills each one once, in the
 * constructor, after the base ViewDataBinding has taken the binding component, root and local
 * field count. A concrete subclass supplies every view and implements setActivity, and the
 * activity it receives sits in mActivity for the subclass to use. All view fields are final and
 * marked non-null, so none can be replaced after construction.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.melremex.common.widget.EditText;
import com.melremex.ko.ui.clipboard.ClipBoardActivity;
import com.shawnlin.numberpicker.NumberPicker;

/**
 * Holds the clipboard views. The subclass passes them in already cast, in this constructor's
 * parameter order. Views are stored under the names ClipBoardActivity reads.
 */
public abstract class ClipBoardBinding extends ViewDataBinding {
  @NonNull
  public final AdView adView;

  /**
   * Filled from the adViewContainer argument rather than from a parameter of the same name.
   */
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnGoSort;

  @NonNull
  public final ImageButton btnGoStartExercise;

  @NonNull
  public final ImageButton btnHearing;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final TextView btnDelete;

  /**
   * btnSearchContainer. Takes the focus away from the search and note fields.
   */
  @NonNull
  public final RelativeLayout searchFocusView;

  @NonNull
  public final CheckBox checkAll;

  @NonNull
  public final EditText searchEdit;

  /**
   * menuExercise, the bar shown in check mode.
   */
  @NonNull
  public final RelativeLayout checkModeActions;

  /**
   * menuSort, the bar shown outside check mode.
   */
  @NonNull
  public final RelativeLayout defaultActions;

  /**
   * Filled from numberPickerAmount. The picker comes from the com.shawnlin.numberpicker library,
   * not from the platform widget set.
   */
  @NonNull
  public final NumberPicker amountPicker;

  /**
   * Filled from rvWords, while sortList comes from sortMenu. The two RecyclerViews are told apart
   * only by their argument position.
   */
  @NonNull
  public final RecyclerView wordsList;

  @NonNull
  public final RecyclerView sortList;

  @NonNull
  public final LinearLayout sortMenuPanel;

  @NonNull
  public final TextView wordCount;

  @NonNull
  public final TextView emptyText;

  /**
   * Filled from the tvSelectedCount argument.
   */
  @NonNull
  public final TextView checkedCountText;

  @NonNull
  public final LinearLayout titleContainer;

  /**
   * Set by setActivity. The subclass reads it at click time.
   */
  @Bindable
  protected ClipBoardActivity mActivity;

  /**
   * The subclass must pass the views in exactly this order. btnDelete comes second to last, after
   * tvSelectedCount, even though its field sits among the buttons. Several arguments share a type,
   * such as the TextViews and RelativeLayouts, so passing two of them in swapped order still
   * compiles and silently binds the wrong view.
   */
  protected ClipBoardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, FrameLayout adViewContainer, ImageButton btnBack,
      RelativeLayout btnGoExerciseContainer, ImageButton btnGoSort, ImageButton btnGoStartExercise,
      RelativeLayout btnHearingContainer, ImageButton btnHearing, ImageButton btnSearch,
      RelativeLayout btnSearchContainer, CheckBox checkAll, RelativeLayout checkAllContainer,
      EditText etSearch, RelativeLayout goSortContainer, RelativeLayout menuExercise,
      RelativeLayout menuSort, RelativeLayout menuSortContainer, NumberPicker numberPickerAmount,
      RecyclerView rvWords, RecyclerView sortMenu, LinearLayout sortMenuContainer, TextView tvCount,
      TextView tvEmpty, TextView tvSelectedCount, TextView btnDelete, LinearLayout tvTitleContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.adContainer = adViewContainer;
    this.btnBack = btnBack;
    this.btnGoSort = btnGoSort;
    this.btnGoStartExercise = btnGoStartExercise;
    this.btnHearing = btnHearing;
    this.btnSearch = btnSearch;
    this.searchFocusView = btnSearchContainer;
    this.checkAll = checkAll;
    this.searchEdit = etSearch;
    this.checkModeActions = menuExercise;
    this.defaultActions = menuSort;
    this.amountPicker = numberPickerAmount;
    this.wordsList = rvWords;
    this.sortList = sortMenu;
    this.sortMenuPanel = sortMenuContainer;
    this.wordCount = tvCount;
    this.emptyText = tvEmpty;
    this.checkedCountText = tvSelectedCount;
    this.btnDelete = btnDelete;
    this.titleContainer = tvTitleContainer;
  }

  /**
   * Null is allowed by the annotation, so the subclass's click handling has to cope with no
   * activity being set.
   */
  public abstract void setActivity(@Nullable ClipBoardActivity activity);
}
