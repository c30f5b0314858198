/*
 * Receives audio changes pushed over the socket: created and updated audio as AudioData, deleted
 * audio by integer id.
 */
package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.customsObjectsDatas.AudioData;

public interface WebSocketInterface {

    void socketCreate(AudioData audio);
    void socketUpdate(AudioData audio);
    void socketDelete(int id);
}
