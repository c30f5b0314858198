/*
 * Saves the latest username under a fixed key and each password under a key made from its
 * username, then reads passwords back by username, throwing NoPasswordInKeychainException when a
 * password is empty or missing.
 */
package com.fentafen.jpldictee.fingerPrint;

import android.content.Context;

import com.fentafen.jpldictee.CustomExceptions.NoPasswordInKeychainException;
import com.securepreferences.SecurePreferences;

/**
 * Stores credentials in SecurePreferences. Each password is keyed by the username.
 */
public class KeychainManager {

    private SecurePreferences prefStore;

    public KeychainManager(Context context){
        try {
            prefStore = new SecurePreferences(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCredentials(String username, String password){
        // The fixed key holds only the most recent username, while each password gets its own key,
        // so "user1" is stored under "user1_password".
        prefStore.edit().putString("username",username).apply();
        prefStore.edit().putString(username + "_password",password).apply();
    }
    public String getPassword(String username) throws NoPasswordInKeychainException {
        // A missing key defaults to an empty string, so a missing password and an empty one both
        // throw below.
        String password = prefStore.getString(username + "_password","");

        if(password.isEmpty()){
            throw new NoPasswordInKeychainException();
        }

        return password;
    }

    /**
     * Returns normally only when a non-empty password is stored for this username.
     */
    public void hasPasswordFor(String username) throws NoPasswordInKeychainException {

        // The returned password is discarded; only the exception matters to the caller.
        getPassword(username);

    }

}
