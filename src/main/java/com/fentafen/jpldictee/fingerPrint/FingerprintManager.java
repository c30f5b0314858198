/*
 * Runs fingerprint authentication through the Reprint library and uses a dialog to give the user
 * feedback. The constructor links the dialog back to this object and initializes Reprint with the
 * activity, so authenticate can then show the dialog and start a scan. Results update the dialog
 * and are then passed to the IFingerprintCallback. Any dismissal of the dialog, by cancel or after
 * success, calls onDismiss here, which cancels the Reprint scan.
 */
package com.fentafen.jpldictee.fingerPrint;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;
import com.fentafen.jpldictee.interfaces.IFingerprintCallback;
import com.fentafen.jpldictee.interfaces.IFingerprintDialogCallback;

public class FingerprintManager implements IFingerprintDialogCallback{

    private Context context;
    private FragmentManager fragmentManager;
    private Activity parentActivity;
    /**
     * One dialog instance is reused for every authenticate call.
     */
    private FingerprintDialogFragment fingerprintDialog = new FingerprintDialogFragment();
    private IFingerprintCallback fingerprintCallback;


    public FingerprintManager(Activity parentActivity, IFingerprintCallback fingerprintCallback){
        fingerprintDialog.setFingerprintDialogCallback(this);
        this.parentActivity = parentActivity;
        context = parentActivity;
        fragmentManager = parentActivity.getFragmentManager();
        this.fingerprintCallback = fingerprintCallback;

        // Reprint must be initialized before isFingerprintSupported or authenticate is used.
        init();
    }

    public void authenticate() {
        showAuthDialog();

        Reprint.authenticate(new AuthenticationListener() {
            @Override
            public void onSuccess(int moduleTag) {
                // Dismissing triggers onDismiss, so cancelAuthentication also runs after a
                // success.
                fingerprintDialog.dismiss();
                fingerprintCallback.onFingerprintAuthSuccess();
            }

            @Override
            public void onFailure(AuthenticationFailureReason failureReason, boolean fatal,
                                  CharSequence errorMessage, int moduleTag, int errorCode) {
                Log.d("FailureReason", String.valueOf(failureReason));

                // AUTHENTICATION_FAILED and SENSOR_FAILED show the shaking retry text, LOCKED_OUT
                // shows the system's message, and any other reason leaves the dialog text
                // unchanged.
                switch (failureReason) {
                    case AUTHENTICATION_FAILED:
                    case SENSOR_FAILED:
                        fingerprintDialog.showRetryMessage();
                        break;
                    case LOCKED_OUT:
                        fingerprintDialog.showInstruction(String.valueOf(errorMessage));
                        break;
                }
                // Reached for every failure reason, fatal or not; String.valueOf turns a null
                // message into the text "null".
                fingerprintCallback.onFingerprintAuthFailed(String.valueOf(errorMessage));
            }
        });
    }



    public boolean isFingerprintSupported(){
        // True only when a sensor is present and at least one fingerprint is enrolled.
        return Reprint.isHardwarePresent() && Reprint.hasFingerprintRegistered();
    }

    private void init(){

        Reprint.initialize(context);
    }



    private void showAuthDialog(){
        // The tag names this fragment within the FragmentManager.
        fingerprintDialog.show(fragmentManager, "Fingerprint Dialog");
    }

    //IFingerprintDialogCallback interface
    @Override
    public void onDismiss() {
        Reprint.cancelAuthentication();
    }
}
