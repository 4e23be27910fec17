/*
 * Lists the names of the open-source components, taken from a string array resource, in a
 * RecyclerView with vertical dividers. Each row, when tapped, starts SettingsOpensourceActivity
 * and passes the row's title and its list position, which that screen uses as an index into its
 * raw license texts. The adapter is an inner class, so it uses the outer activity's resources,
 * logger and startActivity. Toolbar and animation handling follow the pattern of the other
 * settings screens.
 */
package com.melremex.ko.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.ActivitySettingsOpensourcesBinding;

import lib.common.core.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsOpensourcesActivity extends BaseActivity {

    private ActivitySettingsOpensourcesBinding binding;

    public static Intent createIntent(final Context context) {
        Intent intent = new Intent(context, SettingsOpensourcesActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_opensources);
        binding.setActivity(this);

        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);
        setSupportActionBar(binding.toolbar);
        try {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_open_source_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        catch (Exception e) {

        }

        // The adapter reads its titles in its constructor, so the list content is fixed for the
        // lifetime of this activity.
        binding.recyclerView.setAdapter(new OpensourcesAdapter());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        binding.recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Non-static inner adapter. It needs the enclosing activity for getResources,
     * getApplicationContext and startActivity, and it keeps a reference to that activity while
     * attached.
     */
    private class OpensourcesAdapter extends RecyclerView.Adapter<OpensourcesAdapter.OpensourceViewHolder> {

        /**
         * Copied into an ArrayList from the resource array; its size is the item count, and its
         * order defines the index passed to the detail screen.
         */
        private ArrayList<String> titles;

        OpensourcesAdapter() {
            String[] opensources = getResources().getStringArray(R.array.opensources);
            titles = new ArrayList<String>(Arrays.asList(opensources));
            Logger.debug(logger, "opensources : " + titles.size());
        }

        @NonNull
        @Override
        public OpensourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //Create ViewHolder
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_opensource, parent, false);
            OpensourceViewHolder holder = new OpensourceViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull OpensourceViewHolder holder, final int position) {
            // position is captured as a final value for the click listener; it is exact here
            // because the list never changes after construction.
            final String title = titles.get(position);

            // A new listener is set on every bind, replacing the one left by a previous use of
            // this recycled holder, so a tap always opens the row currently shown.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug(logger, "onClick : " + position);
                    // The title becomes the detail screen's window title, and the position selects
                    // its raw text resource.
                    Intent intent = SettingsOpensourceActivity.createIntent(getApplicationContext(), title, position);
                    startActivity(intent);
                }
            });
            holder.label.setText(title);
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        /**
         * Caches the single TextView of the row layout so binding does not repeat findViewById.
         */
        class OpensourceViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            OpensourceViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.opensource);
            }
        }
    }
}
