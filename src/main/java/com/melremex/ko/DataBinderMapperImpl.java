/*
 * Maps Android layout resource ids to data-binding classes for this module's 25 layouts, and names
 * the base adapters mapper as its only dependency. getDataBinder turns a resource id into a dense
 * local constant through layoutIds, checks the root view's tag, and builds the matching binding.
 * getLayoutId goes the other way, from a tag string to a resource id, through InnerLayoutIdLookup.
 * The two tables and the switch must list the same layouts with the same tag strings, or a layout
 * will resolve in one direction but not the other. convertBrIdToString names the three binding
 * variable ids.
 */
package com.melremex.ko;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melremex.ko.databinding.ActivityEulaBindingImpl;
import com.melremex.ko.databinding.ActivityMainBindingImpl;
import com.melremex.ko.databinding.ActivityOpenSourceBindingImpl;
import com.melremex.ko.databinding.ActivitySettingsMainBindingImpl;
import com.melremex.ko.databinding.ActivitySettingsOpensourcesBindingImpl;
import com.melremex.ko.databinding.ClipBoardBindingImpl;
import com.melremex.ko.databinding.DictionaryHeaderSetBindingImpl;
import com.melremex.ko.databinding.DictionarySetBindingImpl;
import com.melremex.ko.databinding.GoogleSignInBinding;
import com.melremex.ko.databinding.ImageSearchBindingImpl;
import com.melremex.ko.databinding.InvitationAcceptBindingImpl;
import com.melremex.ko.databinding.PrivacyPolicyBindingImpl;
import com.melremex.ko.databinding.RecogLatencyBindingImpl;
import com.melremex.ko.databinding.RemoveAdsActivityBindingImpl;
import com.melremex.ko.databinding.SettingsDictionariesBindingImpl;
import com.melremex.ko.databinding.SettingsTtsLanguagesBinding;
import com.melremex.ko.databinding.SettingsTtsPitchBinding;
import com.melremex.ko.databinding.SettingsTtsSpeechRateBinding;
import com.melremex.ko.databinding.SettingsVersionBindingImpl;
import com.melremex.ko.databinding.StartActivityBindingImpl;
import com.melremex.ko.databinding.TtsPlayerActivityBindingImpl;
import com.melremex.ko.databinding.VoiceSearchBindingImpl;
import com.melremex.ko.databinding.WordForumBinding;
import com.melremex.ko.databinding.WordItemBindingImpl;
import com.melremex.ko.databinding.WritingPadBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 25 without gaps. 0 is left unused because SparseIntArray.get returns 0
   * for a missing key, and getDataBinder treats any value not above 0 as unknown.
   */
  private static final int LAYOUT_ACTIVITYCLIPBORAD = 1;

  private static final int LAYOUT_ACTIVITYDICTIONARYHEADERSET = 2;

  private static final int LAYOUT_ACTIVITYDICTIONARYSET = 3;

  private static final int LAYOUT_ACTIVITYFORUMWORD = 4;

  private static final int LAYOUT_ACTIVITYGOOGLESIGNIN = 5;

  private static final int LAYOUT_ACTIVITYINVITATIONACCEPT = 6;

  private static final int LAYOUT_ACTIVITYMAIN = 7;

  private static final int LAYOUT_ACTIVITYREMOVEADS = 8;

  private static final int LAYOUT_ACTIVITYSETTINGSDICTIONARIES = 9;

  private static final int LAYOUT_ACTIVITYSETTINGSEULA = 10;

  private static final int LAYOUT_ACTIVITYSETTINGSMAIN = 11;

  private static final int LAYOUT_ACTIVITYSETTINGSOPENSOURCE = 12;

  private static final int LAYOUT_ACTIVITYSETTINGSOPENSOURCES = 13;

  private static final int LAYOUT_ACTIVITYSETTINGSPRIVACY = 14;

  private static final int LAYOUT_ACTIVITYSETTINGSRECOGLATENCY = 15;

  private static final int LAYOUT_ACTIVITYSETTINGSTTSLANGUAGES = 16;

  private static final int LAYOUT_ACTIVITYSETTINGSTTSPITCH = 17;

  private static final int LAYOUT_ACTIVITYSETTINGSTTSSPEECHRATE = 18;

  private static final int LAYOUT_ACTIVITYSETTINGSVERSION = 19;

  private static final int LAYOUT_ACTIVITYSTART = 20;

  private static final int LAYOUT_ACTIVITYTTSPLAYER = 21;

  private static final int LAYOUT_FRAGMENTIMAGESEARCH = 22;

  private static final int LAYOUT_FRAGMENTTTSWORD = 23;

  private static final int LAYOUT_FRAGMENTVOICESEARCH = 24;

  private static final int LAYOUT_FRAGMENTWRITESEARCH = 25;

  /**
   * Keyed by R.layout resource id, with the local constants above as values; the capacity of 25
   * matches the number of puts below.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(25);

  static {
    // The order of puts does not matter, because SparseIntArray keeps its keys sorted; a repeated
    // key would overwrite the earlier local id.
    layoutIds.put(R.layout.activity_clipborad, LAYOUT_ACTIVITYCLIPBORAD);
    layoutIds.put(R.layout.activity_dictionary_header_set, LAYOUT_ACTIVITYDICTIONARYHEADERSET);
    layoutIds.put(R.layout.activity_dictionary_set, LAYOUT_ACTIVITYDICTIONARYSET);
    layoutIds.put(R.layout.activity_forum_word, LAYOUT_ACTIVITYFORUMWORD);
    layoutIds.put(R.layout.activity_google_signin, LAYOUT_ACTIVITYGOOGLESIGNIN);
    layoutIds.put(R.layout.activity_invitation_accept, LAYOUT_ACTIVITYINVITATIONACCEPT);
    layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(R.layout.activity_remove_ads, LAYOUT_ACTIVITYREMOVEADS);
    layoutIds.put(R.layout.activity_settings_dictionaries, LAYOUT_ACTIVITYSETTINGSDICTIONARIES);
    layoutIds.put(R.layout.activity_settings_eula, LAYOUT_ACTIVITYSETTINGSEULA);
    layoutIds.put(R.layout.activity_settings_main, LAYOUT_ACTIVITYSETTINGSMAIN);
    layoutIds.put(R.layout.activity_settings_opensource, LAYOUT_ACTIVITYSETTINGSOPENSOURCE);
    layoutIds.put(R.layout.activity_settings_opensources, LAYOUT_ACTIVITYSETTINGSOPENSOURCES);
    layoutIds.put(R.layout.activity_settings_privacy, LAYOUT_ACTIVITYSETTINGSPRIVACY);
    layoutIds.put(R.layout.activity_settings_recog_latency, LAYOUT_ACTIVITYSETTINGSRECOGLATENCY);
    layoutIds.put(R.layout.activity_settings_tts_languages, LAYOUT_ACTIVITYSETTINGSTTSLANGUAGES);
    layoutIds.put(R.layout.activity_settings_tts_pitch, LAYOUT_ACTIVITYSETTINGSTTSPITCH);
    layoutIds.put(R.layout.activity_settings_tts_speech_rate, LAYOUT_ACTIVITYSETTINGSTTSSPEECHRATE);
    layoutIds.put(R.layout.activity_settings_version, LAYOUT_ACTIVITYSETTINGSVERSION);
    layoutIds.put(R.layout.activity_start, LAYOUT_ACTIVITYSTART);
    layoutIds.put(R.layout.activity_ttsplayer, LAYOUT_ACTIVITYTTSPLAYER);
    layoutIds.put(R.layout.fragment_image_search, LAYOUT_FRAGMENTIMAGESEARCH);
    layoutIds.put(R.layout.fragment_tts_word, LAYOUT_FRAGMENTTTSWORD);
    layoutIds.put(R.layout.fragment_voice_search, LAYOUT_FRAGMENTVOICESEARCH);
    layoutIds.put(R.layout.fragment_write_search, LAYOUT_FRAGMENTWRITESEARCH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id not registered here yields 0, which skips the switch and returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read from the same root view that the chosen binding constructor receives.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag fails here with a RuntimeException, so the message
        // tells a missing tag apart from a wrong one, which throws IllegalArgumentException below.
        throw new RuntimeException("view must have a tag");
      }
      // Each layout accepts only the tag "layout/<name>_0", which is the single layout variant
      // known here. Any other tag throws IllegalArgumentException instead of returning null, so a
      // stale or mismatched layout fails loudly. The binding class is chosen per layout, and its
      // name need not follow the layout name; activity_dictionary_set, for example, maps to
      // DictionarySetBindingImpl.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCLIPBORAD: {
          if ("layout/activity_clipborad_0".equals(tag)) {
            // The tag and the error text keep the layout's spelling, activity_clipborad, while the
            // class is ClipBoardBindingImpl. Renaming the layout means changing this tag, the
            // layoutIds entry and the InnerLayoutIdLookup key together.
            return new ClipBoardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_clipborad is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDICTIONARYHEADERSET: {
          if ("layout/activity_dictionary_header_set_0".equals(tag)) {
            return new DictionaryHeaderSetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dictionary_header_set is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDICTIONARYSET: {
          if ("layout/activity_dictionary_set_0".equals(tag)) {
            return new DictionarySetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dictionary_set is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORUMWORD: {
          if ("layout/activity_forum_word_0".equals(tag)) {
            // This builds a class without the Impl suffix, as do the GoogleSignInBinding case and
            // the three SettingsTts cases below; every other case builds an Impl class.
            return new WordForumBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forum_word is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGOOGLESIGNIN: {
          if ("layout/activity_google_signin_0".equals(tag)) {
            return new GoogleSignInBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_google_signin is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINVITATIONACCEPT: {
          if ("layout/activity_invitation_accept_0".equals(tag)) {
            return new InvitationAcceptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_invitation_accept is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREMOVEADS: {
          if ("layout/activity_remove_ads_0".equals(tag)) {
            return new RemoveAdsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_remove_ads is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSDICTIONARIES: {
          if ("layout/activity_settings_dictionaries_0".equals(tag)) {
            return new SettingsDictionariesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_dictionaries is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSEULA: {
          if ("layout/activity_settings_eula_0".equals(tag)) {
            // activity_settings_eula is bound by ActivityEulaBindingImpl; the class name drops the
            // settings segment.
            return new ActivityEulaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_eula is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSMAIN: {
          if ("layout/activity_settings_main_0".equals(tag)) {
            return new ActivitySettingsMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSOPENSOURCE: {
          if ("layout/activity_settings_opensource_0".equals(tag)) {
            // activity_settings_opensource and activity_settings_opensources are separate layouts
            // with separate bindings, and their tags differ only by the trailing s. A root
            // carrying the other layout's tag throws here rather than binding the other class.
            return new ActivityOpenSourceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_opensource is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSOPENSOURCES: {
          if ("layout/activity_settings_opensources_0".equals(tag)) {
            return new ActivitySettingsOpensourcesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_opensources is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSPRIVACY: {
          if ("layout/activity_settings_privacy_0".equals(tag)) {
            // activity_settings_privacy is bound by PrivacyPolicyBindingImpl.
            return new PrivacyPolicyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSRECOGLATENCY: {
          if ("layout/activity_settings_recog_latency_0".equals(tag)) {
            return new RecogLatencyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_recog_latency is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTTSLANGUAGES: {
          if ("layout/activity_settings_tts_languages_0".equals(tag)) {
            return new SettingsTtsLanguagesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_tts_languages is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTTSPITCH: {
          if ("layout/activity_settings_tts_pitch_0".equals(tag)) {
            return new SettingsTtsPitchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_tts_pitch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSTTSSPEECHRATE: {
          if ("layout/activity_settings_tts_speech_rate_0".equals(tag)) {
            return new SettingsTtsSpeechRateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_tts_speech_rate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSVERSION: {
          if ("layout/activity_settings_version_0".equals(tag)) {
            return new SettingsVersionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_version is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTART: {
          if ("layout/activity_start_0".equals(tag)) {
            return new StartActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTTSPLAYER: {
          if ("layout/activity_ttsplayer_0".equals(tag)) {
            return new TtsPlayerActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ttsplayer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMAGESEARCH: {
          if ("layout/fragment_image_search_0".equals(tag)) {
            return new ImageSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTTSWORD: {
          if ("layout/fragment_tts_word_0".equals(tag)) {
            // Fragment layouts use the same tag scheme as activity layouts, with the layout/
            // prefix and _0 suffix; fragment_tts_word is bound by WordItemBindingImpl.
            return new WordItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tts_word is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVOICESEARCH: {
          if ("layout/fragment_voice_search_0".equals(tag)) {
            return new VoiceSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_voice_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWRITESEARCH: {
          if ("layout/fragment_write_search_0".equals(tag)) {
            // fragment_write_search is bound by WritingPadBindingImpl.
            return new WritingPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_write_search is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids that layoutIds lacks, because every local id from 1 to 25 has a case
    // that either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; the other roots are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so a known layout whose first root carries a tag falls through to
      // return null; none of the 25 layouts is bound through this multi-root overload.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/activity_main_0" returns R.layout.activity_main, while
    // "layout/activity_main_1" has no entry and returns 0, since only variant 0 of each layout is
    // registered.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Checking for null before the Integer is unboxed keeps a missing key from throwing
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, 1 and 2, and that null is passed back
    // to the caller as it is.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base adapters mapper is created on every call; no instance is kept.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested static holder, this table is built only when sKeys is first read, on the first
   * convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Id 0 is the "_all" entry; ids 1 and 2 name the binding variables activity and fragment.
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "fragment");
    }
  }

  /**
   * Loaded on the first getLayoutId call that reaches sKeys; a null tag returns earlier and does
   * not load it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Initial capacity 25 matches the number of tags put below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // Each key must equal the tag string checked for the same layout in getDataBinder; a
      // mismatch lets getLayoutId find a layout whose binding then throws.
      sKeys.put("layout/activity_clipborad_0", R.layout.activity_clipborad);
      sKeys.put("layout/activity_dictionary_header_set_0", R.layout.activity_dictionary_header_set);
      sKeys.put("layout/activity_dictionary_set_0", R.layout.activity_dictionary_set);
      sKeys.put("layout/activity_forum_word_0", R.layout.activity_forum_word);
      sKeys.put("layout/activity_google_signin_0", R.layout.activity_google_signin);
      sKeys.put("layout/activity_invitation_accept_0", R.layout.activity_invitation_accept);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_remove_ads_0", R.layout.activity_remove_ads);
      sKeys.put("layout/activity_settings_dictionaries_0", R.layout.activity_settings_dictionaries);
      sKeys.put("layout/activity_settings_eula_0", R.layout.activity_settings_eula);
      sKeys.put("layout/activity_settings_main_0", R.layout.activity_settings_main);
      sKeys.put("layout/activity_settings_opensource_0", R.layout.activity_settings_opensource);
      sKeys.put("layout/activity_settings_opensources_0", R.layout.activity_settings_opensources);
      sKeys.put("layout/activity_settings_privacy_0", R.layout.activity_settings_privacy);
      sKeys.put("layout/activity_settings_recog_latency_0", R.layout.activity_settings_recog_latency);
      sKeys.put("layout/activity_settings_tts_languages_0", R.layout.activity_settings_tts_languages);
      sKeys.put("layout/activity_settings_tts_pitch_0", R.layout.activity_settings_tts_pitch);
      sKeys.put("layout/activity_settings_tts_speech_rate_0", R.layout.activity_settings_tts_speech_rate);
      sKeys.put("layout/activity_settings_version_0", R.layout.activity_settings_version);
      sKeys.put("layout/activity_start_0", R.layout.activity_start);
      sKeys.put("layout/activity_ttsplayer_0", R.layout.activity_ttsplayer);
      sKeys.put("layout/fragment_image_search_0", R.layout.fragment_image_search);
      sKeys.put("layout/fragment_tts_word_0", R.layout.fragment_tts_word);
      sKeys.put("layout/fragment_voice_search_0", R.layout.fragment_voice_search);
      sKeys.put("layout/fragment_write_search_0", R.layout.fragment_write_search);
    }
  }
}
