// Stand-in for VolleyPlus's com.android.volley.cache.DiskBasedCache (not served by any registry).
package com.android.volley.cache;

import com.android.volley.Cache;

import java.io.File;

/**
 * A cache folder. No answers are written to it (nothing reads them); clear() empties the folder.
 */
public class DiskBasedCache implements Cache {

    private final File rootDirectory;

    public DiskBasedCache(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    @Override
    public synchronized void clear() {
        delete(rootDirectory);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }
}
