// Stand-in for the host's editor of a library's type-specific properties.
package com.intellij.openapi.roots.libraries.ui;

public abstract class LibraryPropertiesEditor {
}
