/*
 * Music command codes: 0 toggles playback, 1 goes to the previous track and 2 to the next.
 */
package com.brimerix.xeefit.Consts;

public class LW03_MUSIC_CONTROL {
    public static final int TOGGLE = 0;
    public static final int PREVIOUS = 1;
    public static final int NEXT = 2;
}
