/*
 * Callback for a remote session closing, with an optional reason.
 */
package com.huawei.deveco.emulator.remote.listener;

public interface OnCloseListener {
    void onClose();

    default boolean setReason(String reason) {
        return false;
    }
}
