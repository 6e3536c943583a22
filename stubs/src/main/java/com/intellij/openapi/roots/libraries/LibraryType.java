// Stand-in for the host's library type: a kind of library that the plug-in registers (com.intellij.library.type),
// with what the project-structure UI would ask of it.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.ui.LibraryEditorComponent;
import com.intellij.openapi.roots.libraries.ui.LibraryPropertiesEditor;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

public abstract class LibraryType<P extends LibraryProperties> {
    /** The kind registered itself when it was made (see LibraryKind). */
    protected LibraryType(PersistentLibraryKind<P> libraryKind) {
    }

    public abstract String getCreateActionName();

    public abstract NewLibraryConfiguration createNewLibrary(JComponent parentComponent, VirtualFile contextDirectory,
        Project project);

    public abstract LibraryPropertiesEditor createPropertiesEditor(LibraryEditorComponent<P> editorComponent);

    public OrderRootType[] getExternalRootTypes() {
        return new OrderRootType[0];
    }
}
