/*
 * Shows a list of AudioData rows in a RecyclerView where at most one row, the one at cellPlayed,
 * is inflated with the player layout and every other row with the plain audio layout. A plain
 * click either opens the player on that row or, while selection mode is on, toggles the row's
 * index in itemsSelected; startSelection closes any open player first. deleteSelectedItems removes
 * the chosen rows from the highest index down, deleting not_Synchronised audio from local storage
 * and handing other audio to ApiClient. Holders call back through AudioAdapterInterface, and the
 * adapter keeps references to the current player holder and to the holder bound at position 0.
 */
package com.fentafen.jpldictee.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsUIObjects.AudiosCellHolder;
import com.fentafen.jpldictee.customsUIObjects.AudiosCellWithPlayerHolder;
import com.fentafen.jpldictee.enumerations.StateAudio;
import com.fentafen.jpldictee.interfaces.AudioAdapterInterface;
import com.fentafen.jpldictee.interfaces.HistoricCellWithPlayerInterface;
import com.fentafen.jpldictee.networkFiles.ApiClient;

import java.util.ArrayList;
import java.util.Collections;

public class AudiosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AudioAdapterInterface {

    private ArrayList<AudioData> dataSource = new ArrayList<>();
    /**
     * Row indexes ticked in selection mode; emptied after deletion or cancellation.
     */
    ArrayList<Integer> itemsSelected = new ArrayList<>();
    /**
     * Holder that currently shows the player: set whenever a player holder is created or bound,
     * and set to null when the player is closed with -1.
     */
    HistoricCellWithPlayerInterface historicCellWithPlayerInterface;
    /**
     * Index of the row showing the player, or -1 when no row does; getItemViewType reads it to
     * pick each row's layout.
     */
    private int cellPlayed = -1;
    private RecyclerView recyclerView;
    private Context context;
    boolean onSelection = false;
    /**
     * Holder last bound at position 0, of either type, handed out by getFirstCell.
     */
    private AudiosCellHolder firtsCell;

    private static int TYPE_CELL = 0;
    private static int TYPE_CELL_WITH_PLAYER = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_CELL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_cell, parent, false);
            return new AudiosCellHolder(view, AudiosAdapter.this, context);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_cell_with_player, parent, false);
            AudiosCellWithPlayerHolder holder = new AudiosCellWithPlayerHolder(view, AudiosAdapter.this, context);
            historicCellWithPlayerInterface = holder;
            return holder;

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the row equal to cellPlayed gets the player layout, so changing cellPlayed and
        // notifying the old and new rows swaps their layouts.
        if (position != cellPlayed) {
            return TYPE_CELL;
        } else {
            return TYPE_CELL_WITH_PLAYER;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == TYPE_CELL) {
            AudiosCellHolder theHolder = (AudiosCellHolder) holder;
            theHolder.update(dataSource.get(position), itemsSelected.contains(position));
            if (position == 0) {
                firtsCell = theHolder;
            }
        } else {
            AudiosCellWithPlayerHolder theHolder = (AudiosCellWithPlayerHolder) holder;
            theHolder.update(dataSource.get(position), itemsSelected.contains(position));
            historicCellWithPlayerInterface = theHolder;
            if (position == 0) {
                firtsCell = theHolder;
            }
        }


    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public AudiosAdapter(final ArrayList<AudioData> inDataSource, RecyclerView recyclerView, Context context) {
        dataSource = inDataSource;
        this.recyclerView = recyclerView;
        this.context = context;
    }

    @Override
    public void cellClicked(AudiosCellHolder holder, int position) {
        if(onSelection){
            if(itemsSelected.contains(position)){
                // indexOf gives the list slot holding this Integer; passing position straight to
                // remove(int) would drop whatever sits at that slot instead. The holder is updated
                // directly, without a rebind.
                itemsSelected.remove(itemsSelected.indexOf(position));
                holder.setIsSelected(false);
            }
            else {
                itemsSelected.add(position);
                holder.setIsSelected(true);
            }

        }else {
            setCellWithPlayer(position);
        }

    }

    @Override
    public void setCellWithPlayer(final int position) {
        // Stop the previous player and ask for its row to rebind; the rebind runs on a later
        // layout pass, after cellPlayed is reassigned below, so that row comes back as a plain
        // cell.
        if (cellPlayed != -1 && historicCellWithPlayerInterface != null) {
            historicCellWithPlayerInterface.resetPlayer();
            notifyItemChanged(cellPlayed);
        }
        cellPlayed = position;
        if (position != -1) {
            notifyItemChanged(position);
        } else {
            historicCellWithPlayerInterface = null;
        }
    }

    public int getCellPlayed() {
        return cellPlayed;
    }

    @Override
    public void deleteCell(int indexToRemove) {

        // Out-of-range indexes, including -1, are ignored. A removal above the player row moves
        // cellPlayed with it.
        if (indexToRemove > -1 && indexToRemove < dataSource.size()) {
            dataSource.remove(indexToRemove);
            // Example: with the player on row 5, removing row 2 moves cellPlayed to 4 so it stays
            // on the same audio.
            if (indexToRemove < cellPlayed) {
                cellPlayed--;
            }
            notifyItemRemoved(indexToRemove);
        }

    }


    public ArrayList<AudioData> getDataSource() {
        return dataSource;
    }

    public HistoricCellWithPlayerInterface getHistoricCellWithPlayerInterface() {
        return historicCellWithPlayerInterface;
    }


    public AudiosCellHolder getFirstCell() {
        if (firtsCell == null)
            return null;
        return firtsCell;
    }

    public void deleteSelectedItems() {
        onSelection = false;
        // sort items, ordre croissant (par ordre d'indexe)

        Collections.sort(itemsSelected);

        // reverse, donc ordre decroissant
        Collections.reverse(itemsSelected);

        // pour chacun des items selectionnés

        for (int indexInteger : itemsSelected) {
            // Descending order means each removal shifts only rows at higher indexes, which were
            // already handled; a selection of 1, 7 and 4 is processed as 7, 4, 1. An index past
            // the end is clamped to the last row.
            int index = indexInteger;
            if (index >= dataSource.size()) {
                index = dataSource.size() - 1;
            }
            AudioData toDelete = dataSource.get(index);
            // not_Synchronised audio is deleted from local storage by file name, and its row is
            // removed only when that call returns true.
            if (toDelete.getStateAudio() == StateAudio.not_Synchronised) {
                if (Utils.deleteInLocalByNameFile(toDelete.getNameFile(), context)) {
                    deleteCell(index);
                }
            } else {
                // Other audio is deleted through ApiClient by id; the holder is null when the row
                // is not laid out, so the activity indicator appears only on visible rows.
                AudiosCellHolder holder = (AudiosCellHolder) recyclerView.findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    holder.showActivityIndicator();
                }
                ApiClient.getInstance().deleteAudioById(holder, context, toDelete.getId());
            }
        }
        // Emptying the list after the loop leaves no stale indexes for the next selection.
        itemsSelected.clear();
    }

    public void cancelSelection() {
        onSelection = false;
        itemsSelected.clear();
        // Full rebind so every ticked row is redrawn unselected.
        notifyDataSetChanged();
    }

    public void startSelection() {
        onSelection = true;
        // Entering selection closes any open player through the -1 path of setCellWithPlayer.
        setCellWithPlayer(-1);
    }
    @Override
    public boolean isOnSelectionMode(){
        return onSelection;
    }
}
