/*
 * Abstract data binding for the main dictionary screen. It exposes, as final public fields, the
 * views of the drawer, query bar, definition lists, marker and eraser tools, web dictionary and ad
 * area, along with a bindable MainActivity reference. A concrete subclass looks the views up and
 * passes them in one long positional constructor call. Each field is set once there and cannot
 * change afterwards, and the activity reference is supplied through setMainActivity.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.melremex.common.widget.SearchToolScrollView;
import com.melremex.ko.ui.MainActivity;

import me.grantland.widget.AutofitTextView;

/**
 * Holds only view references and the activity variable; it contains no binding logic of its own.
 */
public abstract class MainActivityBinding extends ViewDataBinding {
  /**
   * adView is the Google Mobile Ads banner view; its container is kept as a separate FrameLayout
   * field.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ImageButton backspaceButton;

  @NonNull
  public final ImageButton drawerButton;

  @NonNull
  public final ImageButton markerButton;

  @NonNull
  public final ImageButton markingDoneButton;

  /**
   * Declared as ImageView rather than ImageButton like its neighbours, so the view passed in only
   * has to be an ImageView and callers get no ImageButton-typed access.
   */
  @NonNull
  public final ImageView switchDictionaryButton;

  @NonNull
  public final ImageButton topPaddingButton;

  /**
   * The eraser and marker check boxes are plain CheckBox fields; this binding attaches no
   * listeners and links no checked state between them.
   */
  @NonNull
  public final CheckBox checkEraser;

  @NonNull
  public final CheckBox checkMarkerBlue;

  @NonNull
  public final CheckBox checkMarkerGreen;

  @NonNull
  public final CheckBox checkMarkerPink;

  @NonNull
  public final CheckBox checkMarkerRed;

  /**
   * checkMarkerType sits between the red and yellow markers in the constructor, and all of them
   * are CheckBox, so swapping any two still compiles and binds the wrong box.
   */
  @NonNull
  public final CheckBox checkMarkerType;

  @NonNull
  public final CheckBox checkMarkerYellow;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout editToolsContainer;

  @NonNull
  public final RelativeLayout fastScrollThumb;

  @NonNull
  public final RelativeLayout fingerGuideView;

  @NonNull
  public final LinearLayout googleTranslateContainer;

  @NonNull
  public final ImageView speakIcon;

  @NonNull
  public final ImageView iconFastScrollThumb;

  @NonNull
  public final RelativeLayout markerMenu;

  @NonNull
  public final RelativeLayout markerPadContainer;

  @NonNull
  public final FrameLayout markingsContainer;

  /**
   * Secondary is declared and passed before primary; both are RecyclerView, so passing them in the
   * wrong order compiles and fills each field with the other list.
   */
  @NonNull
  public final RecyclerView secondaryDefinitionList;

  @NonNull
  public final RecyclerView primaryDefinitionList;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final RecyclerView suggestionList;

  @NonNull
  public final FrameLayout searchToolsContainer;

  /**
   * SearchToolScrollView is a widget from com.melremex.common, not a platform class.
   */
  @NonNull
  public final SearchToolScrollView searchToolScroll;

  /**
   * An AutofitTextView rather than a plain TextView, as are transliterationText and noticeText. The
   * view passed in must be of this type.
   */
  @NonNull
  public final AutofitTextView queryText;

  @NonNull
  public final TextView tvDummyForSpeakIcon;

  @NonNull
  public final AutofitTextView transliterationText;

  @NonNull
  public final TextView queryHint;

  @NonNull
  public final TextView translationText;

  /**
   * The same secondary-before-primary order as the two lists above, here between two TextViews.
   */
  @NonNull
  public final TextView secondaryDefinitionText;

  @NonNull
  public final TextView primaryDefinitionText;

  @NonNull
  public final RelativeLayout queryBar;

  @NonNull
  public final RelativeLayout webDictionaryNotice;

  /**
   * Declared as a TextView, while webDictionaryNotice above is a RelativeLayout; rely on these
   * types, not on the names.
   */
  @NonNull
  public final TextView webDictionaryNoticeContainer;

  @NonNull
  public final AutofitTextView noticeText;

  @NonNull
  public final WebView webView;

  @NonNull
  public final FrameLayout webFrame;

  /**
   * loadingBar and writingIntervalIndicator are the last two constructor arguments and are both
   * ProgressBar, so their order must match the subclass call exactly.
   */
  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ProgressBar writingIntervalIndicator;

  @Bindable
  protected MainActivity mainActivity;

  /**
   * Arguments are positional, and many neighbours share a type (ImageButton, CheckBox,
   * RelativeLayout, TextView). A swapped pair still compiles but binds the wrong view. The
   * RelativeLayouts btnBackspaceContainer, btnHamburgerContainer, btnMarkingDoneContainer,
   * checkEraserContainer, checkMarkerTypeContainer, markerColorsContainer, rlActionbar and
   * webDictionaryContainer are taken in order but not stored. Dropping one from the list shifts
   * every later argument onto the wrong parameter.
   */
  protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, FrameLayout adViewContainer, ImageButton backspaceButton,
      RelativeLayout btnBackspaceContainer, ImageButton drawerButton,
      RelativeLayout btnHamburgerContainer, ImageButton markerButton, ImageButton markingDoneButton,
      RelativeLayout btnMarkingDoneContainer, ImageView switchDictionaryButton,
      ImageButton topPaddingButton, CheckBox checkEraser, RelativeLayout checkEraserContainer,
      CheckBox checkMarkerBlue, CheckBox checkMarkerGreen, CheckBox checkMarkerPink,
      CheckBox checkMarkerRed, CheckBox checkMarkerType, RelativeLayout checkMarkerTypeContainer,
      CheckBox checkMarkerYellow, DrawerLayout drawerLayout, LinearLayout editToolsContainer,
      RelativeLayout fastScrollThumb, RelativeLayout fingerGuideView,
      LinearLayout googleTranslateContainer, ImageView speakIcon, ImageView iconFastScrollThumb,
      RelativeLayout markerColorsContainer, RelativeLayout markerMenu,
      RelativeLayout markerPadContainer, FrameLayout markingsContainer,
      RecyclerView secondaryDefinitionList, RecyclerView primaryDefinitionList,
      NavigationView navigationView, RelativeLayout rlActionbar, RecyclerView suggestionList,
      FrameLayout searchToolsContainer, SearchToolScrollView searchToolScroll,
      AutofitTextView queryText, TextView tvDummyForSpeakIcon, AutofitTextView transliterationText,
      TextView queryHint, TextView translationText, TextView secondaryDefinitionText,
      TextView primaryDefinitionText, RelativeLayout queryBar,
      RelativeLayout webDictionaryContainer, RelativeLayout webDictionaryNotice,
      TextView webDictionaryNoticeContainer, AutofitTextView noticeText, WebView webView,
      FrameLayout webFrame, ProgressBar loadingBar, ProgressBar writingIntervalIndicator) {
    // _localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observed
    // fields by it.
    super(_bindingComponent, _root, _localFieldCount);
    // Each stored argument goes to its same-named final field; because the fields are final, none
    // can be reassigned once this constructor returns.
    this.adView = adView;
    this.adViewContainer = adViewContainer;
    this.backspaceButton = backspaceButton;
    this.drawerButton = drawerButton;
    this.markerButton = markerButton;
    this.markingDoneButton = markingDoneButton;
    this.switchDictionaryButton = switchDictionaryButton;
    this.topPaddingButton = topPaddingButton;
    this.checkEraser = checkEraser;
    this.checkMarkerBlue = checkMarkerBlue;
    this.checkMarkerGreen = checkMarkerGreen;
    this.checkMarkerPink = checkMarkerPink;
    this.checkMarkerRed = checkMarkerRed;
    this.checkMarkerType = checkMarkerType;
    this.checkMarkerYellow = checkMarkerYellow;
    this.drawerLayout = drawerLayout;
    this.editToolsContainer = editToolsContainer;
    this.fastScrollThumb = fastScrollThumb;
    this.fingerGuideView = fingerGuideView;
    this.googleTranslateContainer = googleTranslateContainer;
    this.speakIcon = speakIcon;
    this.iconFastScrollThumb = iconFastScrollThumb;
    this.markerMenu = markerMenu;
    this.markerPadContainer = markerPadContainer;
    this.markingsContainer = markingsContainer;
    this.secondaryDefinitionList = secondaryDefinitionList;
    this.primaryDefinitionList = primaryDefinitionList;
    this.navigationView = navigationView;
    this.suggestionList = suggestionList;
    this.searchToolsContainer = searchToolsContainer;
    this.searchToolScroll = searchToolScroll;
    this.queryText = queryText;
    this.tvDummyForSpeakIcon = tvDummyForSpeakIcon;
    this.transliterationText = transliterationText;
    this.queryHint = queryHint;
    this.translationText = translationText;
    this.secondaryDefinitionText = secondaryDefinitionText;
    this.primaryDefinitionText = primaryDefinitionText;
    this.queryBar = queryBar;
    this.webDictionaryNotice = webDictionaryNotice;
    this.webDictionaryNoticeContainer = webDictionaryNoticeContainer;
    this.noticeText = noticeText;
    this.webView = webView;
    this.webFrame = webFrame;
    this.loadingBar = loadingBar;
    this.writingIntervalIndicator = writingIntervalIndicator;
  }

  /**
   * Abstract here; the field it feeds is mainActivity above.
   */
  public abstract void setMainActivity(@Nullable MainActivity mainActivity);
}
