/*
 * Shows word groups and single words in one list laid out as a Files header at position 0, the
 * groups at 1 to g, a Words header at g + 1, then the words, where g is the group count.
 * getItemViewType derives the cell type from a position alone, and getPreviousNbHeader turns a
 * position into a list index by subtracting the headers before it. Words are kept sorted and free
 * of duplicates, groups are kept ordered by WordFileComparator, and each insert rebinds the whole
 * list. Selection and deletion come from SelectableAdapter and work on adapter positions, headers
 * included.
 */
package com.fentafen.jpldictee.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.customsObjectsDatas.SimpleWord;
import com.fentafen.jpldictee.customsObjectsDatas.WordFileComparator;
import com.fentafen.jpldictee.customsObjectsDatas.WordGroup;
import com.fentafen.jpldictee.customsUIObjects.WordFileHolder;
import com.fentafen.jpldictee.customsUIObjects.WordHeaderHolder;
import com.fentafen.jpldictee.customsUIObjects.WordHolder;
import com.fentafen.jpldictee.enumerations.WordTypeCell;
import com.fentafen.jpldictee.interfaces.ListAdapterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordAdapter extends SelectableAdapter {

    private ArrayList<SimpleWord> words = new ArrayList<>();
    private ArrayList<WordGroup> wordGroups = new ArrayList<>();
    private Context context;

    public WordAdapter(ArrayList initialWords, ArrayList<WordGroup> initialWordGroups,
                       ListAdapterListener inListener, Context context) {
        this.context = context;

        // Null lists become empty ones so counts and indexing never meet null; a given list is
        // kept by reference and sorted in place.
        if(initialWords == null)
            words = new ArrayList<>();
        else
            words = initialWords;

        if(initialWordGroups == null)
            wordGroups = new ArrayList<>();
        else
            wordGroups = initialWordGroups;

        Collections.sort(words);

        listener = inListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (WordTypeCell.fromValue(viewType)) {
            case WORD:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.word_cell, parent, false);
                return new WordHolder(view, this);
            case FILE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.word_file_cell, parent, false);
                return new WordFileHolder(view, this, context);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.word_header_row, parent, false);
                return new WordHeaderHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (WordTypeCell.fromValue(holder.getItemViewType())){
            case WORD:
                WordHolder wordHolder = (WordHolder) holder;
                // Example with 3 groups: position 5 is the first word, index 5 - 3 - 2 = 0.
                wordHolder.update(words.get(position - wordGroups.size() - getPreviousNbHeader(position)));
                wordHolder.setChoiceMode(choiceMode, selectedItem.get(position));
                break;
            case FILE:
                WordFileHolder fileHolder = (WordFileHolder) holder;
                // Groups sit after one header, so position 1 maps to index 0.
                fileHolder.update(wordGroups.get(position - getPreviousNbHeader(position)));
                fileHolder.setChoiceMode(choiceMode, selectedItem.get(position));
                break;
            case FIRSTHEADER:
                updateTitleHeader(WordTypeCell.FIRSTHEADER, holder);
                break;
            case SECONDHEADER:
                updateTitleHeader(WordTypeCell.SECONDHEADER, holder);
                break;
        }

    }

    private void updateTitleHeader(WordTypeCell type, RecyclerView.ViewHolder holder){
      String title = "";
        switch (type) {

            case FIRSTHEADER:
                title = "Files";
                break;
            case SECONDHEADER:
                title = "Words";
                break;
        }
        ((WordHeaderHolder) holder).update(title);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 groups: 0 is the Files header, 1 and 2 are groups, 3 is the Words header,
        // and 4 onward are words. With no groups, position 1 is already the Words header.
        if(position == 0) return WordTypeCell.FIRSTHEADER.getValue();
        if(position <= wordGroups.size()) return WordTypeCell.FILE.getValue();
        if(position == wordGroups.size() + 1) return WordTypeCell.SECONDHEADER.getValue();
        return WordTypeCell.WORD.getValue();

    }

    @Override
    public int getItemCount() {
        return words.size() + wordGroups.size() + 2; // + 2 : le header top for files, le header top for word
    }

    public void appendWordToList(SimpleWord wordResult){
        // Words already present by equals are skipped. The list is re-sorted, so the new word's
        // position is not known and the whole list is rebound.
        if(checkRecurrence(wordResult)) return;
        words.add(wordResult);
        Collections.sort(words);
        notifyDataSetChanged();
    }

    public void appendWordsToList(ArrayList<SimpleWord> simpleWords){
        for (SimpleWord simpleWord : simpleWords) {
            appendWordToList(simpleWord);
        }
    }

    public void appendFileToList(WordGroup wordGroup){
        wordGroups.add(wordGroup);
        // Groups are ordered by WordFileComparator; as with words, every row rebinds.
        Collections.sort(wordGroups, new WordFileComparator());
        notifyDataSetChanged();
    }

    public void appendFilesToList(ArrayList<WordGroup> wordGroups){
        // Each item goes through the single-item path, so the list is sorted and rebound once per
        // item.
        for (WordGroup wordGroup : wordGroups) {
            appendFileToList(wordGroup);
        }
    }

    private boolean checkRecurrence(SimpleWord word){
        // Relies on SimpleWord equality through ArrayList.contains.
        return words.contains(word);
    }

    @Override
    public void deleteSelection() {
        List<Integer> selectedItemPositions = getSelectedItems();

        // sort pour les get dans l'ordre
        Collections.sort(selectedItemPositions);
        // reverse pour supprimer les plus grands en premier
        Collections.reverse(selectedItemPositions);
        for(int position : selectedItemPositions) {

            // Positions are processed highest first, so every word is removed before any group;
            // while words go, the group count used in the word index stays fixed, and each removal
            // leaves lower positions valid.
            switch (WordTypeCell.fromValue(getItemViewType(position))) {

                case WORD:
                    int indexWord = position - wordGroups.size() - getPreviousNbHeader(position);
                    words.remove(indexWord);
                    break;

                case FILE:
                    // A group's index does not depend on the word count, so it stays correct while
                    // groups are removed.
                    int indexWordFile = position - getPreviousNbHeader(position);
                    wordGroups.remove(indexWordFile);
            }
            notifyItemRemoved(position);
        }
        disableSelectionMode();
    }

    private int getPreviousNbHeader(int position){
        // Number of headers before a position: none for the first header, one for groups and the
        // second header, two for words.
        switch (WordTypeCell.fromValue(getItemViewType(position))) {

            case SECONDHEADER:
                return 1;
            case FIRSTHEADER:
                return 0;
            case WORD:
                return 2;
            case FILE:
                return 1;
            default:
                return 0;
        }
    }

    public ArrayList<SimpleWord> getWords() {
        return words;
    }

    public ArrayList<WordGroup> getWordGroups() {
        return wordGroups;
    }
}
