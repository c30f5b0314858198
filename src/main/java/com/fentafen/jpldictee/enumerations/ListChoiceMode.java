/*
 * Names the two modes a list can be in, with no data or behavior attached.
 */
package com.fentafen.jpldictee.enumerations;

public enum ListChoiceMode{
    NormalMode,
    SelectMode
}
