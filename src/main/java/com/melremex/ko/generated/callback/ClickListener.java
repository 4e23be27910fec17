/*
 * Wraps a ClickCallback with a position fixed at construction, so each click reports that index,
 * along with the view, to the shared callback.
 */
package com.melremex.ko.generated.callback;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    final int position;
    final ClickCallback listener;

    public ClickListener(ClickCallback listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        listener.onItemClick(position, view);
    }

    public interface ClickCallback {
        void onItemClick(int position, View view);
    }
}
