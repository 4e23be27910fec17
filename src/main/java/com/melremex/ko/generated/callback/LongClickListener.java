/*
 * Forwards long clicks to a LongClickCallback together with a fixed position. The callback's
 * boolean is returned unchanged, so the callback decides whether the long click counts as handled.
 */
package com.melremex.ko.generated.callback;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {
    final int position;
    final LongClickCallback listener;

    public LongClickListener(LongClickCallback listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        return listener.onItemLongClick(position, view);
    }

    public interface LongClickCallback {
        boolean onItemLongClick(int position, View view);
    }
}
