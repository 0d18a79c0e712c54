/*
 * Receives the running tick count from a repeating timer.
 */
package com.raldeno.jiutong.service;

public interface LocationUpdateCallback {
    void locationUpdate(int num);
}
