/*
 * Adds to the network-error callbacks two handlers, one for the JSON of loaded matrices and one
 * for the JSON of a successful save.
 */
package com.fentafen.jpldictee.interfaces;

import org.json.JSONObject;

public interface MatriceNetworkListener extends NetworkErrorInterface {

    void matricesLoaded(JSONObject json);

    void saveSuccess(JSONObject json);
}
