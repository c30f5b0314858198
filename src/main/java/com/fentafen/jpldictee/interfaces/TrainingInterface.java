/*
 * Adds to the network-error callbacks handlers for a loaded Paragraph and for a training that was
 * sent.
 */
package com.fentafen.jpldictee.interfaces;

import com.fentafen.jpldictee.customsObjectsDatas.Paragraph;

public interface TrainingInterface extends NetworkErrorInterface {

    void paragraphLoaded(Paragraph p);

    void trainingSent();
}
