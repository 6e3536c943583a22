/*
 * Describes the ArkTS (ETS) test framework to the create-test flow: its display name, icon,
 * language, the templates for a new test class and test method, and the generator that writes the
 * files. It holds no state, so one instance can serve every call; the template and generator
 * getters build a new object each time.
 */
package com.huawei.deveco.hos.testframework.framework;

import com.huawei.deveco.hos.testframework.generator.CreateEtsGenerator;
import com.huawei.deveco.hos.testframework.generator.CreateGenerator;
import com.huawei.deveco.hos.testframework.language.JSLanguage;
import com.huawei.deveco.hos.testframework.utils.HarmonyPanelBundle;
import com.huawei.deveco.hos.testframework.utils.IconUtills;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.lang.Language;
import com.intellij.openapi.module.Module;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The ETS unit test framework of HarmonyOS modules; it comes with the SDK, so a module always has it.
 */
public class HosEtsFramework implements HosTestFramework {
    @Override
    public @NotNull String getName() {
        return HarmonyPanelBundle.message("harmonyos.ets.testframework.name");
    }

    @Override
    public @NotNull Icon getIcon() {
        return IconUtills.HARMONYOS_JSUNIT_SVG;
    }

    @Override
    public @NotNull Language getLanguage() {
        // ArkTS is reported under the same JSLanguage as the JS framework, not as a language of
        // its own.
        return JSLanguage.INSTANCE;
    }

    @Override
    public boolean isLibraryAttached(Module module) {
        return true;
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestClassFileTemplateDescriptor() {
        // The class template has its own ArkTS key, while the method template below is looked up
        // by the same bundle key the JS framework uses.
        return Optional.of(new FileTemplateDescriptor(HarmonyPanelBundle.message("hos.arkts.class.test")));
    }

    @Override
    public Optional<FileTemplateDescriptor> getTestMethodFileTemplateDescriptor() {
        return Optional.of(new FileTemplateDescriptor(HarmonyPanelBundle.message("hos.js.method")));
    }

    @Override
    public @NotNull CreateGenerator getGenerator() {
        return new CreateEtsGenerator();
    }
}
