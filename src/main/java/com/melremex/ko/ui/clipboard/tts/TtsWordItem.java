/*
 * Fragment page that shows one DictionaryWord, read from its arguments under the MODELS_WORDS key
 * that TTSPlayerActivity sets. The page shows the rating, the word, the note and, when meaningful,
 * the part of speech. A static data-binding adapter places the word container a sixth of the
 * screen height from the top.
 */
package com.melremex.ko.ui.clipboard.tts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;

import com.melremex.ko.R;
import com.melremex.ko.base.BaseFragment;
import com.melremex.ko.databinding.TtsControlBinding;
import com.melremex.ko.model.DictionaryWord;
import com.melremex.ko.prefs.DisplayInfo;

import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;

public class TtsWordItem extends BaseFragment
{
    private DictionaryWord word;
    private TtsControlBinding binding;

    /**
     * The bound value is compared with the view id R.id.wordContainer, not used as a size. Only
     * that value sets the top margin to screenHeight / 6, so a 1920 px screen gives 320 px; any
     * other value changes nothing. The view must have MarginLayoutParams.
     */
    @BindingAdapter("layout_marginTop") public static void setLayoutMarginTop(View view, int resourceId)
    {
        // A static method has no instance logger, so it builds its own LogContext.
        Logger.i(new LogContext(TtsWordItem.class.getName(),    TtsWordItem.class.getSimpleName(), Thread.currentThread()), "#### setLayoutMarginTop(" + resourceId + ") ####");

        if (resourceId == R.id.wordContainer)
        {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(0, DisplayInfo.screenHeight / 6, 0, 0);
            view.requestLayout();
        }
    }

    @Override public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The arguments must hold the word; there is no fallback when they do not.
        word = getArguments().getParcelable("hwd.intent.extra.MODELS_WORDS");
        Logger.d(logger, ">>>>>>>>>>>>>>>>> " + word.toString());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tts_word, container, false);
        binding.setTtsControl(this);

        binding.ratingBar.setRating(word.rating);
        binding.wordText.setText(word.word);

        // The part of speech is shown only when it is non-empty and is neither the literal "null"
        // nor "UNKNOWN"; otherwise the view keeps its layout visibility.
        if (!TextUtils.isEmpty(word.partOfSpeech) && !word.partOfSpeech.equals("null") && !word.partOfSpeech.equals("UNKNOWN"))
        {
            binding.partOfSpeechText.setText(word.partOfSpeech);
            binding.partOfSpeechText.setVisibility(View.VISIBLE);
        }

        binding.noteText.setText(word.note);

        return binding.getRoot();
    }
}
