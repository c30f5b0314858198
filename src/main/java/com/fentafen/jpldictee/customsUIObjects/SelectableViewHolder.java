/*
 * Base row holder for lists with a selection mode: forwards clicks and long clicks by adapter
 * position, and slides a selection checkbox in or out when the list's choice mode changes. The
 * onScreen flag keeps the animations from replaying when the same mode is set again.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.enumerations.ListChoiceMode;
import com.fentafen.jpldictee.interfaces.ClickHolderListener;

public abstract class SelectableViewHolder
    extends RecyclerView.ViewHolder
    implements View.OnClickListener,
               View.OnLongClickListener
{

    /**
     * INNER VIEWS
     */

    protected CheckBox selectionCheckBox;
    /**
     * True once the checkbox has slid in; it keeps each animation from restarting when the mode is
     * unchanged.
     */
    protected boolean onScreen = false;

    /**
     * INTERFACE
     */

    protected ClickHolderListener listener;

    /**
     * HOLDER CONSTRUCTOR
     *
     * @param listener listener
     * @param view current view
     */

    SelectableViewHolder(@NonNull View view, ClickHolderListener listener) {

        super(view);

        this.selectionCheckBox = view.findViewById(R.id.selectionCheckBox);
        this.listener = listener;

        // With no listener the row takes no clicks, so onClick and onLongClick never meet a null
        // listener.
        if(listener != null) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

    }

    /**
     * CHECK BOX SELECTION
     * @param state currentSelectionState
     * @param isChecked whether the row is selected
     */
    public void setChoiceMode(ListChoiceMode state, Boolean isChecked) {

        switch (state) {

            case NormalMode:

                if (this.onScreen) {

                    this.onScreen = false;
                    // Slides the box left by its own width; fillAfter keeps it there until it is
                    // hidden and unchecked at the end.
                    TranslateAnimation animation  = new TranslateAnimation(0.0f, - selectionCheckBox.getWidth(), 0.0f, 0.0f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            selectionCheckBox.setVisibility(View.GONE);
                            selectionCheckBox.setChecked(false);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    selectionCheckBox.startAnimation(animation);

                }

                break;

            case SelectMode:

                // Visibility and checked state are set on every call, so rebinding in select mode
                // refreshes the box even when it is already shown.
                selectionCheckBox.setVisibility(View.VISIBLE);
                selectionCheckBox.setChecked(isChecked);

                if (!this.onScreen) {

                    this.onScreen = true;
                    // Slides in horizontally from a distance equal to the row's height.
                    TranslateAnimation animation  = new TranslateAnimation(- itemView.getHeight(), 0.0f, 0.0f, 0.0f);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    selectionCheckBox.startAnimation(animation);

                }

                break;

        }

    }

    /**
     * LONG CLICK ACTION
     * @param view clicked view
     * @return long click status
     */

    @Override
    public boolean onLongClick(View view) {

        listener.onItemLongClicked(getAdapterPosition());
        // Returning true consumes the long press, so no click follows it.
        return true;


    }

    /**
     * CLICK ACTION
     * @param view clicked view
     */

    @Override
    public void onClick(View view) {

        listener.onItemClicked(getAdapterPosition());

    }
}
