/*
 * Adds to the network-error callbacks one method that receives the user settings as a JSONObject.
 */
package com.fentafen.jpldictee.interfaces;

import org.json.JSONObject;

public interface SettingInterface extends NetworkErrorInterface {

    void displayUserSetting(JSONObject json);
}
