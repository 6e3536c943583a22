// Stand-in for the host's IDE message bundle: texts from messages/IdeBundle.properties of the stand-ins; a key that is
// not there comes back as itself.
package com.intellij.ide;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class IdeBundle {
    private IdeBundle() {
    }

    public static String message(String key, Object... params) {
        try {
            return MessageFormat.format(ResourceBundle.getBundle("messages.IdeBundle").getString(key), params);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
