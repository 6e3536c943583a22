// Stand-in for the host's NlsActions: markers of the kinds of localized action texts.
package com.intellij.openapi.util;

public final class NlsActions {
    private NlsActions() {
    }

    public @interface ActionText {
    }

    public @interface ActionDescription {
    }
}
