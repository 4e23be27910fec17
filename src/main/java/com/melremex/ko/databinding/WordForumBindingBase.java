/*
 * Holds the word forum views the app reads and the bound activity. The constructor receives all
 * twelve mapped views and stores five of them as public final fields: the back button, chat list,
 * input field, empty text and title. chats, etInput, tvEmpty and tvTitle are stored as chatList,
 * inputEdit, emptyText and titleText. The subclass implements setActivity by writing the activity
 * field.
 */
package com.melremex.ko.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melremex.common.widget.EditText;
import com.melremex.ko.ui.clipboard.WordForumActivity;

public abstract class WordForumBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageButton btnBack;
    @NonNull
    public final RecyclerView chatList;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView titleText;
    /**
     * Written by the subclass's setActivity and read on each back-button click; being protected
     * lets the subclass reach it directly.
     */
    @Bindable
    protected WordForumActivity activity;

    protected WordForumBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout actionbar, ImageButton btnBack, RelativeLayout btnBackContainer, ImageButton
        btnHandWriting, RelativeLayout btnHandWritingContainer, ImageButton btnSearch
        , RelativeLayout btnSearchContainer, RecyclerView chats, EditText etInput
        , RelativeLayout inputContainer, TextView tvEmpty, TextView tvTitle
     ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is assigned from the parameter with its layout name, which differs from the
        // field name for all but btnBack.
        this.btnBack = btnBack;
        this.chatList = chats;
        this.inputEdit = etInput;
        this.emptyText = tvEmpty;
        this.titleText = tvTitle;
    }
    public abstract void setActivity(@Nullable WordForumActivity activity);
}
