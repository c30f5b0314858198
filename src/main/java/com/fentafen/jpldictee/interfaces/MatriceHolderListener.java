package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.customsObjectsDatas.Matrice;

/**
 * selected tells whether the Matrice is now the one currently used.
 */
public interface MatriceHolderListener {

    void selectedMatriceUpdated(Matrice matrice, boolean selected);
}
