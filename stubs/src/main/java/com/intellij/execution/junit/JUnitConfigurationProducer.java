// Stand-in for the host's JUnitConfigurationProducer: a producer of JUnit configurations of one test kind (a package,
// a directory) at a place.
package com.intellij.execution.junit;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.testframework.AbstractJavaTestConfigurationProducer;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;

import java.util.Objects;

public abstract class JUnitConfigurationProducer extends AbstractJavaTestConfigurationProducer<JUnitConfiguration> {
    @Override
    public ConfigurationFactory getConfigurationFactory() {
        return ConfigurationTypeUtil.findConfigurationType(JUnitConfigurationType.class).getConfigurationFactory();
    }

    /** Whether a configuration of this test kind is this producer's. */
    protected abstract boolean isApplicableTestType(String type, ConfigurationContext context);

    /** Made from this place: of this producer's kind, and of the package or directory at the place. */
    @Override
    public boolean isConfigurationFromContext(JUnitConfiguration configuration, ConfigurationContext context) {
        if (!isApplicableTestType(configuration.getTestType(), context)) {
            return false;
        }
        PsiElement element = context.getPsiLocation();
        JUnitConfiguration.Data data = configuration.getPersistentData();
        if (JUnitConfiguration.TEST_DIRECTORY.equals(data.TEST_OBJECT)) {
            return element instanceof PsiDirectory
                && ((PsiDirectory) element).getVirtualFile().getPath().equals(data.getDirName());
        }
        PsiPackage aPackage = checkPackage(element);
        return aPackage != null && Objects.equals(aPackage.getQualifiedName(), data.getPackageName());
    }
}
