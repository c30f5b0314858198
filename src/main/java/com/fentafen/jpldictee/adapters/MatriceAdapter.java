/*
 * Lists Matrice objects for MatriceActivity, lets the user mark at most one as the current
 * matrice, and supports multi-select deletion through SelectableAdapter. The current matrice's id
 * and name are written to the app SharedPreferences under keys prefixed with the current user, and
 * the activity is told whether the id still has to be written after saving. Deleted matrices with
 * a nonzero id are collected in matricesIdRemoved, which callers read through its getter.
 */
package com.fentafen.jpldictee.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.activities.MatriceActivity;
import com.fentafen.jpldictee.customsObjectsDatas.Matrice;
import com.fentafen.jpldictee.customsUIObjects.MatriceHolder;
import com.fentafen.jpldictee.interfaces.MatriceHolderListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatriceAdapter extends SelectableAdapter implements MatriceHolderListener{

    private ArrayList<Matrice> matrices = new ArrayList<>();
    private MatriceActivity parent;
    /**
     * Ids of deleted matrices; an id of 0 is never added.
     */
    private ArrayList<Integer> matricesIdRemoved = new ArrayList<>();
    private String key;
    private String nameKey;
    SharedPreferences preference;

    public MatriceAdapter(MatriceActivity parent) {
       super();
        this.parent = parent;
        // The activity also serves as the ListAdapterListener that SelectableAdapter calls for
        // option menu updates.
        listener = parent;
        preference = parent.getSharedPreferences("app", Context.MODE_PRIVATE);
        // Both keys are the stored currentUser string followed by a fixed suffix, so each user has
        // separate preference entries.
        key = preference.getString("currentUser", "").concat("id_matrice");
        nameKey = preference.getString("currentUser", "").concat("name_matrice");
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.parent).inflate(R.layout.matrice_cell, parent, false);

        return new MatriceHolder(view, this, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MatriceHolder theHolder = (MatriceHolder) holder;
        theHolder.update(matrices.get(position));
        theHolder.setChoiceMode(choiceMode, selectedItem.get(position));

    }

    @Override
    public int getItemCount() {
        return matrices.size();
    }

    public ArrayList<Matrice> getMatrices() {
        return matrices;
    }

    public ArrayList<Integer> getMatricesIdRemoved() {
        return matricesIdRemoved;
    }

    public void addDynamically(Matrice m) {
        matrices.add(m);
        Collections.sort(matrices);
        // After sorting, indexOf finds the new item's slot so only that row is animated in.
        notifyItemInserted(matrices.indexOf(m));
    }

    @Override
    public void deleteSelection() {
        List<Integer> selectedItemPositions = getSelectedItems();

        // sort pour les get dans l'ordre
        Collections.sort(selectedItemPositions);
        // reverse pour supprimer les plus grands en premier
        Collections.reverse(selectedItemPositions);
        // Positions are handled highest first so each remove leaves lower positions valid. A
        // matrice in use is deselected first, which resets the stored id and name.
        for (int position : selectedItemPositions) {
            int id = matrices.get(position).getId();
            if(matrices.get(position).isCurrentUsed()) {
                selectedMatriceUpdated(matrices.get(position), false);
            }
            if (id != 0)
                matricesIdRemoved.add(id);
            matrices.remove(position);
            notifyItemRemoved(position);
        }
        disableSelectionMode();
    }

    @Override
    public void selectedMatriceUpdated(Matrice m, boolean selected) {
        // Only one matrice can be current: all are unselected, m gets the requested state, then
        // every row rebinds.
        unSelectAllMatrice();
        m.setCurrentUsed(selected);
        notifyDataSetChanged();
        // Three cases: deselecting stores id 0 and a blank name; selecting a matrice with id 0
        // stores only its name and tells the parent the id must be updated after saving; selecting
        // one with a nonzero id stores both id and name.
        if (!selected) {
            parent.setNeedUpdateIdAfterSave(false);
            preference.edit().putInt(key, 0).putString(nameKey, "").apply();
        } else if (m.getId() == 0) {
            parent.setNeedUpdateIdAfterSave(true);
            preference.edit().putString(nameKey, m.getName()).apply();
        } else {
            parent.setNeedUpdateIdAfterSave(false);
            preference.edit().putInt(key, m.getId()).putString(nameKey, m.getName()).apply();
        }
    }

    private void unSelectAllMatrice(){
        for(Matrice matrice : matrices){
            matrice.unSelect();
        }
    }

    public String getSelectedMatriceName(){
        // Returns the name of the first matrice marked current, or an empty string when none is.
        for (Matrice matrice : matrices) {
            if(matrice.isCurrentUsed()){
                return matrice.getName();
            }
        }
        return "";
    }

    public String getKey(){
        return key;
    }

}
