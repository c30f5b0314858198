package com.fentafen.jpldictee.fingerPrint;

import android.content.Context;

import com.fentafen.jpldictee.CustomExceptions.NoPasswordInKeychainException;
import com.securepreferences.SecurePreferences;

/**
 * Stores credentials in SecurePreferences. Each password is keyed by the email address.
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

    public void addCredentials(String email, String password){
        prefStore.edit().putString("username",email).apply();
        prefStore.edit().putString(email + "_password",password).apply();
    }
    /**
     * A password that is missing and one stored as an empty string both throw.
     */
    public String getPassword(String email) throws NoPasswordInKeychainException {
        String password = prefStore.getString(email + "_password","");

        if(password.isEmpty()){
            throw new NoPasswordInKeychainException();
        }

        return password;
    }

    /**
     * Returns normally only when a non-empty password is stored for this email.
     */
    public void hasPasswordFor(String email) throws NoPasswordInKeychainException {

        getPassword(email);

    }

}
