/*
 * Recipient callbacks on top of network errors: a save is needed, recipients arrive as a
 * JSONArray, a save or a send succeeded, and a cell is deleted by position.
 */
package com.fentafen.jpldictee.interfaces;

import org.json.JSONArray;

public interface RecipientsInterface extends NetworkErrorInterface {

    void notifyNeedSave();

    void recipientsReceived(JSONArray recipients);

    void saveSuccess();

    void sendSuccess();

    void deleteCell(int position);
}
