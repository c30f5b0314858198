/*
 * Declares an empty public class with no fields or methods.
 */
package com.fentafen.jpldictee;

public class DataBindingInfo {

}
