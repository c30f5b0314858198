/*
 * Enum of four cell kinds, each carrying an int code from 0 to 3; fromValue maps codes back to
 * constants.
 */
package com.fentafen.jpldictee.enumerations;

public enum WordTypeCell {
    FILE(0),
    WORD(1),
    FIRSTHEADER(2),
    SECONDHEADER(3);

    private final int value;
    public int getValue() { return value;}

    private WordTypeCell(int value){
        this.value = value;
    }

    /**
     * Codes 0 to 2 map exactly; any other int, including 3, -1 or 7, yields SECONDHEADER.
     */
    public static WordTypeCell fromValue(int value) {
        switch(value) {
            case 0:
                return FILE;
            case 1:
                return WORD;
            case 2:
            return FIRSTHEADER;
            default:
                return SECONDHEADER;
        }
    }

}
