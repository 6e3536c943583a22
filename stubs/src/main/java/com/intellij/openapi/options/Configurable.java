/*
 * Stand-in for the IDE's Configurable (extension points applicationConfigurable / projectConfigurable): a named
 * settings page. The start creates one for `--settings ID`, resets and applies it.
 */
package com.intellij.openapi.options;

import com.intellij.openapi.extensions.ExtensionPointName;

public interface Configurable extends UnnamedConfigurable {
    /** The application's settings pages, as the start read them from plugin.xml. */
    ExtensionPointName<ConfigurableEP<Configurable>> APPLICATION_CONFIGURABLE =
        ExtensionPointName.create("com.intellij.applicationConfigurable");

    String getDisplayName();

    default String getHelpTopic() {
        return null;
    }

    /** Marks a page shown without a scroll pane. */
    interface NoScroll {
    }

    /** Marks a page shown without a margin. */
    interface NoMargin {
    }

    /** A configurable that has its own child pages. */
    interface Composite {
        Configurable[] getConfigurables();
    }
}
