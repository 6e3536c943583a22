package com.huawei.deveco.ohos.testframework.framework;

import com.huawei.deveco.ohos.testframework.generator.CreateGenerator;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * This is the extension point for frameworks offered when creating OpenHarmony tests. Name, icon,
 * language and generator must be non-null. The template getters return Optional, so an
 * implementation may supply none.
 */
public interface OpenHarmonyTestFramework
{
    /**
     * test framework
     */
    ExtensionPointName<OpenHarmonyTestFramework> EXTENSION_NAME = ExtensionPointName.create("com.intellij.OpenHarmonyTestFramework");

    /**
     * get test name
     *
     * @return test framework name
     */
    @NotNull
    String getName();

    /**
     * get test icon
     *
     * @return test framework icon
     */
    @NotNull
    Icon getIcon();

    /**
     * get test language
     *
     * @return test framework language
     */
    @NotNull
    Language getLanguage();

    /**
     * get test class template
     *
     * @return test class template descriptor
     */
    Optional<FileTemplateDescriptor> getTestClassFileTemplateDescriptor();

    /**
     * get test method template
     *
     * @return test method template descriptor
     */
    Optional<FileTemplateDescriptor> getTestMethodFileTemplateDescriptor();

    /**
     * get test class generator
     *
     * @return test class generator
     */
    @NotNull
    CreateGenerator getGenerator();
}
