// Stand-in for the host's AbstractInClassConfigurationProducer: a JUnit configuration of the test class (or of the
// test method) at a place, when a Java test framework takes the class.
package com.intellij.execution.testframework;

import com.intellij.codeInsight.TestFrameworks;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.junit.JUnitUtil;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testIntegration.JavaTestFramework;
import com.intellij.testIntegration.TestFramework;

public abstract class AbstractInClassConfigurationProducer<T extends JUnitConfiguration>
    extends AbstractJavaTestConfigurationProducer<T> {
    @Override
    protected boolean setupConfigurationFromContext(T configuration, ConfigurationContext context,
                                                    Ref<PsiElement> sourceElement) {
        PsiElement element = context.getPsiLocation();
        PsiMethod method = PsiTreeUtil.getParentOfType(element, PsiMethod.class, false);
        PsiClass testClass = method != null ? method.getContainingClass()
            : PsiTreeUtil.getParentOfType(element, PsiClass.class, false);
        if (testClass == null || getCurrentFramework(testClass) == null) {
            return false;
        }
        setupConfigurationModule(context, configuration);
        JUnitConfiguration.Data data = configuration.getPersistentData();
        data.MAIN_CLASS_NAME = testClass.getQualifiedName();
        if (method != null && new JUnitUtil.TestMethodFilter(testClass).value(method)) {
            data.TEST_OBJECT = JUnitConfiguration.TEST_METHOD;
            data.METHOD_NAME = method.getName();
            sourceElement.set(method);
        } else {
            data.TEST_OBJECT = JUnitConfiguration.TEST_CLASS;
            sourceElement.set(testClass);
        }
        configuration.setGeneratedName();
        return true;
    }

    /** The first Java test framework that takes the class. */
    protected JavaTestFramework getCurrentFramework(PsiClass testClass) {
        for (TestFramework framework : TestFrameworks.detectApplicableFrameworks(testClass)) {
            if (framework instanceof JavaTestFramework) {
                return (JavaTestFramework) framework;
            }
        }
        return null;
    }
}
