/*
 * Stand-in for the IDE's MessageType: the kind of a balloon message (information, warning, error).
 */
package com.intellij.openapi.ui;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

/**
 * Keeps only a name and icon; the IDE's MessageType also carries balloon colours.
 */
public final class MessageType {
    public static final MessageType INFO = new MessageType("INFO", AllIcons.General.BalloonInformation);
    public static final MessageType WARNING = new MessageType("WARNING", AllIcons.General.BalloonWarning);
    public static final MessageType ERROR = new MessageType("ERROR", AllIcons.General.BalloonError);

    private final String name;

    private final Icon defaultIcon;

    private MessageType(String name, Icon defaultIcon) {
        this.name = name;
        this.defaultIcon = defaultIcon;
    }

    public Icon getDefaultIcon() {
        return defaultIcon;
    }

    @Override
    public String toString() {
        return name;
    }
}
