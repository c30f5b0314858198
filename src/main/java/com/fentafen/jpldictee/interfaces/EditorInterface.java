/*
 * Serializable editor callbacks on top of the upload and network-error ones: a new x position for
 * cursor one, an audio update, a selection-mode state and loaded AudioData info.
 */
package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.CursorManager.CursorManagerButtonsState;
import com.fentafen.jpldictee.customsObjectsDatas.AudioData;

import java.io.Serializable;

public interface EditorInterface extends AudioUploadingInterface, Serializable {

    void onCursorOneMoved(float newCursorX);

    void audioUpdated();

    void setSelectionMode(CursorManagerButtonsState state);

    void infoAudioLoaded(AudioData info);
}
