/*
 * Stand-in for the IDE's LineMarkerProviderDescriptor: a line marker provider with a name and an icon, as the
 * settings list the gutter icons.
 */
package com.intellij.codeInsight.daemon;

import javax.swing.Icon;

public abstract class LineMarkerProviderDescriptor implements LineMarkerProvider {
    public abstract String getName();

    public Icon getIcon() {
        return null;
    }
}
