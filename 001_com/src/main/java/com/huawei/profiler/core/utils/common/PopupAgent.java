package com.huawei.profiler.core.utils.common;

import com.huawei.profiler.core.utils.LogPrinter;

/**
 * Hands the profiler core's messages to the registered popup agent; before one is registered
 * they are only logged.
 */
public final class PopupAgent {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(PopupAgent.class);

    private static volatile IpopupAgent agent;

    /**
     * Level of a message.
     */
    public enum PopupLevel {
        INFO,
        WARN,
        ERROR
    }

    private PopupAgent() {
    }

    /**
     * Registers the agent that shows the messages.
     *
     * @param popupAgent agent
     */
    public static void registerPopup(IpopupAgent popupAgent) {
        agent = popupAgent;
    }

    /**
     * Shows a one-line message through the registered agent.
     *
     * @param popupLevel level
     * @param message message
     */
    public static void popupSingleLineMessage(PopupLevel popupLevel, String message) {
        IpopupAgent current = agent;
        if (current == null) {
            LOGGER.warn("{}: {}", popupLevel, message);
            return;
        }
        current.popupSingleLine(popupLevel, message);
    }
}
