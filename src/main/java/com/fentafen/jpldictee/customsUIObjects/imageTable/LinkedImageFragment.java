/*
 * The grid shows the linked images, and its last position is the add tile. A tap on that tile
 * opens a dialog whose callbacks start the camera or the picker. onActivityResult then links the
 * resulting file through the adapter at the pointer time stored in the arguments. A long press
 * remembers the position, and the dialog's callbacks delete that entry or change its time in
 * imagesLinked, then refresh the adapter. The adapter reports its tile count through
 * onRowQuantityUpdated, which widens the grid to fit.
 */
package com.fentafen.jpldictee.customsUIObjects.imageTable;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.customsObjectsDatas.Imagelink;
import com.fentafen.jpldictee.interfaces.ImageAdapteurInterface;
import com.fentafen.jpldictee.interfaces.ImageLinkActionListerner;
import com.fentafen.jpldictee.interfaces.OnDeleteImageListener;
import com.fentafen.jpldictee.interfaces.OnUpdateImageTimeListener;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Strip of the images linked to a recording, shown over the waveform. The add tile takes a photo
 * or picks one from the gallery, linked at the pointer time; a long press on an image deletes it
 * or moves its time.
 */
public class LinkedImageFragment extends Fragment implements ImageAdapteurInterface, ImageLinkActionListerner,
        OnDeleteImageListener, OnUpdateImageTimeListener {

    /**
     * The two request codes tell the camera result from the picker result in onActivityResult.
     */
    private static final int TAKE_IMAGE = 1;
    private static final int PICK_IMAGE = 2;

    private ArrayList<Imagelink> imagesLinked = new ArrayList<>();
    private ImageAdapter imageAdapter;
    private GridView gridView;
    /**
     * File the camera writes the photo being taken into.
     */
    private File photoFile;
    /**
     * Index set by the long press and read later by deleteImage and updateImageTime.
     */
    private int selectedPosition;

    public LinkedImageFragment() {
        // The system recreates fragments through the no-argument constructor and restores their
        // arguments; this one stores zeros.
        this(0, 0);
    }

    /**
     * @param audioDuration   duration of the recording in ms
     * @param pointerPosition time in s at which new images are linked
     */
    public LinkedImageFragment(double audioDuration, double pointerPosition) {
        // The times are kept in the arguments rather than in fields, so they survive the fragment
        // being recreated.
        Bundle arguments = new Bundle();
        arguments.putDouble("audioDuration", audioDuration);
        arguments.putDouble("pointerPosition", pointerPosition);
        setArguments(arguments);
    }

    /**
     * Only keeps a copy of the list, the adapter empties its own list when the fragment goes.
     */
    public void setImagesLinked(ArrayList<Imagelink> imagesLinked) {
        // A null list becomes an empty one. Copying keeps the edits made here out of the caller's
        // list.
        this.imagesLinked = imagesLinked == null ? new ArrayList<>() : new ArrayList<>(imagesLinked);
    }

    /**
     * Returns the fragment's own list, with deletions and time changes applied.
     */
    public ArrayList<Imagelink> getImagesLinked() {
        return imagesLinked;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linked_image, container, false);
        gridView = view.findViewById(R.id.linkedImagesGridView);
        imageAdapter = new ImageAdapter(imagesLinked, gridView, getActivity(), this);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener((parent, item, position, id) -> {
            // Taps on image tiles do nothing; only the add tile opens the action dialog.
            if (imageAdapter.isLastItem(position)) {
                ImageLinkedActionDialog dialog = new ImageLinkedActionDialog(getActivity());
                dialog.setOnImageLinkActionListener(this);
                dialog.show();
            }
        });
        gridView.setOnItemLongClickListener((parent, item, position, id) -> {
            if (imageAdapter.isLastItem(position)) {
                // Returning false leaves the long press on the add tile unconsumed.
                return false;
            }
            selectedPosition = position;
            // The dialog takes times in seconds, from 0 to the recording's length, while the
            // argument is stored in ms.
            double maxTime = Utils.mSecToSec(getArguments().getDouble("audioDuration"));
            ImageLinkedLongClickActionDialog dialog = new ImageLinkedLongClickActionDialog(getActivity(), 0,
                    imagesLinked.get(position).getAtTime(), maxTime);
            dialog.setOnDeleteImageListener(this);
            dialog.setOnUpdateImageTimeListener(this);
            dialog.show();
            return true;
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // The adapter is null when no view was ever created, so there is nothing to clear.
        if (imageAdapter != null) {
            gridView.setAdapter(null);
            imageAdapter.clearAll();
        }
        super.onDestroy();
    }

    @Override
    public void onRowQuantityUpdated(int nbViews) {
        // One square column per tile. Posted, because the grid's height is known only after
        // layout; the width is set again only when it changes.
        gridView.post(() -> {
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            // One square tile per column, for example 3 tiles in a 120 px high grid give a 360 px
            // wide grid.
            int width = nbViews * gridView.getHeight();
            if (params.width != width) {
                params.width = width;
                gridView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void handleTakeNewImage() {
        if (!Utils.checkCameraPermission((AppCompatActivity) getActivity())) {
            return;
        }
        try {
            // The target file is created before the camera starts, because the camera writes into
            // it through EXTRA_OUTPUT.
            photoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The files dir is private, so the camera gets a content URI through FileProvider and is
        // granted write access to it.
        Uri photoUri = FileProvider.getUriForFile(getActivity(), "com.fentafen.jpldictee.dev.fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_IMAGE);
    }

    @Override
    public void handleAddNewImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                linkImage(photoFile);
            } else {
                // On cancel the empty target file is removed, and nothing is linked.
                photoFile.delete();
            }
            photoFile = null;
        } else if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The picked image is copied into the files dir, so the stored path does not depend on
            // the source content URI.
            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
                File imageFile = createImageFile();
                try (OutputStream out = new FileOutputStream(imageFile)) {
                    IOUtils.copy(in, out);
                }
                // Linking happens only after the inner try has closed the output, so the file is
                // complete.
                linkImage(imageFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File createImageFile() throws IOException {
        // createTempFile picks a unique "image…jpg" name, so new files never overwrite each other.
        return File.createTempFile("image", ".jpg", getActivity().getFilesDir());
    }

    private void linkImage(File imageFile) {
        // Every new image takes the pointer time given when the fragment was built, not the
        // current playback position.
        imageAdapter.addImageLink(new Imagelink(getArguments().getDouble("pointerPosition"), imageFile.getAbsolutePath()));
    }

    @Override
    public void deleteImage() {
        // remove returns the entry, and its own image is deleted with it.
        imagesLinked.remove(selectedPosition).deleteImage();
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateImageTime(double time) {
        imagesLinked.get(selectedPosition).setAtTime(time);
        imageAdapter.notifyDataSetChanged();
    }
}
