package com.fentafen.jpldictee;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.fentafen.jpldictee.utils.ActivityLifecycleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * Contient les éléments qui ont une durée de vie correspondante à celle de l'application
 *
 *  Son contexte est utilisé à chaque fois qu'un contexte est nécessaire au lieu d'un contexte d'une activité ainsi l'application garde son contexte tant que l'application existe dans la mémoire du téléphone
 *  Les élement définit ici doivent être associé au contexte de l'application : {@link MyApplication#getAppContext()}
 */
public class MyApplication extends MultiDexApplication {

    /**
     * Set once in onCreate to the Application instance. Before that it is null, so an earlier
     * getAppContext call returns null.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // enregistrement d'un observeur et d'un gestionnaire de cycle de vie d'activité
        registerActivityLifecycleCallbacks(new ActivityLifecycleManager());
        // Save the application context
        context = this;
        // Runs after context is assigned, because the cleanup reaches the cache folder through the
        // static field.
        deleteResidualFiles();
    }

    /**
     * Delete audio files which are not used and are stocking in the 'cacheDir'
     */
    private void deleteResidualFiles() {
        final File cacheFolder = new File(context.getCacheDir(), "");

        final File[] filesCache = cacheFolder.listFiles();
        printSizeOfFolder(cacheFolder);

        // Each cache entry falls into one of three cases. Loose files are deleted, user folders
        // (marked by a "test" file) are cleaned selectively, and any other folder is emptied one
        // level deep and then removed.
        for (File file : filesCache) {
            // Delete files from cache not within user folders
            if (file.isFile()) {
                if (!file.delete())
                    Log.i("ManagementData", "deleteResidualFiles: impossible to delete the file: " + file.getName());
            } else if (isUserFolder(file)) {
                // Delete audio files left in user folders
                deleteResidualFilesInUserFolders(file);
            } else {
                final File[] folderFiles = file.listFiles();
                for (File folderFile : folderFiles) {
                    if (!folderFile.delete())
                        Log.i("ManagementData", "deleteResidualFiles: impossible to delete the folder: " + file.getName());
                }
                if (!file.delete())
                    Log.i("ManagementData", "deleteResidualFiles: impossible to delete the folder: " + file.getName());
            }
        }

        printSizeOfFolder(cacheFolder);
    }

    /**
     * If some audio files are left in the user folder, delete them
     *
     * @param userFolder root of the user folder
     */
    private void deleteResidualFilesInUserFolders(File userFolder) {
        final String userName = userFolder.getName();

        Log.i("ManagementData", "deleteInusedFiles: processing for " + userName);

        printSizeOfFolder(userFolder);

        // If user have some waiting recordings
        if (userHasWaitingRecordings(userName)) {
            // A user with pending recordings keeps the whole folder untouched.
            return; // Leave
        }

        // The "test" marker is kept so the folder is still recognised as a user folder on the next
        // launch.
        File[] files = userFolder.listFiles();
        for (File file : files) {
            //Do not delete the "test" file as it was implemented to identify user folder
            if (!file.getName().equals("test") && !file.delete()) {
                Log.i("ManagementData", "deleteResidualFiles: impossible to delete the file: " + file.getName() + " in folder " + userName);
            }
        }

        printSizeOfFolder(userFolder);
    }

    /**
     * @param userName user name to look
     * @return If user have some waiting recordings
     */
    private boolean userHasWaitingRecordings(String userName) {
        try {
            // Get local storage to read a save file
            final File storageFile = new File(context.getCacheDir(), userName + File.separator + context.getString(R.string.localAudioStorage));
            // The path is cacheDir/<userName>/<localAudioStorage string>, which holds a serialized
            // list of pending recordings.
            if (!storageFile.exists()) {
                // file does not exist, this means no recordings or user doesn't exist
                return false; // At this point, we don't have waiting file for this user
            }
            try (final FileInputStream fileInputStream = new FileInputStream(storageFile);
                 final ObjectInput objectInput = new ObjectInputStream(fileInputStream)) {

                // Read saved file
                final ArrayList savedAudioFiles = (ArrayList) objectInput.readObject();

                // An empty saved list means nothing is pending.
                return savedAudioFiles.size() != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or cast failure counts as pending, so files are kept, not deleted, when the
            // state cannot be read.
            return true;
        }
    }

    private void printSizeOfFolder(File folder) {
        Log.i("ManagementData", "printSizeOfFiles: a folder \"" + folder.getName() + "\" have a size of " + getSizeOfFiles(folder.listFiles()));
    }

    /**
     * @param folder folder to check
     * @return If folder is a user folder by looking if it has a 'test' file
     */
    private boolean isUserFolder(File folder) {
        return folder.isDirectory() && new File(folder, "test").exists();
    }

    /**
     * @param files files to look
     * @return files size
     */
    private String getSizeOfFiles(File[] files) {
        int size = 0;

        for (File file : files) {
            // Each file's length is truncated to whole kilobytes before summing. For example,
            // files of 1500 and 800 bytes give 1 + 0 = 1 "Ko".
            size += Integer.parseInt(String.valueOf(file.length() / 1024));
        }

        return size + " Ko";
    }

    public static Context getAppContext() {
        return context;
    }
}
