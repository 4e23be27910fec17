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

public abstract class MainActivityBinding extends ViewDataBinding {
  @NonNull
  public final AdView adView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final CheckBox filterCheckBox;

  @NonNull
  public final CheckBox sortCheckBox;

  @NonNull
  public final CheckBox favoriteCheckBox;

  @NonNull
  public final CheckBox historyCheckBox;

  @NonNull
  public final CheckBox starredCheckBox;

  @NonNull
  public final CheckBox hiddenCheckBox;

  @NonNull
  public final CheckBox tagCheckBox;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final RelativeLayout searchPanel;

  @NonNull
  public final RelativeLayout resultPanel;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final RelativeLayout headerPanel;

  @NonNull
  public final RelativeLayout footerPanel;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final RecyclerView wordList;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final RecyclerView suggestionList;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final SearchToolScrollView searchToolScroll;

  /**
   * An AutofitTextView rather than a plain TextView, as are headingText and footnoteText. The view
   * passed in must be of this type.
   */
  @NonNull
  public final AutofitTextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final AutofitTextView headingText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final RelativeLayout toolbarPanel;

  @NonNull
  public final RelativeLayout sidePanel;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final AutofitTextView footnoteText;

  @NonNull
  public final WebView webView;

  @NonNull
  public final FrameLayout webFrame;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ProgressBar syncBar;

  /**
   * Named mainActivity rather than activity as in the other bindings, so its setter is
   * setMainActivity.
   */
  @Bindable
  protected MainActivity mainActivity;

  /**
   * Arguments are positional, and many neighbours share a type (ImageButton, CheckBox,
   * RelativeLayout, TextView). A swapped pair still compiles but binds the wrong view. The
   * RelativeLayouts menuLayout, searchLayout, topLayout, resultWrapper, tagLayout, statusLayout,
   * sidePanelLayout and wordLayout are taken in order but not stored. Dropping one from the list
   * shifts every later argument onto the wrong parameter.
   */
  protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, FrameLayout contentFrame, ImageButton menuButton,
      RelativeLayout menuLayout, ImageButton searchButton, RelativeLayout searchLayout,
      ImageButton backButton, ImageButton closeButton, RelativeLayout topLayout,
      ImageView logoImage, ImageButton moreButton, CheckBox filterCheckBox,
      RelativeLayout resultWrapper, CheckBox sortCheckBox, CheckBox favoriteCheckBox,
      CheckBox historyCheckBox, CheckBox starredCheckBox, CheckBox hiddenCheckBox,
      RelativeLayout tagLayout, CheckBox tagCheckBox, DrawerLayout drawerLayout,
      LinearLayout leftPanel, RelativeLayout searchPanel, RelativeLayout resultPanel,
      LinearLayout bottomPanel, ImageView emptyImage, ImageView thumbnailImage,
      RelativeLayout statusLayout, RelativeLayout headerPanel, RelativeLayout footerPanel,
      FrameLayout overlayFrame, RecyclerView wordList, RecyclerView historyList,
      NavigationView navigationView, RelativeLayout sidePanelLayout, RecyclerView suggestionList,
      FrameLayout progressFrame, SearchToolScrollView searchToolScroll, AutofitTextView titleText,
      TextView subtitleText, AutofitTextView headingText, TextView statusText, TextView countText,
      TextView emptyText, TextView hintText, RelativeLayout toolbarPanel,
      RelativeLayout wordLayout, RelativeLayout sidePanel, TextView versionText,
      AutofitTextView footnoteText, WebView webView, FrameLayout webFrame, ProgressBar loadingBar,
      ProgressBar syncBar) {
    // Passes the count straight to ViewDataBinding, which sizes its tracking of observed fields by
    // it.
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.contentFrame = contentFrame;
    this.menuButton = menuButton;
    this.searchButton = searchButton;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.logoImage = logoImage;
    this.moreButton = moreButton;
    this.filterCheckBox = filterCheckBox;
    this.sortCheckBox = sortCheckBox;
    this.favoriteCheckBox = favoriteCheckBox;
    this.historyCheckBox = historyCheckBox;
    this.starredCheckBox = starredCheckBox;
    this.hiddenCheckBox = hiddenCheckBox;
    this.tagCheckBox = tagCheckBox;
    this.drawerLayout = drawerLayout;
    this.leftPanel = leftPanel;
    this.searchPanel = searchPanel;
    this.resultPanel = resultPanel;
    this.bottomPanel = bottomPanel;
    this.emptyImage = emptyImage;
    this.thumbnailImage = thumbnailImage;
    this.headerPanel = headerPanel;
    this.footerPanel = footerPanel;
    this.overlayFrame = overlayFrame;
    this.wordList = wordList;
    this.historyList = historyList;
    this.navigationView = navigationView;
    this.suggestionList = suggestionList;
    this.progressFrame = progressFrame;
    this.searchToolScroll = searchToolScroll;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.headingText = headingText;
    this.statusText = statusText;
    this.countText = countText;
    this.emptyText = emptyText;
    this.hintText = hintText;
    this.toolbarPanel = toolbarPanel;
    this.sidePanel = sidePanel;
    this.versionText = versionText;
    this.footnoteText = footnoteText;
    this.webView = webView;
    this.webFrame = webFrame;
    this.loadingBar = loadingBar;
    this.syncBar = syncBar;
  }

  /**
   * Accepts null.
   */
  public abstract void setMainActivity(@Nullable MainActivity mainActivity);
}
