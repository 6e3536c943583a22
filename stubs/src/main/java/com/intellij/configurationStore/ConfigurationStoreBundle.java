// Stand-in for the host's configuration-store message bundle (messages/ConfigurationStoreBundle).
package com.intellij.configurationStore;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats a message from the messages.ConfigurationStoreBundle resource and gives back the key
 * when the resource or key is missing.
 */
public final class ConfigurationStoreBundle {
    private ConfigurationStoreBundle() {
    }

    public static String message(String key, Object... params) {
        try {
            return MessageFormat.format(ResourceBundle.getBundle("messages.ConfigurationStoreBundle").getString(key),
                params);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
