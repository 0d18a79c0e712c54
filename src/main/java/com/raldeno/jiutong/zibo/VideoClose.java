/*
 * Callback for reporting that a numbered video channel closed, with a result text.
 */
package com.raldeno.jiutong.zibo;

public interface VideoClose {
    void sendCloseResult(int i, String result);
}
