/*
 * Enum that pairs each of two constants with a package-style string and maps such strings back.
 */
package com.fentafen.jpldictee.enumerations;

public enum Distributors {
    JPL_SYSTEMES("com.fentafen.jpldictee.dev"),
    ISI_DICTEE("com.fentafen.isidictee.dev");

    private final String value;
    public String getValue() { return value;}

    private Distributors(String Value){
        this.value = Value;
    }

    /**
     * Any unmatched string falls back to JPL_SYSTEMES, so fromValue(getValue()) round-trips for
     * both constants; a null argument throws NullPointerException from the string switch.
     */
    public static Distributors fromValue(String Value) {
        switch(Value) {
            case "com.fentafen.jpldictee.dev":
                return JPL_SYSTEMES;
            case "com.fentafen.isidictee.dev":
                return ISI_DICTEE;
            default:
                return JPL_SYSTEMES;
        }
    }
}
