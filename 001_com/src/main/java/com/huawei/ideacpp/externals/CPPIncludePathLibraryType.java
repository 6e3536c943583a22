/*
 * Defines the library type under which include-path headers are attached to a project, using the
 * persistent kind "cpp-include" with no real properties. It offers no UI path to create or edit
 * such a library, because the create action name, the new-library configuration and the properties
 * editor are all null. Its only external root type is sources.
 */
package com.huawei.ideacpp.externals;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.DummyLibraryProperties;
import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.NewLibraryConfiguration;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.roots.libraries.ui.LibraryEditorComponent;
import com.intellij.openapi.roots.libraries.ui.LibraryPropertiesEditor;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于展示引入的头文件
 *
 */
public class CPPIncludePathLibraryType extends LibraryType<DummyLibraryProperties> {
    /**
     * The kind is shared by every instance, and its default properties are the
     * DummyLibraryProperties singleton, because this library type stores no settings.
     */
    public static final PersistentLibraryKind<DummyLibraryProperties> LIBRARY_KIND =
        new PersistentLibraryKind<DummyLibraryProperties>("cpp-include") {
            @NotNull
            @Override
            public DummyLibraryProperties createDefaultProperties() {
                return DummyLibraryProperties.INSTANCE;
            }
        };

    protected CPPIncludePathLibraryType() {
        // Binds the type to LIBRARY_KIND so that libraries stored under "cpp-include" are
        // recognised as this type.
        super(LIBRARY_KIND);
    }

    @Override
    public String getCreateActionName() {
        // No create action name, which together with the null from createNewLibrary gives users no
        // way to make this library by hand.
        return null;
    }

    @Override
    public @Nullable NewLibraryConfiguration createNewLibrary(
        @NotNull JComponent parentComponent, @Nullable VirtualFile contextDirectory, @NotNull Project project
    ) {
        return null;
    }

    @Override
    public @Nullable LibraryPropertiesEditor createPropertiesEditor(
        @NotNull LibraryEditorComponent<DummyLibraryProperties> editorComponent
    ) {
        return null;
    }

    @Override
    public OrderRootType[] getExternalRootTypes() {
        // Headers are exposed only as SOURCES roots, which makes them browsable and navigable as
        // source.
        return new OrderRootType[]{
            OrderRootType.SOURCES
        };
    }
}
