/*
 * A bottom-sheet dialog offering three choices for adding an image: take a photo, pick one from
 * the gallery, or cancel. Every button click dismisses the dialog first. Camera and gallery clicks
 * are then forwarded to the ImageLinkActionListerner registered with setOnImageLinkActionListener.
 * Cancel matches no case, so it only closes the sheet. Without a listener, any click just
 * dismisses and logs an error.
 */
package com.fentafen.jpldictee.customsUIObjects.imageTable;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.interfaces.ImageLinkActionListerner;

public class ImageLinkedActionDialog extends BottomSheetDialog implements View.OnClickListener {

    ImageLinkActionListerner listener;

    Button cameraButton;
    Button galleryButton;

    public ImageLinkedActionDialog(@NonNull Context context) {
        super(context);
        // Only this constructor sets cancelable explicitly. The other constructors rely on the
        // superclass or on their argument.
        setCancelable(true);
    }

    public ImageLinkedActionDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected ImageLinkedActionDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window is stretched to fill the screen before the content is set. The title feature
        // is removed before setContentView, which Android requires.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_linked_action);

        cameraButton = findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(this);

        galleryButton = findViewById(R.id.galleryButton);
        galleryButton.setOnClickListener(this);

        Button cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
    }

    public void setOnImageLinkActionListener(ImageLinkActionListerner listener) {
        this.listener = listener;
    }

    // Check the image link action listener
    private boolean checkListenerIsNull() {
        if (this.listener == null) {
            Log.e("Image Listener", "checkListenerNotNull: Listener is null");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the listener check closes the sheet even when nothing is registered to
        // handle the choice.
        this.dismiss();
        if (checkListenerIsNull()) return;

        switch (v.getId()) {
            case R.id.cameraButton:
                this.listener.handleTakeNewImage();
                break;

            case R.id.galleryButton:
                this.listener.handleAddNewImage();
                break;
        }
    }
}
