package com.fentafen.jpldictee.customsObjectsDatas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * Image lié à un enregistrement audio
 * Cette classe est sérializable
 */
public class Imagelink implements Serializable, Cloneable {

    /**
     * Position (en s) à laquel sera insérée l'image dans le compte rendu
     */
    double atTime;
    /**
     * Chemin de l'image enregistré sur le mobile
     */
    String imagePath;

    /**
     * Orientation de l'image. A la création, orientation =1.
     */
    int orientation=ExifInterface.ORIENTATION_NORMAL;


    /**
     * Création d'une image liée à un moment d'un enregistrement
     * @param time  Moment (en s) auquel sera placée l'image dans le compte rendu
     * @param path  Chemin de l'image enregistré sur le mobile
     */
    public Imagelink(double time, String path)
    {
        //initialise les donnée par défaut.
        this.atTime = time;
        this.imagePath = path;
    }

    /**
     * Permet de cloner un object Imagelink
     */
    public Imagelink(Imagelink clone)
    {
        // The copy shares the same image path, so deleteImage on either object removes the file
        // for both.
        this(clone.getAtTime(),clone.getImagePath());
        orientation=clone.orientation;
    }

    /**
     * This is a shallow field copy. Because the class implements Cloneable, super.clone does not
     * throw here and the null return is never reached.
     */
    @Override
    public Imagelink clone()
    {
        Imagelink clone = null;
        try {
            clone  =(Imagelink)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Getter
     * @return Moment (en s) auquel l'image est placée dans le compte rendu
     */
    public double getAtTime() {
        return atTime;
    }

    /**
     * Getter
     * @return Chemin enregistré sur le mobile de l'image
     */
    public String getImagePath() {
        return imagePath;
    }


    /**
     * Setter
     * @param atTime Moment (en s) auquel l'image est placée dans le compte rendu
     */
    public void setAtTime(double atTime) {
        this.atTime = atTime;
    }

    /**
     * Permet de supprimer une image du mobile
     * @return true si l'image a été supprimée
     */
    public boolean deleteImage() {
        // File.delete returns false, without throwing, when the file is absent or cannot be
        // removed.
        return new File(imagePath).delete();
    }

    /**
     * Getter
     * @return Le nom du fichier figurant dans son chemin
     */
    public String getFileName() {
        // "/dir/photo.jpg" gives "photo.jpg". A path without "/" gives lastIndexOf -1, so the
        // whole path is returned.
        return imagePath.substring(imagePath.lastIndexOf("/")+1);
    }

    public int getOrientation() {return orientation; }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * On limite la taille des images à un format 2048x2048 et qualité de 80%
     */
    public void limitSize() {
        // on limite la taille à 2048*2048
        Bitmap bmp = BitmapFactory.decodeFile(getImagePath());
        // A file the decoder cannot read is left as it is.
        if (bmp == null) return;
        // Both sides are scaled by the smaller ratio, which keeps the aspect ratio and makes the
        // larger side 2048. For 4096x1024, widthRatio is 0.5 and heightRatio is 1 (never more,
        // so a smaller image is not enlarged), so 0.5 is used, giving 2048x512.
        float widthRatio = Math.min(1f, 2048f/bmp.getWidth());
        float heightRatio = Math.min(1f, 2048f/bmp.getHeight());

        int width,height;

        if(widthRatio>heightRatio)
        {
            height = (int)(bmp.getHeight()*heightRatio);
            width = (int)(bmp.getWidth()*heightRatio);
        }
        else
        {
            height = (int)(bmp.getHeight()*widthRatio);
            width = (int)(bmp.getWidth()*widthRatio);
        }

        Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp,width,height,true);
        // The result overwrites the source file at the same path and is always JPEG, whatever
        // the input format.
        try (FileOutputStream fos = new FileOutputStream(getImagePath())) {

            // on sauve l'image redimensionnée et on enlève les exif si il y a
            scaledBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
