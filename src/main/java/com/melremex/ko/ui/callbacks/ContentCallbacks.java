package com.melremex.ko.ui.callbacks;

import androidx.annotation.NonNull;

import app.model.IndexedLetter;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Host operations used by content code: the search query, HTTP client, entry list, progress,
 * loading state, messages and selection.
 */
public interface ContentCallbacks {

    void showToast(@NonNull String text);

    OkHttpClient createHttpClient();

    String getSearchQuery();

    void refreshContent();

    void showEntries(List<IndexedLetter> letters);

    void setProgress2(int progress);

    void setMaxProgress(int maxprogress);

    void setLoading(boolean visible);

    void setTitle2(String s);

    void setEnabled2(boolean b);

    void setVisible2(boolean v);

    void showMessage(String message);

    void setSelection(int p);

    void cancelRequest(String tag);

}
