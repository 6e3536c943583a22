/*
 * Contract for test frameworks contributed through the com.intellij.liveTestRunnerFramework
 * extension point. Each framework supplies a display name, an icon, a language, templates for a
 * test class and a test method, and the generator that creates the file.
 */
package com.huawei.deveco.ohos.testrunner.language;

import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Optional;

import javax.swing.Icon;

public interface LiveTestRunnerFramework {
    ExtensionPointName<LiveTestRunnerFramework> EXTENSION_NAME =
            ExtensionPointName.create("com.intellij.liveTestRunnerFramework");

    String getName();

    Icon getIcon();

    Language getLanguage();

    /**
     * If this Optional is empty, CreateFileGenerator creates nothing.
     */
    Optional<FileTemplateDescriptor> getTestClassFileTemplateDescriptor();

    Optional<FileTemplateDescriptor> getTestMethodFileTemplateDescriptor();

    CreateGenerator getGenerator();
}
