/*
 * A RecyclerView holder for a single word row, showing the word's written form and spoken form. It
 * passes the view and click listener to SelectableViewHolder.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.view.View;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.customsObjectsDatas.SimpleWord;
import com.fentafen.jpldictee.interfaces.ClickHolderListener;

public class WordHolder extends SelectableViewHolder {

    private TextView title;
    private TextView spokenLabel;

    public WordHolder(View view, ClickHolderListener clickListener) {
        super(view, clickListener);

        this.title = view.findViewById(R.id.titleWord);
        this.spokenLabel = view.findViewById(R.id.spokenWord);
    }

    /**
     * Both labels are overwritten on every bind, so a recycled holder never keeps the previous
     * word's text.
     */
    public void update(SimpleWord word) {
        this.title.setText(word.getWrittenForm());
        this.spokenLabel.setText(word.getSpokenForm());
    }
}
