package com.veepoo.protocol.listener.base;

/** Stand-in for the Veepoo SDK (not served by any registry): the result of one write to the watch (0 = written). */
public interface IBleWriteResponse {
    void onResponse(int code);
}
