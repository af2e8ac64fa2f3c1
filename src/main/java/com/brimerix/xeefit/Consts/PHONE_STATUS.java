/*
 * Call state codes: incoming 1, answered 2, missed 3, ended 4.
 */
package com.brimerix.xeefit.Consts;

public class PHONE_STATUS {
    public static final int INCOMING = 1;
    public static final int ANSWERED = 2;
    public static final int MISSED = 3;
    public static final int ENDED = 4;
}
