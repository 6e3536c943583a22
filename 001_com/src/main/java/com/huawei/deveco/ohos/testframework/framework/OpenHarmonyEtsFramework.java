/*
 * Describes the ets variant of the test framework: a localized name, the shared unit-test icon,
 * class and method templates looked up by bundle key, the JavaScript language, and a generator
 * that builds the test file.
 */
package com.huawei.deveco.ohos.testframework.framework;

import com.huawei.deveco.ohos.testframework.generator.CreateEtsGenerator;
import com.huawei.deveco.ohos.testframework.generator.CreateGenerator;
import com.huawei.deveco.ohos.testframework.language.JSLanguage;
import com.huawei.deveco.ohos.testframework.utils.IconUtills;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyPanelBundle;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.lang.Language;

import java.util.Optional;

import javax.swing.Icon;

/**
 * ets test framework
 *
 */
public class OpenHarmonyEtsFramework implements OpenHarmonyTestFramework {
    @Override
    public String getName() {
        return OpenHarmonyPanelBundle.message("ohosTest.ets.testframework.name");
    }

    @Override
    public Icon getIcon() {
        return IconUtills.OHOS_TEST_JSUNIT_SVG;
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestClassFileTemplateDescriptor() {
        // The descriptor is built from the bundle text for this key, so the template it points to
        // is chosen by the bundle entry, not by this code.
        return Optional.of(new FileTemplateDescriptor(OpenHarmonyPanelBundle.message("ohos.arkts.class.test")));
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestMethodFileTemplateDescriptor() {
        // The method template key is shared with no suffix, unlike the js framework's key ending
        // in ".js".
        return Optional.of(new FileTemplateDescriptor(OpenHarmonyPanelBundle.message("ohos.js.method")));
    }

    @Override
    public CreateGenerator getGenerator() {
        // A new generator is made on each call; CreateEtsGenerator keeps only a static logger, so
        // instances are interchangeable.
        return new CreateEtsGenerator();
    }

    @Override
    public Language getLanguage() {
        return JSLanguage.INSTANCE;
    }
}
