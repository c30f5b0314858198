/*
 * Base for lists that switch between NormalMode and SelectMode: a long click enters SelectMode and
 * selects the pressed row, later clicks toggle rows, and disableSelectionMode returns to
 * NormalMode and clears all selections. Selected positions live in a SparseBooleanArray that
 * subclasses read when binding and deleting. listener must be set by the subclass before any long
 * click, since the selection paths call it.
 */
package com.fentafen.jpldictee.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import com.fentafen.jpldictee.enumerations.ListChoiceMode;
import com.fentafen.jpldictee.interfaces.ClickHolderListener;
import com.fentafen.jpldictee.interfaces.ListAdapterListener;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter extends RecyclerView.Adapter
        implements ClickHolderListener {

    protected ListAdapterListener listener;
    protected ListChoiceMode choiceMode = ListChoiceMode.NormalMode;
    protected SparseBooleanArray selectedItem = new SparseBooleanArray();

    //region Selection
    protected void switchSelectionState(int position){
        // Unselecting deletes the key instead of storing false, so size() equals the number of
        // selected rows.
        if(selectedItem.get(position))
            selectedItem.delete(position);
        else
            selectedItem.put(position, true);
        notifyItemChanged(position);
        listener.updateOptionMenuTitle(choiceMode);
    }

    protected void clearSelectedState(){
        selectedItem.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemsCount(){
        return selectedItem.size();
    }

    protected List<Integer> getSelectedItems(){
        List<Integer> items = new ArrayList<>(selectedItem.size());
        // SparseBooleanArray keeps its keys in ascending order, so the list comes out sorted by
        // position.
        for(int i = 0; i < selectedItem.size(); i++){
            items.add(selectedItem.keyAt(i));
        }
        return items;
    }

    public abstract void deleteSelection();

    @Override
    public void onItemClicked(int position) {
        if(choiceMode == ListChoiceMode.SelectMode)
            switchSelectionState(position);
    }

    @Override
    public boolean onItemLongClicked(int position) {
        choiceMode = ListChoiceMode.SelectMode;
        listener.updateOptionMenu(choiceMode);
        // Rebind every row so it shows the selection mode before the pressed row is toggled.
        notifyDataSetChanged();
        onItemClicked(position);

        return true;
    }

    public void disableSelectionMode(){
        choiceMode = ListChoiceMode.NormalMode;
        listener.updateOptionMenu(choiceMode);
        clearSelectedState();
    }

    public ListChoiceMode getChoiceMode(){
        return choiceMode;
    }
    //endregion
}
