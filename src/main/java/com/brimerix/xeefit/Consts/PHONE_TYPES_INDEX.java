/*
 * Indexes 0 to 6 for the brand choices. HONOR is 6, after OTHERS at 5, so a list sorted by index
 * ends with HONOR.
 */
package com.brimerix.xeefit.Consts;

public class PHONE_TYPES_INDEX {
    public static final int SAMSUNG=0;
    public static final int HUAWEI=1;
    public static final int XIAOMI=2;
    public static final int OPPO=3;
    public static final int VIVO=4;
    public static final int OTHERS=5;
    public static final int HONOR=6;
}
