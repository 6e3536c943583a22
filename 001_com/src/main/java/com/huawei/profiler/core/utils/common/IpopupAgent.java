package com.huawei.profiler.core.utils.common;

/**
 * Shows the profiler's messages to the user; the plug-in registers one with {@link PopupAgent}.
 */
public interface IpopupAgent {
    /**
     * Shows a one-line message.
     *
     * @param popupLevel level of the message
     * @param message message
     */
    void popupSingleLine(PopupAgent.PopupLevel popupLevel, String message);
}
