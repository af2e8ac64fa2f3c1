/*
 * Labels for the brand choices, matched by field name to PHONE_TYPES_INDEX. OTHERS holds the
 * catch-all label.
 */
package com.brimerix.xeefit.Consts;

public class PHONE_TYPES_VALUES {
    public static final String SAMSUNG="Samsung";
    public static final String HUAWEI="Huawei";
    public static final String XIAOMI="Xiaomi";
    public static final String OPPO="Oppo";
    public static final String VIVO="Vivo";
    public static final String OTHERS="Diğer";
    public static final String HONOR="Honor";
}
