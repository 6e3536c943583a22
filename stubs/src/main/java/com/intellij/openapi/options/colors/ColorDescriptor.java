/*
 * Stand-in for the host's colour-page colour entry (absent from intellij-core).
 */
package com.intellij.openapi.options.colors;

public final class ColorDescriptor {
    public static final ColorDescriptor[] EMPTY_ARRAY = new ColorDescriptor[0];
}
