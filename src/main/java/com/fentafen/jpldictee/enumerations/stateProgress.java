/*
 * Four ordered levels from none to high, with ordinals 0 to 3.
 */
package com.fentafen.jpldictee.enumerations;

public enum stateProgress{
    none,
    low,
    medium,
    high
}
