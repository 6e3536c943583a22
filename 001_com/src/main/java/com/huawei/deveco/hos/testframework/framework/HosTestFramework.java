package com.huawei.deveco.hos.testframework.framework;

import com.huawei.deveco.hos.testframework.generator.CreateGenerator;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The extension point for the frameworks offered when creating HarmonyOS tests (Java, JS, ArkTS).
 */
public interface HosTestFramework {
    /**
     * test framework
     */
    ExtensionPointName<HosTestFramework> EXTENSION_NAME = ExtensionPointName.create("com.intellij.HosTestFramework");

    @NotNull
    String getName();

    @NotNull
    Icon getIcon();

    @NotNull
    Language getLanguage();

    /**
     * Whether the module already has the framework's library.
     *
     * @param module module
     * @return true when the library is attached
     */
    boolean isLibraryAttached(Module module);

    /**
     * The path of the framework's library to add to a module, when it is a file.
     *
     * @return the path, or null
     */
    default String getLibraryPath() {
        return null;
    }

    /**
     * The class a new test class extends by default.
     *
     * @return the class name, empty when none
     */
    default Optional<String> getDefaultSuperClass() {
        return Optional.empty();
    }

    Optional<FileTemplateDescriptor> getTestClassFileTemplateDescriptor();

    Optional<FileTemplateDescriptor> getTestMethodFileTemplateDescriptor();

    @NotNull
    CreateGenerator getGenerator();
}
