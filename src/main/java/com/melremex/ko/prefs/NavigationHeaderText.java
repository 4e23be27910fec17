/*
 * Maps a numeric header action code from 1 to 10 to its localized label.
 */
package com.melremex.ko.prefs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melremex.ko.R;

public class NavigationHeaderText {
    /**
     * Each code picks one string resource, so 3 gives the news label and 7 the celebrity label.
     * Any other value, such as 0 or 11, matches no branch and returns null, so callers must handle
     * a missing label.
     */
    public static final String getNavigationActionLabel(@NonNull Context context, @NonNull int action) {
        String actionLabel = null;

        if (action == 1) {
            actionLabel = context.getString(R.string.navigation_header_action_ad);
        } else if (action == 2) {
            actionLabel = context.getString(R.string.navigation_header_action_poll);
        } else if (action == 3) {
            actionLabel = context.getString(R.string.navigation_header_action_news);
        } else if (action == 4) {
            actionLabel = context.getString(R.string.navigation_header_action_finance);
        } else if (action == 5) {
            actionLabel = context.getString(R.string.navigation_header_action_sports);
        } else if (action == 6) {
            actionLabel = context.getString(R.string.navigation_header_action_politics);
        } else if (action == 7) {
            actionLabel = context.getString(R.string.navigation_header_action_celebrity);
        } else if (action == 8) {
            actionLabel = context.getString(R.string.navigation_header_action_tv);
        } else if (action == 9) {
            actionLabel = context.getString(R.string.navigation_header_action_style);
        } else if (action == 10) {
            actionLabel = context.getString(R.string.navigation_header_action_job);
        }

        return actionLabel;
    }
}
