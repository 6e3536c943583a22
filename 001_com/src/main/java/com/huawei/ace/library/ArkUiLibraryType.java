/*
 * Declares an IntelliJ library type for ArkUI libraries that carries no custom properties. One
 * persistent kind, keyed by the ARK_UI_LIBRARY_NAME string, identifies the type, and the
 * constructor passes that kind to the platform base class. This type offers no way to create such
 * libraries from the UI and no way to edit their properties, and the only external root type it
 * allows is sources.
 */
package com.huawei.ace.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.DummyLibraryProperties;
import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.NewLibraryConfiguration;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.roots.libraries.ui.LibraryEditorComponent;
import com.intellij.openapi.roots.libraries.ui.LibraryPropertiesEditor;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * define a ArkUI library.
 */
public class ArkUiLibraryType extends LibraryType<DummyLibraryProperties> {
    /**
     * ArkUI library name.
     */
    public static final String ARK_UI_LIBRARY_NAME = "ArkUI";

    /**
     * Unique identifier of the ArkUI library.
     */
    public static final PersistentLibraryKind<DummyLibraryProperties> LIBRARY_KIND = new PersistentLibraryKind<>(
            ARK_UI_LIBRARY_NAME) {
        @NotNull
        @Override
        public DummyLibraryProperties createDefaultProperties() {
            // Every library of this kind shares the single DummyLibraryProperties instance,
            // because there is nothing per library to store.
            return DummyLibraryProperties.INSTANCE;
        }
    };

    /**
     * Constructor function
     */
    protected ArkUiLibraryType() {
        super(LIBRARY_KIND);
    }

    @Override
    @Nullable
    @NlsContexts.Label
    public String getCreateActionName() {
        // If the createLibraryAction not support, Null needs to be returned.
        return null;
    }

    /**
     * Returning null means this method produces no new library configuration for the dialog flow.
     */
    @Nullable
    @Override
    public NewLibraryConfiguration createNewLibrary(@NotNull JComponent parentComponent,
        @Nullable VirtualFile contextDirectory, @NotNull Project project) {
        return null;
    }

    /**
     * No properties editor is supplied, which matches the empty DummyLibraryProperties.
     */
    @Nullable
    @Override
    public LibraryPropertiesEditor createPropertiesEditor(@NotNull LibraryEditorComponent<DummyLibraryProperties> editorComponent) {
        return null;
    }

    /**
     * SOURCES is the only entry, so it is the one external root type offered for libraries of this
     * kind.
     */
    @NotNull
    @Override
    public OrderRootType[] getExternalRootTypes() {
        return new OrderRootType[]{
                OrderRootType.SOURCES
        };
    }
}
