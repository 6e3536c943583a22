// Stand-in for the host's TestClassFilter (JUnit plug-in): the JUnit test classes within a search scope.
package com.intellij.execution.junit;

import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

public class TestClassFilter {
    private final GlobalSearchScope scope;

    public TestClassFilter(GlobalSearchScope scope) {
        this.scope = scope;
    }

    public GlobalSearchScope getScope() {
        return scope;
    }

    public TestClassFilter intersectionWith(GlobalSearchScope other) {
        return new TestClassFilter(scope.intersectWith(other));
    }

    public boolean isAccepted(PsiClass psiClass) {
        return psiClass.getContainingFile() != null && scope.contains(psiClass.getContainingFile().getVirtualFile())
            && JUnitUtil.isTestClass(psiClass);
    }
}
