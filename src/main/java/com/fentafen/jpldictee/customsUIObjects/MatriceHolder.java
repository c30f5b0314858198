/*
 * Binds one matrix row: its name, creation date and a switch showing whether it is the one in use.
 * Clicks and long clicks come from SelectableViewHolder; switch changes are forwarded to the
 * MatriceHolderListener with the matrix bound last.
 */
package com.fentafen.jpldictee.customsUIObjects;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.customsObjectsDatas.Matrice;
import com.fentafen.jpldictee.interfaces.ClickHolderListener;
import com.fentafen.jpldictee.interfaces.MatriceHolderListener;

public class MatriceHolder extends SelectableViewHolder implements CompoundButton.OnCheckedChangeListener {

    private Matrice currentMatrice;

    private TextView nameText;
    private TextView createdAtText;
    private Switch selected;

    private MatriceHolderListener listener;

    /**
     * HOLDER CONSTRUCTOR
     *
     * @param itemView the current view
     */
    public MatriceHolder(@NonNull View itemView, ClickHolderListener listener, MatriceHolderListener listenerMatrice) {

        super(itemView, listener);

        this.nameText = itemView.findViewById(R.id.matriceName);
        this.createdAtText = itemView.findViewById(R.id.matriceCreatedAt);
        this.selected = itemView.findViewById(R.id.matriceSelected);
        // Registered before update, so the setChecked in update also reaches onCheckedChanged.
        this.selected.setOnCheckedChangeListener(this);
        this.listener = listenerMatrice;

    }

    public void update(Matrice matrice) {

        currentMatrice = matrice;
        this.nameText.setText(matrice.getName());
        this.createdAtText.setText(matrice.getCreatedAt());
        this.selected.setChecked(matrice.isCurrentUsed());

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        if(compoundButton.isShown()) { // Is user action -> shown
            // Sends the switch's current state together with the matrix bound in update.
            this.listener.selectedMatriceUpdated(currentMatrice, selected.isChecked());
        }

    }
}
