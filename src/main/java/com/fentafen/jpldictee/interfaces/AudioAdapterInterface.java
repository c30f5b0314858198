package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.customsUIObjects.AudiosCellHolder;

/**
 * Callbacks from audio list cells back to the adapter that owns them.
 */
public interface AudioAdapterInterface {

    void cellClicked(AudiosCellHolder holder, int position);

    void deleteCell(int position);

    boolean isOnSelectionMode();

    void setCellWithPlayer(int position);
}
