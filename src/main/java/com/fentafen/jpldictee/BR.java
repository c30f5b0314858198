/*
 * Declares one int constant, _all, with value zero.
 */
package com.fentafen.jpldictee;

public class BR {
  public static final int _all = 0;
}
