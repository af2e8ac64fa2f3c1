/*
 * Write-response listener for the device protocol that ignores every returned code.
 */
package com.brimerix.xeefit.Utils;

import com.veepoo.protocol.listener.base.IBleWriteResponse;

/**
 * onResponse receives the write result code and does nothing with it.
 */
public class WriteResponse implements IBleWriteResponse {
    @Override
    public void onResponse(int code) {
    }
}
