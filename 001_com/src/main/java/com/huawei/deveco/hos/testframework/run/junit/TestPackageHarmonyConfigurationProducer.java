/*
 * Builds a JUnit run configuration for every test in a named package, created through
 * HarmonyJUnitConfigurationType's factory. It complements the directory producer: the default
 * package, which TestDirectoryHarmonyConfigurationProducer accepts, is rejected here. A selected
 * directory must lie under src/test/java, while other elements that resolve to a package skip that
 * path check. The base class then does the actual setup.
 */
package com.huawei.deveco.hos.testframework.run.junit;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.junit.AbstractAllInPackageConfigurationProducer;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.testframework.AbstractJavaTestConfigurationProducer;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

final class TestPackageHarmonyConfigurationProducer extends AbstractAllInPackageConfigurationProducer implements HarmonyJUnitConfigurationProducer {
    @Override
    public ConfigurationFactory getConfigurationFactory() {
        return HarmonyJUnitConfigurationType.getInstance().getConfigurationFactory();
    }

    @Override
    public boolean isPreferredConfiguration(ConfigurationFromContext self, ConfigurationFromContext other) {
        return super.isPreferredConfiguration(self, other)
                && HarmonyJUnitConfigurations.shouldUseHarmonyJUnitConfigurations(self, other);
    }

    @Override
    public boolean shouldReplace(@NotNull ConfigurationFromContext self, @NotNull ConfigurationFromContext other) {
        // Uses the same conjunction as isPreferredConfiguration, built on the base preference test
        // rather than on a replacement rule.
        return super.isPreferredConfiguration(self, other)
                && HarmonyJUnitConfigurations.shouldUseHarmonyJUnitConfigurations(self, other);
    }

    @Override
    protected boolean setupConfigurationFromContext(@NotNull JUnitConfiguration configuration, @NotNull ConfigurationContext context, @NotNull Ref<PsiElement> sourceElement) {
        PsiElement element = context.getPsiLocation();
        PsiPackage aPackage = AbstractJavaTestConfigurationProducer.checkPackage(element);
        // A null package or an empty qualified name (the default package) returns false. For
        // example, a directory for com.example passes, but the test source root itself does not.
        if (aPackage == null || StringUtils.isEmpty(aPackage.getQualifiedName())) {
            return false;
        }
        // Only directory selections have their path checked; a package selected some other way
        // goes straight to the base setup.
        if (element instanceof PsiDirectory) {
            PsiDirectory directory = (PsiDirectory) element;
            String dirPath = directory.getVirtualFile().getPath();
            // if current directory is not under the test source path, return false
            if (!dirPath.contains("src/test/java")) {
                return false;
            }
        }
        // All filters have passed, so the base class performs the package setup and supplies the
        // result.
        return super.setupConfigurationFromContext(configuration, context, sourceElement);
    }
}
