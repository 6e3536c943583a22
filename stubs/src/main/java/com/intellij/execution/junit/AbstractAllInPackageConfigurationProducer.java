// Stand-in for the host's AbstractAllInPackageConfigurationProducer: a JUnit configuration of all the tests in the
// package at a place.
package com.intellij.execution.junit;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

public abstract class AbstractAllInPackageConfigurationProducer extends JUnitConfigurationProducer {
    @Override
    protected boolean isApplicableTestType(String type, ConfigurationContext context) {
        return JUnitConfiguration.TEST_PACKAGE.equals(type);
    }

    @Override
    protected boolean setupConfigurationFromContext(JUnitConfiguration configuration, ConfigurationContext context,
                                                    Ref<PsiElement> sourceElement) {
        PsiPackage aPackage = checkPackage(context.getPsiLocation());
        if (aPackage == null) {
            return false;
        }
        setupConfigurationModule(context, configuration);
        JUnitConfiguration.Data data = configuration.getPersistentData();
        data.PACKAGE_NAME = aPackage.getQualifiedName();
        data.TEST_OBJECT = JUnitConfiguration.TEST_PACKAGE;
        configuration.setGeneratedName();
        sourceElement.set(aPackage);
        return true;
    }
}
