// Stand-in for the host's common message bundle: the plain English titles the project reads.
package com.intellij;

public final class CommonBundle {
    private CommonBundle() {
    }

    public static String settingsTitle() {
        return "Settings";
    }

    public static String getErrorTitle() {
        return "Error";
    }

    public static String getOkButtonText() {
        return "OK";
    }

    public static String getCancelButtonText() {
        return "Cancel";
    }

    /** The host's common texts that the project reads by key, from messages/CommonBundle.properties. */
    public static String message(String key, Object... params) {
        return java.text.MessageFormat.format(java.util.ResourceBundle.getBundle("messages.CommonBundle").getString(key),
            params);
    }
}
