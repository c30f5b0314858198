/*
 * Base activity that, on each start, works out which distributor build it runs as from the package
 * name, then uses that to pick string resources, preferring a distributor-specific variant where
 * one exists.
 */
package com.fentafen.jpldictee.activities;

import com.fentafen.jpldictee.enumerations.Distributors;
import com.fentafen.jpldictee.interfaces.DesignAdapterInterface;

public abstract class DesignableAppCompatActivity extends ReLoginAppCompatActivity implements DesignAdapterInterface {

    @Override
    protected void onStart() {
        super.onStart();
        //Initialisation du thême de l'app
        this.setupDesignFromBundleName();
    }


    /**
     * bundleType is set only in onStart, so calling this before then switches on null and throws.
     * For ISI_DICTEE it looks up key + "_isi" first and falls back to the plain key when
     * getIdentifier returns 0; if neither exists, getString(0) throws a resource-not-found
     * exception.
     */
    public String localise(final String key) {
        int id = -1;

        switch (bundleType) {
            case ISI_DICTEE: {
                id = this.getResources().getIdentifier(key + "_isi", "string", this.packageName);
                if (id == 0) {
                    id = this.getResources().getIdentifier(key, "string", this.packageName);
                }
            }
            break;
            default:
                id = this.getResources().getIdentifier(key, "string", this.packageName);
                break;
        }

        return this.getString(id);
    }
    private String packageName;
    public Distributors bundleType;

    /**
     * Runs on every onStart, after the superclass start, so bundleType follows the current package
     * name.
     */
    @Override
    public void setupDesignFromBundleName() {
        packageName = getPackageName();
        this.bundleType = Distributors.fromValue(this.packageName);
    }
}
