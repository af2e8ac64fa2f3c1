/*
 * Callback type whose one method receives a single String when invoked.
 */
package com.brimerix.xeefit.Helper.Callback;

public interface GeneralChangeCallback {
	void action(String data);
}
