/*
 * Stand-in for the host's ApplicationBundle: texts of the settings pages, from messages/ApplicationBundle.properties
 * of the stand-ins; a key that is not there comes back as itself.
 */
package com.intellij.openapi.application;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class ApplicationBundle {
    private ApplicationBundle() {
    }

    public static String message(String key, Object... params) {
        try {
            return MessageFormat.format(ResourceBundle.getBundle("messages.ApplicationBundle").getString(key), params);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
