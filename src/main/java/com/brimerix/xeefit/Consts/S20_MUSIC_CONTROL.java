/*
 * The same codes as LW03_MUSIC_CONTROL: 0 toggle, 1 previous, 2 next.
 */
package com.brimerix.xeefit.Consts;

public class S20_MUSIC_CONTROL {
    public static final int TOGGLE = 0;
    public static final int PREVIOUS = 1;
    public static final int NEXT = 2;
}
