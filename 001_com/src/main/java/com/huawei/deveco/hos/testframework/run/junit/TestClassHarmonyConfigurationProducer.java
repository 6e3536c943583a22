/*
 * Supplies a class-level JUnit run configuration, built with HarmonyJUnitConfigurationType's
 * factory instead of the stock JUnit one. Both preference and replacement need the base class's
 * preference test and HarmonyJUnitConfigurations.shouldUseHarmonyJUnitConfigurations to agree.
 * Matching an existing configuration is handed to HarmonyJUnitConfigurations.isFromContext
 * together with this producer's factory. Setup is left to the base class, and getCurrentFramework
 * decides which Java test framework a class counts as.
 */
package com.huawei.deveco.hos.testframework.run.junit;

import com.intellij.codeInsight.TestFrameworks;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.junit.JUnitConfigurationType;
import com.intellij.execution.testframework.AbstractInClassConfigurationProducer;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.testIntegration.JavaTestFramework;
import com.intellij.testIntegration.TestFramework;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generate run configuration on class level
 */
class TestClassHarmonyConfigurationProducer extends AbstractInClassConfigurationProducer<JUnitConfiguration> implements HarmonyJUnitConfigurationProducer {
    @Override
    public ConfigurationFactory getConfigurationFactory() {
        // All three producers in these files return this same factory, so the configurations they
        // create and match share one type.
        return HarmonyJUnitConfigurationType.getInstance().getConfigurationFactory();
    }

    @Override
    public boolean shouldReplace(@NotNull ConfigurationFromContext self, @NotNull ConfigurationFromContext other) {
        // Uses the same conjunction as isPreferredConfiguration below, built on the base
        // preference test rather than on a separate replacement rule.
        return super.isPreferredConfiguration(self, other)
                && HarmonyJUnitConfigurations.shouldUseHarmonyJUnitConfigurations(self, other);
    }

    @Override
    public boolean isPreferredConfiguration(ConfigurationFromContext self, ConfigurationFromContext other) {
        return super.isPreferredConfiguration(self, other)
                && HarmonyJUnitConfigurations.shouldUseHarmonyJUnitConfigurations(self, other);
    }

    @Override
    public boolean isConfigurationFromContext(@NotNull JUnitConfiguration unitConfiguration, @NotNull ConfigurationContext context) {
        // The producer's own factory is passed along, so matching is judged against
        // HarmonyJUnitConfigurationType's factory.
        return HarmonyJUnitConfigurations.isFromContext(unitConfiguration, context, getConfigurationFactory());
    }

    @Override
    protected boolean setupConfigurationFromContext(@NotNull JUnitConfiguration configuration, @NotNull ConfigurationContext context, @NotNull Ref<PsiElement> sourceElement) {
        // Pure delegation: the override adds no checks of its own.
        return super.setupConfigurationFromContext(configuration, context, sourceElement);
    }

    @Nullable
    @Override
    protected JavaTestFramework getCurrentFramework(
            PsiClass testClass) {
        // A null class yields null, meaning no framework applies.
        if (testClass != null) {
            ConfigurationType configurationType = getConfigurationType();
            Set<TestFramework> frameworks = TestFrameworks.detectApplicableFrameworks(testClass);
            // The configuration-type check does not depend on the loop variable. The result is
            // therefore the first JavaTestFramework in the set's iteration order when
            // getConfigurationType() is a JUnitConfigurationType, and null otherwise. Frameworks
            // that are not JavaTestFramework are skipped.
            for (TestFramework framework : frameworks) {
                if (framework instanceof JavaTestFramework) {
                    if (configurationType instanceof JUnitConfigurationType) {
                        return (JavaTestFramework) framework;
                    }
                }
            }
        }
        return null;
    }
}
