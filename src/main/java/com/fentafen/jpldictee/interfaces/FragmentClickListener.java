/*
 * Receives the support-library Fragment that was clicked.
 */
package com.fentafen.jpldictee.interfaces;

import android.support.v4.app.Fragment;

public interface FragmentClickListener {
    void onClickFragment(Fragment fragment);
}
