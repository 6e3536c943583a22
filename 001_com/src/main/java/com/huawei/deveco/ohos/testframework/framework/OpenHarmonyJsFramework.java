/*
 * Describes the js variant of the test framework: a localized name, the shared unit-test icon,
 * js-specific class and method templates looked up by bundle key, the JavaScript language, and a
 * generator that builds the js test file.
 */
package com.huawei.deveco.ohos.testframework.framework;

import com.huawei.deveco.ohos.testframework.generator.CreateGenerator;
import com.huawei.deveco.ohos.testframework.generator.CreateJsGenerator;
import com.huawei.deveco.ohos.testframework.language.JSLanguage;
import com.huawei.deveco.ohos.testframework.utils.IconUtills;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyPanelBundle;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.lang.Language;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * js test framework
 *
 */
public class OpenHarmonyJsFramework implements OpenHarmonyTestFramework {
    @Override
    public String getName() {
        return OpenHarmonyPanelBundle.message("ohosTest.js.testframework.name");
    }

    @Override
    public Icon getIcon() {
        return IconUtills.OHOS_TEST_JSUNIT_SVG;
    }

    @Override
    public Language getLanguage() {
        return JSLanguage.INSTANCE;
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestClassFileTemplateDescriptor() {
        // The class template key is the js one, while the ets framework uses its own class key.
        return Optional.of(new FileTemplateDescriptor(OpenHarmonyPanelBundle.message("ohos.js.class.test")));
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestMethodFileTemplateDescriptor() {
        // This method key differs from the ets framework's method key only by the ".js" suffix.
        return Optional.of(new FileTemplateDescriptor(OpenHarmonyPanelBundle.message("ohos.js.method.js")));
    }

    @Override
    public @NotNull CreateGenerator getGenerator() {
        // A new generator is made on each call; CreateJsGenerator keeps only static constants, so
        // instances are interchangeable.
        return new CreateJsGenerator();
    }
}
