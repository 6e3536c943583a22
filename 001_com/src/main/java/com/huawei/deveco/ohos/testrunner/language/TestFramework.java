/*
 * Shared defaults for the JavaScript and TypeScript frameworks: the same icon, JavaScriptLanguage,
 * and the same JavaScript class and method templates. Subclasses supply only getName and
 * getGenerator.
 */
package com.huawei.deveco.ohos.testrunner.language;

import com.huawei.deveco.ohos.testrunner.utils.IconUtils;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.lang.Language;

import java.util.Optional;

import javax.swing.Icon;

public abstract class TestFramework implements LiveTestRunnerFramework {
    @Override
    public Icon getIcon() {
        return IconUtils.HARMONYOS_JUNIT_SVG;
    }

    @Override
    public Language getLanguage() {
        return JavaScriptLanguage.INSTANCE;
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestClassFileTemplateDescriptor() {
        // This Optional is always present, so CreateFileGenerator always goes on to look up and
        // read this class template.
        return Optional.of(new FileTemplateDescriptor("Test JS Class test.js"));
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestMethodFileTemplateDescriptor() {
        return Optional.of(new FileTemplateDescriptor("Test JS Method.js"));
    }
}
