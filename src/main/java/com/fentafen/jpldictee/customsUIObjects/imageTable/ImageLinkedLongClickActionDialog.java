/*
 * A bottom-sheet dialog shown on a long press of a linked image. It offers a delete button, a
 * validation button, and a seek bar that moves the image's time. The four-argument constructor
 * converts the given time and maximum with Utils.secTomSec. The seek bar works on those converted
 * values, and Utils.mSecToSec converts the chosen value back before it is reported. Other
 * constructors leave both values at 0, which gives an empty seek bar range. Both listeners must be
 * set; if either is missing, any click only dismisses the dialog.
 */
package com.fentafen.jpldictee.customsUIObjects.imageTable;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.interfaces.OnDeleteImageListener;
import com.fentafen.jpldictee.interfaces.OnUpdateImageTimeListener;

public class ImageLinkedLongClickActionDialog extends BottomSheetDialog implements View.OnClickListener {

    private OnDeleteImageListener deleteImageListener;
    private OnUpdateImageTimeListener updateImageTimeListener;

    /**
     * The current and maximum positions, in the units produced by Utils.secTomSec. They are the
     * seek bar's progress and max.
     */
    private double time = 0;
    private double maxTime = 0;

    /**
     * Becomes true once the user touches the seek bar. Only then does validation report a new
     * time.
     */
    private boolean updated = false;

    public ImageLinkedLongClickActionDialog(@NonNull Context context) {
        super(context);
    }

    public ImageLinkedLongClickActionDialog(@NonNull Context context, int theme, double time, double maxTime) {
        super(context, theme);
        this.time = Utils.secTomSec(time);
        this.maxTime = Utils.secTomSec(maxTime);
    }

    protected ImageLinkedLongClickActionDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_linked_long_click_action);

        Button deleteImage_button = findViewById(R.id.delete_button);
        Button valid_button = findViewById(R.id.validation_button);
        SeekBar timeSeekBar = findViewById(R.id.time_seek_bar);
        TextView timeTextView =  findViewById(R.id.time_text_view);

        // If any view is missing from the layout, the method logs and stops, so none of the
        // buttons or the seek bar get listeners.
        if (deleteImage_button == null ||
                valid_button == null ||
                timeSeekBar == null ||
                timeTextView == null) {

            Log.e("null pointer error", "onCreate: Error during setContent View: a object in view is null");
            return;
        }

        deleteImage_button.setOnClickListener(this);
        valid_button.setOnClickListener(this);

        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for user drags and also for the setProgress call below when the value
                // changes, which fills the time label with the starting value.
                time = progress;
                timeTextView.setText(Utils.mSecToTimeStr(time));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Only a touch on the bar marks the dialog as changed, so the initial setProgress
                // does not. The first touch also relabels the validation button as save.
                if (!updated) {
                    updated = true;
                    valid_button.setText(R.string.save);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The max is set before the progress because progress is clamped to the current max. With
        // the default max of 100, a starting time of 15000 would otherwise be cut to 100.
        timeSeekBar.setMax((int)this.maxTime);
        timeSeekBar.setProgress((int)this.time);
    }

    // Check Listener OnDeleteImageListener & OnUpdateImageTimeListener
    private boolean checkListenerIsNull() {
        if (this.deleteImageListener == null || this.updateImageTimeListener == null) {
            Log.w("Image Listener", "checkListenerNotNull: Listener is null");
            return true;
        } else {
            return false;
        }
    }

    public void setOnDeleteImageListener(OnDeleteImageListener deleteImageListener) {
        this.deleteImageListener = deleteImageListener;
    }

    public void setOnUpdateImageTimeListener(OnUpdateImageTimeListener updateImageTimeListener) {
        this.updateImageTimeListener = updateImageTimeListener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, so a click without listeners still dismisses it.
        this.dismiss();
        if (checkListenerIsNull()) return;

        switch (v.getId()) {
            case R.id.delete_button :
                handleDeleteItem();
                break;
            case R.id.validation_button :
                handleValidationAction();
                break;
        }

        this.dismiss();
    }

    private void handleDeleteItem() {
        if (checkListenerIsNull()) return;
        deleteImageListener.deleteImage();
    }

    private void handleValidationAction() {
        if (checkListenerIsNull()) return;
        // Validating without moving the seek bar only closes the dialog. After a drag to 15000,
        // the time is converted back with Utils.mSecToSec before being reported.
        if (this.updated) {
            updateImageTimeListener.updateImageTime(Utils.mSecToSec(this.time));
        }
    }
}
