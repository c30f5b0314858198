/*
 * A RecyclerView holder for one word group row, showing the group's title and its number of words.
 * It has two modes, set by the adapter through setChoiceMode. In normal mode a tap opens
 * DetailsWordsFileActivity with the group's name and words. In select mode a tap reports the
 * adapter position to the ClickHolderListener. A long press reports the position in either mode.
 * The selection checkbox slides in or out, and onScreen records whether it is showing, so each
 * animation runs only when the state actually changes. Both update and setChoiceMode must run
 * before a tap, because onClick reads wordGroup and switches on choiceMode.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.activities.DetailsWordsFileActivity;
import com.fentafen.jpldictee.customsObjectsDatas.WordGroup;
import com.fentafen.jpldictee.enumerations.ListChoiceMode;
import com.fentafen.jpldictee.interfaces.ClickHolderListener;

public class WordFileHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private TextView titleLabel;
    private TextView numberOfItems;
    private CheckBox selectionCheckBox;

    private Context context;
    private ClickHolderListener listener;
    private WordGroup wordGroup;
    private ListChoiceMode choiceMode;
    /**
     * Tracks whether the checkbox is shown, so repeated binds in the same mode do not restart the
     * slide.
     */
    private boolean onScreen = false;

    public WordFileHolder(View view, ClickHolderListener listener, Context context) {
        super(view);

        titleLabel = view.findViewById(R.id.titleFile);
        numberOfItems = view.findViewById(R.id.numberOfItem);
        selectionCheckBox = view.findViewById(R.id.selectionCheckBox);

        this.context = context;
        this.listener = listener;

        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
    }

    /**
     * The count shown is the size of the group's word list, for example "12" for twelve words.
     */
    public void update(WordGroup file) {
        this.wordGroup = file;
        this.titleLabel.setText(file.getTitle());
        this.numberOfItems.setText(String.valueOf(file.getWords().size()));
    }

    public void setChoiceMode(ListChoiceMode mode, Boolean isChecked){

        this.choiceMode = mode;

        switch (mode) {

            case NormalMode:
                if (onScreen) {
                    onScreen = false;

                    // This slides the checkbox left by its own width over 500 ms. fillAfter keeps
                    // it at the end position until the listener hides it and clears its check.
                    TranslateAnimation animation = new TranslateAnimation(0,-this.selectionCheckBox.getWidth(),0,0f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            selectionCheckBox.setVisibility(View.GONE);
                            selectionCheckBox.setChecked(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });

                    this.selectionCheckBox.startAnimation(animation);
                }

                break;
            case SelectMode:
                // Visibility and checked state are applied on every call, even when no animation
                // runs, so a recycled holder shows the current selection.
                this.selectionCheckBox.setVisibility(View.VISIBLE);
                this.selectionCheckBox.setChecked(isChecked);

                if (!onScreen){
                    onScreen = true;
                    // The X offset starts at minus the row height and ends at 0. For a 120 px tall
                    // row, the box starts 120 px to the left and slides into place.
                    TranslateAnimation an = new TranslateAnimation(-this.itemView.getHeight(),0,0,0);
                    an.setDuration(500);
                    an.setFillAfter(true);
                    this.selectionCheckBox.startAnimation(an);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        this.listener.onItemLongClicked(this.getAdapterPosition());
        // Returning true consumes the long press, so no regular click is delivered afterwards.
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (choiceMode) {

            case NormalMode:
                Intent detailsActivityIntent = new Intent(context, DetailsWordsFileActivity.class);
                detailsActivityIntent.putExtra("name", wordGroup.getTitle());
                detailsActivityIntent.putExtra("words", wordGroup.getWords());

                context.startActivity(detailsActivityIntent);
                break;
            case SelectMode:
                this.listener.onItemClicked(this.getAdapterPosition());
                break;
        }

    }
}
