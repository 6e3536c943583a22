// Stand-in for the Git plug-in's message bundle: texts from messages/GitBundle.properties of the stand-ins; a key that
// is not there comes back as itself.
package git4idea.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class GitBundle {
  private GitBundle() {
  }

  public static String message(String key, Object... params) {
    try {
      return MessageFormat.format(ResourceBundle.getBundle("messages.GitBundle").getString(key), params);
    } catch (MissingResourceException e) {
      return key;
    }
  }
}
