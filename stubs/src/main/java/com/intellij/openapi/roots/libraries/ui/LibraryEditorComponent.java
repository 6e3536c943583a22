// Stand-in for the host's library editor that a library type's properties editor works in.
package com.intellij.openapi.roots.libraries.ui;

import com.intellij.openapi.roots.libraries.LibraryProperties;

public interface LibraryEditorComponent<P extends LibraryProperties> {
}
