/*
 * Adds to the network-error callbacks one method that receives an integer count of audio uploads
 * in progress.
 */
package com.fentafen.jpldictee.interfaces;

public interface AudioUploadingInterface extends NetworkErrorInterface {

    void updateAudioUploadingItem(int nbAudioUploading);
}
