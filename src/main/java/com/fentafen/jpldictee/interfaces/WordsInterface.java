/*
 * Adds to the network-error callbacks handlers for received JSON and for a successful save.
 */
package com.fentafen.jpldictee.interfaces;

import org.json.JSONObject;

public interface WordsInterface extends NetworkErrorInterface {

    void jsonToData(JSONObject json);

    void saveSuccess();
}
