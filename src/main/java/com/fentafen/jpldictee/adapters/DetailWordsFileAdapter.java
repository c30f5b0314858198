/*
 * Displays a list of SimpleWord items, each bound into a word_cell WordHolder, with one view type
 * and no selection or edit methods. The list passed to the constructor is used by reference and
 * must not be null, since getItemCount reads its size.
 */
package com.fentafen.jpldictee.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.customsObjectsDatas.SimpleWord;
import com.fentafen.jpldictee.customsUIObjects.WordHolder;

import java.util.ArrayList;

public class DetailWordsFileAdapter extends RecyclerView.Adapter {

    private ArrayList<SimpleWord> words = new ArrayList<>();

    public DetailWordsFileAdapter(ArrayList<SimpleWord> listWords) {
        words = listWords;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.word_cell, parent, false);
        // Holders get null where WordAdapter passes itself as the click listener.
        return new WordHolder(view, null);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((WordHolder) holder).update(words.get(position));
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}
