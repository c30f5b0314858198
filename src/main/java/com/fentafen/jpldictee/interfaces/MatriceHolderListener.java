package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.customsObjectsDatas.Matrice;

/**
 * isSelectedDraftMatrice tells whether the selected Matrice is the draft one.
 */
public interface MatriceHolderListener {

    void selectedMatriceUpdated(Matrice matrice, boolean isSelectedDraftMatrice);
}
