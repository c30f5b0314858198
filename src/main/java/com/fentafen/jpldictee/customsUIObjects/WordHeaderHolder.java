/*
 * A RecyclerView holder for a section header row. It finds the titleHeader text view once, and
 * update rebinds its text on each bind.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fentafen.jpldictee.R;

public class WordHeaderHolder extends RecyclerView.ViewHolder {

    private TextView title;

    public WordHeaderHolder(@NonNull View itemView) {
        super(itemView);

        this.title = itemView.findViewById(R.id.titleHeader);
    }

    public void update(String title) {
        this.title.setText(title);
    }
}
