/*
 * Adds to the upload-count and network-error callbacks one method that receives the loaded list of
 * AudioData.
 */
package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.customsObjectsDatas.AudioData;

import java.util.ArrayList;

public interface AudiosInterface extends AudioUploadingInterface {

    void audioLoaded(ArrayList<AudioData> array);
}
