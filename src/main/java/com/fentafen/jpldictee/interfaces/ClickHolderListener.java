/*
 * Click callbacks keyed by position; the long-click callback returns a boolean to its caller.
 */
package com.fentafen.jpldictee.interfaces;

public interface ClickHolderListener {

    void onItemClicked(int position);

    boolean onItemLongClicked(int position);

}
