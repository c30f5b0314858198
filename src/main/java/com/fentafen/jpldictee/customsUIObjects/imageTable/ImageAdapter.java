/*
 * A GridView adapter that lays out one tile per image link, plus a trailing tile for adding an
 * image. getCount also resizes the grid to that many columns, so all tiles sit in one row, and it
 * reports the count to the ImageAdapteurInterface. Thumbnails are decoded on a background
 * HandlerThread, scaled so the shorter side is 512 px, and rotated from EXIF data. Each thumbnail
 * is then cached by file name on the main thread, and the grid is refreshed. clearAll empties the
 * list and cache, stops the thread and nulls all three, so the adapter must not be used after it.
 */
package com.fentafen.jpldictee.customsUIObjects.imageTable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentafen.jpldictee.R;
import com.fentafen.jpldictee.Utils;
import com.fentafen.jpldictee.customsObjectsDatas.Imagelink;
import com.fentafen.jpldictee.interfaces.ImageAdapteurInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {

    /**
     * The gap in pixels kept above and below each tile inside the grid's height.
     */
    private static final int MARGIN = 32;

    Context context;
    GridView gridView;

    ArrayList<Imagelink> imagesLinked;

    /**
     * Thumbnail cache keyed by Imagelink file name. Entries are only added on the main thread.
     */
    private Map<String, Bitmap> miniatures = new HashMap<>();
    ImageAdapteurInterface adapteurInterface;

    /**
     * Started in the constructor and quit in clearAll. Thumbnail decoding is posted to its looper.
     */
    HandlerThread handlerThread = new HandlerThread("HandlerThread");

    public ImageAdapter(ArrayList<Imagelink> imagesLinked, GridView gridView, Context context, ImageAdapteurInterface adapteurInterface) {
        // A null list becomes an empty one, so the grid then shows only the add tile.
        this.imagesLinked = imagesLinked == null ? new ArrayList<>() : imagesLinked;
        this.gridView = gridView;
        this.context = context;
        this.adapteurInterface = adapteurInterface;

        handlerThread.start();
    }

    public void clearAll() {
        imagesLinked.clear();
        imagesLinked = null;
        miniatures.clear();
        miniatures = null;

        handlerThread.quit();
        handlerThread = null;
    }

    @Override
    public int getCount() {
        // Each call resets the column count. For example, 3 links give 4 columns: three image
        // tiles and the add tile.
        gridView.setNumColumns(imagesLinked.size() + 1);
        adapteurInterface.onRowQuantityUpdated(imagesLinked.size() + 1);

        return imagesLinked.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // The position equal to the list size is the add tile. Every other position shows a
        // thumbnail, or the app logo while the thumbnail is still loading.
        if (isLastItem(position)){
            view = inflater.inflate(R.layout.holder_add_image_grid_view,null);
        } else {
            view = inflater.inflate(R.layout.holder_image_grid_view,null);

            Bitmap miniature = getMiniatureOfImageLink(imagesLinked.get(position));
            if (miniature != null) {
                ((ImageView)view.findViewById(R.id.linkedImageView)).setImageBitmap(miniature);
            } else {
                ((ImageView)view.findViewById(R.id.linkedImageView)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_logo_app));
            }

            // The label is the linkedAt string followed by the link's atTime formatted with
            // Utils.secToTimeStr.
            String secondsStr = context.getString(R.string.linkedAt).concat(Utils.secToTimeStr(imagesLinked.get(position).getAtTime()));
            ((TextView)view.findViewById(R.id.atTimeTextView)).setText(secondsStr);
        }

        return resizeView(view);
    }

    private View resizeView(View view) {
        // Tiles are square and sized to the grid height minus a margin on each side. For a 400 px
        // grid, each tile is 336 px and shifted down 32 px.
        int targetSize = gridView.getHeight() - 2 * MARGIN; // MARGIN pixels
        view.setLayoutParams(new AbsListView.LayoutParams(targetSize, targetSize));
        view.setY(MARGIN);
        return view;
    }

    private Bitmap getMiniatureOfImageLink(Imagelink image) {

        String key = image.getFileName();
        if (miniatures.containsKey(key)) {
            return miniatures.get(key);
        }

        // Scale the image on the background thread, then cache it and refresh the grid on the main
        // thread, the only one that touches the cache
        Runnable runnable = () -> {
            Bitmap miniature = prepareScaledImage(image);
            // notifyDataSetChanged must run on the main thread. It makes getView run again, and
            // this time the cache hit returns the thumbnail. After clearAll the thumbnail is dropped.
            new Handler(context.getMainLooper()).post(() -> {
                if (miniatures == null) return;
                miniatures.put(image.getFileName(), miniature);
                notifyDataSetChanged();
            });
        };

        // The decode runs on the background thread's looper, while the caller gets null at once
        // and shows the placeholder.
        new Handler(handlerThread.getLooper()).post(runnable);
        return null;
    }

    private Bitmap prepareScaledImage(Imagelink image) {
        Bitmap bMap = BitmapFactory.decodeFile(image.getImagePath());
        // A missing, unreadable or undecodable file gives no thumbnail; its tile keeps the logo.
        if (bMap == null) return null;

        // Whichever side is shorter becomes 512 and the other keeps the aspect ratio. A 3000×4000
        // photo becomes 512×682, and a 4000×3000 photo becomes 682×512.
        int max = 512;
        int newHeight, newWidth;

        if (bMap.getHeight() >= bMap.getWidth()) {
            newWidth = max;
            newHeight = (int)(bMap.getHeight()*(((double)max)/bMap.getWidth()));
        } else {
            newHeight = max;
            newWidth = (int)(bMap.getWidth()*(((double)max)/bMap.getHeight()));
        }

        bMap = Bitmap.createScaledBitmap(bMap, newWidth, newHeight, true);

        return orientImage(image, bMap);
    }

    /**
     * ORIENTATION_NORMAL, which is also the default when the tag is absent, returns the bitmap
     * unchanged. The three rotation values rotate it and record the orientation on the Imagelink.
     * Any other value leaves the matrix at identity. If the EXIF data cannot be read, the
     * unrotated bitmap is returned.
     */
    private Bitmap orientImage(Imagelink image, Bitmap old) {

        try {
            ExifInterface exif = new ExifInterface(image.getImagePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Log.d("EXIF", "Exif: " + orientation);

            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return old;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    image.setOrientation(ExifInterface.ORIENTATION_ROTATE_90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    image.setOrientation(ExifInterface.ORIENTATION_ROTATE_180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    image.setOrientation(ExifInterface.ORIENTATION_ROTATE_270);
                    break;
            }

            return Bitmap.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();

        }

        return old;
    }

    /**
     * The new link takes the position just before the add tile, and the refresh widens the grid by
     * one column.
     */
    public void addImageLink(Imagelink image) {
        this.imagesLinked.add(image);

        this.notifyDataSetChanged();
    }

    /**
     * The add tile always sits one past the last link, so its position equals the list size.
     */
    public boolean isLastItem(int position) {
        return position == imagesLinked.size();
    }
}
