// Stand-in for the host's version-control message bundle: texts from messages/DvcsBundle.properties of the
// stand-ins; a key that is not there comes back as itself.
package com.intellij.dvcs.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class DvcsBundle {
  private DvcsBundle() {
  }

  public static String message(String key, Object... params) {
    try {
      return MessageFormat.format(ResourceBundle.getBundle("messages.DvcsBundle").getString(key), params);
    } catch (MissingResourceException e) {
      return key;
    }
  }
}
