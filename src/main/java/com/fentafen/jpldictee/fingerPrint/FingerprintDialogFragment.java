/*
 * A dialog that shows fingerprint instructions and feedback while a caller runs authentication
 * elsewhere. The caller registers a callback with setFingerprintDialogCallback, shows the dialog,
 * then calls showRetryMessage or showInstruction to update the single instruction TextView.
 * Cancelling or any other dismissal reaches onDismiss, which notifies the callback and resets the
 * text to the default instructions, so the retained instance is ready for its next showing.
 */
package com.fentafen.jpldictee.fingerPrint;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.interfaces.IFingerprintDialogCallback;

public class FingerprintDialogFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnDismissListener  {
    private View mFingerprintContent;
    private Button mCancelButton;
    private TextView instructionTextView;

    private IFingerprintDialogCallback fingerprintDialogCallback;

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeping the instance keeps its fields, including the registered callback, across
        // configuration changes.
        setRetainInstance(true);
        // The Material dialog theme needs API 21, which is why this method carries the TargetApi
        // annotation.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        // Taps outside the dialog are ignored, so it stays open during a scan.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setTitle(R.string.fingerprint_dialog_title);

        // These views exist only once this method has run, so showRetryMessage and showInstruction
        // must not be called before the view is created.
        mCancelButton = v.findViewById(R.id.cancel_button);

        instructionTextView = v.findViewById(R.id.fingerprint_instruction);

        mCancelButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void setFingerprintDialogCallback(IFingerprintDialogCallback fingerprintDialogCallback){
        this.fingerprintDialogCallback = fingerprintDialogCallback;
    }

    private void showInstructionsMessage() {
        instructionTextView.setText(R.string.fingerprint_instructions);
    }

    public void showRetryMessage(){
        instructionTextView.setText(R.string.fingerprint_try_again);
        instructionTextView.startAnimation(shakeError());
    }

    private TranslateAnimation shakeError() {
        // Moves the view 10 pixels right and back; CycleInterpolator(7) repeats this seven times
        // over 500 ms, about 71 ms per shake.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(7));
        return shake;
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelButton) {
            // dismiss then leads to onDismiss, which cancels authentication through the callback.
            showInstructionsMessage();
            dismiss();
        }
    }

    public void showInstruction(String message){
        instructionTextView.setText(message);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The callback must be set before any dismissal; FingerprintManager uses this call to
        // cancel the running scan.
        fingerprintDialogCallback.onDismiss();
        // Restores the default text so the next showing has no stale retry or lockout message.
        showInstructionsMessage();

    }
}
