/*
 * String forms of true and false, matching Boolean.toString output.
 */
package com.brimerix.xeefit.Consts;

public class CONNECT_NOTIFY {
    public static final String TRUE = "true";
    public static final String FALSE = "false";
}
