/*
 * Names five audio states; Java serializes enum constants by their name.
 */
package com.fentafen.jpldictee.enumerations;

import java.io.Serializable;

public enum StateAudio implements Serializable{
    transcribing,
    synchronised,
    not_Synchronised,
    failed_transcription,
    deleting
}
