// Stand-in for the host's TestFrameworks: the registered test frameworks that take a class as a test class.
package com.intellij.codeInsight;

import com.intellij.psi.PsiClass;
import com.intellij.testIntegration.TestFramework;

import java.util.LinkedHashSet;
import java.util.Set;

public final class TestFrameworks {
    private TestFrameworks() {
    }

    public static Set<TestFramework> detectApplicableFrameworks(PsiClass psiClass) {
        Set<TestFramework> frameworks = new LinkedHashSet<>();
        for (TestFramework framework : TestFramework.EXTENSION_NAME.getExtensionList()) {
            if (framework.isTestClass(psiClass)) {
                frameworks.add(framework);
            }
        }
        return frameworks;
    }
}
