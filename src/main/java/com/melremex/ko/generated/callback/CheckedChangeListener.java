/*
 * Turns a compound button's checked-change event into a callback that also carries a fixed
 * position. One CheckedChangeCallback can then serve many buttons and tell them apart by the index
 * each listener was created with.
 */
package com.melremex.ko.generated.callback;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public CheckedChangeListener(CheckedChangeCallback listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    final CheckedChangeCallback listener;
    final int position;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        listener.onItemChecked(position, buttonView, isChecked);
    }

    public interface CheckedChangeCallback {
        void onItemChecked(int position, CompoundButton buttonView, boolean isChecked);

    }
}
