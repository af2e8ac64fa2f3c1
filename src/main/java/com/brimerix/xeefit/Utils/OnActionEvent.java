/*
 * Callback with no arguments and no result, invoked through action().
 */
package com.brimerix.xeefit.Utils;

public interface OnActionEvent {
    void action();
}
