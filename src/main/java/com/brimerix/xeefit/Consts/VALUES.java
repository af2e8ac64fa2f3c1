/*
 * Integer flags: 1 enables a setting and 0 disables it.
 */
package com.brimerix.xeefit.Consts;

public class VALUES {
    public static final int ENABLE = 1;
    public static final int DISABLE = 0;
}
