package com.melremex.ko.ui.callbacks;

import androidx.annotation.NonNull;

import app.model.IndexedLetter;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Host operations used by the search tools: the search query, HTTP client, candidate list,
 * recognition progress, scrolling, drawer lock, searches and the search tool shown.
 */
public interface ContentCallbacks {

    void showToast(@NonNull String text);

    OkHttpClient createHttpClient();

    String getSearchQuery();

    void refreshContent();

    void showEntries(List<IndexedLetter> letters);

    void setRecognitionProgress(int progress);

    void switchSearchTool(int menuId);

    void setSearchToolScrollable(boolean scrollable);

    void searchWord(String word);

    void setDrawerLocked(boolean locked);

    void setEntriesVisible(boolean visible);

    void addToQuery(String word);

    void setRecognitionProgressVisibility(int visibility);

    void cancelRequest(String tag);

}
