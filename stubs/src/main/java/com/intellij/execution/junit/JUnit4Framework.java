// Stand-in for the host's JUnit 4 test framework (JUnit plug-in, registered as testFramework): its test classes are
// JUnit test classes.
package com.intellij.execution.junit;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.testIntegration.JavaTestFramework;

public class JUnit4Framework extends JavaTestFramework {
    @Override
    public String getName() {
        return "JUnit4";
    }

    @Override
    public boolean isTestClass(PsiElement element) {
        return element instanceof PsiClass && JUnitUtil.isTestClass((PsiClass) element);
    }
}
