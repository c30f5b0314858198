/*
 * Serializable recorder callbacks on top of upload counts: save success, used and total storage as
 * ints, and a network-error overload that carries the affected AudioData instead of a dialog.
 */
package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.customsObjectsDatas.AudioData;

import java.io.Serializable;

public interface RecordInterface extends AudioUploadingInterface, Serializable {

    void saveSuccess();

    void storageLoaded(int usedStorage, int storageSize);

    void networkError(AudioData audioData);

}
