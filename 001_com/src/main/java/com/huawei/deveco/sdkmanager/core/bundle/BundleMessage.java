package com.huawei.deveco.sdkmanager.core.bundle;

/**
 * A message in two forms: the text of the root-locale bundle and the text of the JVM-locale bundle.
 */
public class BundleMessage {
    private final String message;
    private final String localizedMessage;

    public BundleMessage() {
        this("", "");
    }

    public BundleMessage(String message, String localizedMessage) {
        this.message = message;
        this.localizedMessage = localizedMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getLocalizedMessage() {
        return localizedMessage;
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
