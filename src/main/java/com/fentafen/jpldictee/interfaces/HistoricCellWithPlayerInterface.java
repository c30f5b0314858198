/*
 * A single method, with no arguments, that an implementer uses to reset its player.
 */
package com.fentafen.jpldictee.interfaces;

public interface HistoricCellWithPlayerInterface {

    void resetPlayer();
}
