// Stand-in for the host's JUnitUtil (JUnit plug-in): which classes and methods are JUnit tests. A test method is a
// public, non-static method annotated @Test (JUnit 4 or 5), or, in a JUnit 3 TestCase, a public method without
// parameters whose name starts with "test"; a test class is a concrete class that has one.
package com.intellij.execution.junit;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.util.InheritanceUtil;

public final class JUnitUtil {
    private JUnitUtil() {
    }

    public static boolean isTestClass(PsiClass psiClass) {
        if (psiClass.isInterface() || psiClass.hasModifierProperty(PsiModifier.ABSTRACT)) {
            return false;
        }
        TestMethodFilter filter = new TestMethodFilter(psiClass);
        for (PsiMethod method : psiClass.getAllMethods()) {
            if (filter.value(method)) {
                return true;
            }
        }
        return false;
    }

    /** The test methods of a class. */
    public static class TestMethodFilter implements Condition<PsiMethod> {
        private final PsiClass psiClass;

        public TestMethodFilter(PsiClass psiClass) {
            this.psiClass = psiClass;
        }

        @Override
        public boolean value(PsiMethod method) {
            if (!method.hasModifierProperty(PsiModifier.PUBLIC) || method.hasModifierProperty(PsiModifier.STATIC)
                || method.isConstructor()) {
                return false;
            }
            for (PsiAnnotation annotation : method.getModifierList().getAnnotations()) {
                String name = annotation.getQualifiedName();
                if ("org.junit.Test".equals(name) || "org.junit.jupiter.api.Test".equals(name)) {
                    return true;
                }
            }
            return method.getName().startsWith("test") && method.getParameterList().getParametersCount() == 0
                && InheritanceUtil.isInheritor(psiClass, "junit.framework.TestCase");
        }
    }
}
