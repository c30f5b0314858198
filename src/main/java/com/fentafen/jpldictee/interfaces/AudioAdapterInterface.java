/*
 * Contract an adapter implements so its cells can report clicks by holder and position, ask for
 * deletion, check selection mode, mark the cell with a player and reach the AudioData list.
 */
package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.customsObjectsDatas.AudioData;
import com.fentafen.jpldictee.customsUIObjects.AudiosCellHolder;

import java.util.ArrayList;

public interface AudioAdapterInterface {

    void cellClicked(AudiosCellHolder holder, int position);

    void deleteCell(int position);

    boolean isOnSelectionMode();

    void setCellWithPlayer(int position);

    ArrayList<AudioData> getDataSource();
}
