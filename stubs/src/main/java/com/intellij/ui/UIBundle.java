// Stand-in for the host's UI message bundle: texts from messages/UIBundle.properties of the stand-ins; a key that is
// not there comes back as itself.
package com.intellij.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class UIBundle {
    private UIBundle() {
    }

    public static String message(String key, Object... params) {
        try {
            return MessageFormat.format(ResourceBundle.getBundle("messages.UIBundle").getString(key), params);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
